package unnamed;

import org.apache.http.HttpResponse;

import java.io.IOException;
import java.util.Map;

/**
 * Makes a request over HTTP, with headers added to the request's own.
 */
public interface HttpStack {
    HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, RequestException;
}
