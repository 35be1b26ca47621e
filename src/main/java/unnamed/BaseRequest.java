package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.greedygame.server.AdServer;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request to the ad servers (here their stand-in). execute sends it to its url without the
 * query, with the query parameters as params (a repeated name carries its values joined by
 * commas); a 2xx answer goes to onResponse, and no answer or another status is tried again while
 * the retry policy allows, then goes to onError. The stand-in answers at once, so all of this
 * runs in the calling thread.
 */
public abstract class BaseRequest {

    public BaseRequest() {
    }

    public Request.Priority getPriority() {
        return Request.Priority.NORMAL;
    }

    /**
     * 0 is GET, the only method these requests use.
     */
    public int getMethod() {
        return 0;
    }

    public RetryPolicy getRetryPolicy() {
        return new RetryCounter();
    }

    public abstract Uri getUrl();

    public abstract void onResponse(byte[] data);

    public abstract void onError(RetryException error);

    public void execute() {
        Uri url = getUrl();
        if (url == null) {
            onError(new RetryException("Request has no url"));
            return;
        }
        String target = url.buildUpon().clearQuery().build().toString();
        Map<String, String> params = new LinkedHashMap<>();
        for (String name : url.getQueryParameterNames()) {
            params.put(name, TextUtils.join(",", url.getQueryParameters(name)));
        }
        RetryPolicy policy = getRetryPolicy();
        while (true) {
            AdServer.Answer answer = AdServer.send(target, params, Collections.<String, String>emptyMap(), null);
            if (answer != null && answer.code >= 200 && answer.code < 300) {
                onResponse(answer.body);
                return;
            }
            String message = answer == null ? "No answer from " + target : "Status " + answer.code + " from " + target;
            try {
                policy.retry(new RetryException(message));
            } catch (RetryException error) {
                onError(error);
                return;
            }
        }
    }
}
