/*
 * Adapts the newer performRequest contract to the deprecated Apache HttpResponse API. Subclasses
 * implement only performRequest, and executeRequest, which cannot be overridden, converts its
 * ResponseData into a BasicHttpResponse.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * An HTTP stack abstraction.
 */
public abstract class BaseHttpStack implements HttpStack {
	/**
	 * {@inheritDoc}
	 */
	@Override
	@Deprecated
	public final HttpResponse executeRequest(
		Request<?> request, Map<String, String> additionalHeaders)
		throws IOException, RequestException {
		ResponseData responseData = this.performRequest(request, additionalHeaders);
		// The protocol is fixed to HTTP/1.1 and the reason phrase is left empty, because
		// ResponseData supplies only a status code.
		ProtocolVersion protocolVersion = new ProtocolVersion("HTTP", 1, 1);
		BasicStatusLine responseStatus = new BasicStatusLine(protocolVersion,
			responseData.getStatusCode(), "");
		BasicHttpResponse response = new BasicHttpResponse(responseStatus);
		List<Header> headers = new ArrayList<>();
		// Header order from ResponseData is kept, and duplicate names stay as separate headers.
		for (ResponseHeader h : responseData.getHeaders()) {
			headers.add(new BasicHeader(h.getName(), h.getValue()));
		}
		response.setHeaders(headers.toArray(new Header[headers.size()]));

		InputStream responseStream = responseData.getStream();
		// With no stream, for example a response without a body, the response gets no entity at
		// all, so callers must expect getEntity to return null.
		if (responseStream != null) {
			BasicHttpEntity entity = new BasicHttpEntity();
			entity.setContent(responseStream);
			entity.setContentLength(responseData.getContentLength());
			response.setEntity(entity);
		}

		return response;
	}
	
	/**
	 * Performs an HTTP request with the given parameters.
	 *
	 * @param request the request to perform
	 * @param additionalHeaders additional headers to send with the request
	 * @return the {@link ResponseData} Object
	 */
	public abstract ResponseData performRequest(
		Request<?> request, Map<String, String> additionalHeaders)
		throws IOException, RequestException;
}
