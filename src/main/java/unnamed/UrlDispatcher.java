/*
 * Sends the tracker url its headers and body with no params; a missing answer or a non-2xx status
 * is only logged, never retried or returned.
 */
package unnamed;

import com.greedygame.server.AdServer;

import java.util.Collections;
import java.util.Map;

/**
 * Calls a tracker url with its headers and an optional body.
 */
public class UrlDispatcher {
    public final String url;
    public final Map<String, String> headers;
    public final byte[] body;

    public UrlDispatcher(String url, Map<String, String> headers, byte[] body) {
        this.url = url;
        this.headers = headers;
        this.body = body;
    }

    public void send() {
        AdServer.Answer answer = AdServer.send(url, Collections.<String, String>emptyMap(), headers, body);
        // Integer division turns 204 into 2 and 302 into 3, so every 2xx counts as reached.
        if (answer == null || answer.code / 100 != 2) {
            LogUtils.log("UrlDispatcher", "Tracker not reached: " + url);
        }
    }
}
