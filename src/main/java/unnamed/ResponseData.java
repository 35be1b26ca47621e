package unnamed;

import java.io.InputStream;
import java.util.List;

/**
 * An HTTP answer as a stack got it: status, headers in their order (a name may repeat), and the
 * body's stream with its length, or no stream when there is no body.
 */
public class ResponseData {
    public final int statusCode;
    public final List<ResponseHeader> headers;
    public final long contentLength;
    public final InputStream stream;

    public ResponseData(int statusCode, List<ResponseHeader> headers, long contentLength, InputStream stream) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.contentLength = contentLength;
        this.stream = stream;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public List<ResponseHeader> getHeaders() {
        return headers;
    }

    public long getContentLength() {
        return contentLength;
    }

    public InputStream getStream() {
        return stream;
    }
}
