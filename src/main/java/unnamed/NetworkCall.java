package unnamed;

import com.greedygame.server.AdServer;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * Sends one request to the ad server at url and reads the answer's JSON as responseType, which
 * takes a JSONObject in its constructor. A 204 or an empty body gives a response without a body.
 */
public class NetworkCall<Q, S> {
    public final String url;
    public final NetworkRequest<Q, S> request;
    public final Class<S> responseType;

    public NetworkCall(String url, NetworkRequest<Q, S> request, Class<S> responseType) {
        this.url = url;
        this.request = request;
        this.responseType = responseType;
    }

    /**
     * No answer, a status of 300 or above, or a body that does not read as responseType ends in
     * onFailure; anything else in onResponse.
     */
    public void execute(NetworkCallback<Q, S> callback) {
        byte[] body = request.toJson().toString().getBytes(StandardCharsets.UTF_8);
        AdServer.Answer answer = AdServer.send(url, Collections.<String, String>emptyMap(),
                Collections.singletonMap("Content-Type", "application/json"), body);
        if (answer == null) {
            callback.onFailure(request, new NetworkResponse<String>(0, null), new IOException("No answer from " + url));
            return;
        }
        String text = answer.text();
        if (answer.code >= 300) {
            callback.onFailure(request, new NetworkResponse<>(answer.code, text), new IOException("HTTP " + answer.code));
            return;
        }
        S response = null;
        if (answer.code != 204 && !text.isEmpty()) {
            try {
                response = responseType.getConstructor(JSONObject.class).newInstance(new JSONObject(text));
            } catch (Exception e) {
                callback.onFailure(request, new NetworkResponse<>(answer.code, text), e);
                return;
            }
        }
        callback.onResponse(request, new NetworkResponse<>(answer.code, response));
    }
}
