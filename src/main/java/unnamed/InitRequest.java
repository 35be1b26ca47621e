/*
 * Builds the init URL once in the constructor and lets callers append unit ids and a CCPA flag
 * before the request runs. onResponse and onError route the outcome to the listener, and an empty
 * body is turned into an error.
 */
package unnamed;

import android.net.Uri;

import com.greedygame.android.commons.utilities.Logger;

import java.util.List;

/**
 * <p>Builds the init request: appends the device, app and consent query parameters
 * to the init url and passes the server response on to the listener.</p>
 */
public class InitRequest extends BaseRequest {
    
    public InitListener listener;
    public Uri url;
    
    public InitRequest(InitListener listener) {
        this.listener = listener;
        // Each appendParam returns a new Uri that replaces url, so the parameters appear in this
        // order. If any step throws, the exception is only logged, and url keeps the last value
        // assigned, or null if buildUrl threw.
        try {
            url = UrlUtils.buildUrl(UrlType.INIT);
            url = UrlParams.appendParam(url, "ll");
            url = UrlParams.appendParam(url, "lla");
            url = UrlParams.appendParam(url, "os");
            url = UrlParams.appendParam(url, "model");
            url = UrlParams.appendParam(url, "carrier");
            url = UrlParams.appendParam(url, "ct");
            url = UrlParams.appendParam(url, "cr");
            url = UrlParams.appendParam(url, "bundle");
            url = UrlParams.appendParam(url, "mcc");
            url = UrlParams.appendParam(url, "d");
            url = UrlParams.appendParam(url, "screen");
            url = UrlParams.appendParam(url, "optout");
            url = UrlParams.appendParam(url, "ts");
            url = UrlParams.appendParam(url, "enginev");
            url = UrlParams.appendParam(url, "manufacturer");
            url = UrlParams.appendParam(url, "locale");
            url = UrlParams.appendParam(url, "di");
            url = UrlParams.appendParam(url, "llf");
            url = UrlParams.appendParam(url, "play_version");
            url = UrlParams.appendParam(url, "admob_enabled");
            url = UrlParams.appendParam(url, "facebook_enabled");
            url = UrlParams.appendParam(url, "mopub_enabled");
            url = UrlParams.appendParam(url, "consent");
            url = UrlParams.appendParam(url, "coppa");
        } catch (Exception e) {
            Logger.d("IniRqst", "Init request URI cannot be created");
        }
    }
    
    /**
     * Appends one unit_id query parameter per entry, so repeated ids produce repeated parameters,
     * and an empty list leaves url unchanged. Call this before the request is sent, since getUrl
     * returns the current url.
     */
    public void addUnitIds(List<String> unitIds) {
        // Add unit ids to param
        for (String id : unitIds) {
            url = url.buildUpon().appendQueryParameter("unit_id", id).build();
        }
    }
    
    @Override
    public Request.Priority getPriority() {
        return Request.Priority.HIGH;
    }
    
    @Override
    public int getMethod() {
        return 0;
    }
    
    @Override
    public Uri getUrl() {
        return url;
    }
    
    @Override
    public RetryPolicy getRetryPolicy() {
        return new RetryCounter(30000, 0, 1.0F);
    }
    
    /**
     * Each call appends another ccpa=1 parameter.
     */
    public void addCcpaParam() {
        url = url.buildUpon().appendQueryParameter("ccpa", "1").build();
    }
    
    @Override
    public void onResponse(byte[] data) {
        // A null or zero-length body is reported through onInitError as a RetryException rather
        // than as a response. The body is decoded with the platform default charset.
        if (data != null && data.length > 0) {
            listener.onInitResponse(new String(data));
        } else {
            listener.onInitError(new RetryException("Init Request received with no response from the server"));
        }
    }
    
    @Override
    public void onError(RetryException error) {
        Logger.d("IniRqst", "[ERROR] Init job has given up hope. -_- \n" + error.getMessage());
        listener.onInitError(error);
    }
}
