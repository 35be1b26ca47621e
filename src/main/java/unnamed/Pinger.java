package unnamed;

import android.net.Uri;

import com.greedygame.android.commons.utilities.Logger;

/**
 * Pings a tracker url once; with retry set, a failed ping is tried once more. The answer's body
 * is not read.
 */
public class Pinger extends BaseRequest {
    public String url;
    public boolean retry;

    public Pinger(String url, boolean retry) {
        this.url = url;
        this.retry = retry;
    }

    public void ping() {
        execute();
    }

    @Override
    public Uri getUrl() {
        return url == null ? null : Uri.parse(url);
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        return new RetryCounter(2500, retry ? 1 : 0, 1.0f);
    }

    @Override
    public void onResponse(byte[] data) {
        Logger.d("Pinger", "Pinged " + url);
    }

    @Override
    public void onError(RetryException error) {
        Logger.d("Pinger", "[ERROR] Ping failed: " + error.getMessage());
    }
}
