package unnamed;

import com.greedygame.core.network.model.responses.SignalResponse;

/**
 * A signal on its way to the ad server's "signals" endpoint. Subclasses build the network request;
 * send() executes it and tells the listener, when there is one, how it went.
 */
public abstract class BaseSignalRequest implements NetworkCallback<SignalBody, SignalResponse> {
    public static final String SIGNALS_URL = "signals";

    public final SignalBody body;
    public final ResponseListener<SignalBody, SignalResponse> listener;

    public BaseSignalRequest(SignalBody body, ResponseListener<SignalBody, SignalResponse> listener) {
        this.body = body;
        this.listener = listener;
    }

    public abstract NetworkRequest<SignalBody, SignalResponse> createRequest();

    public void send() {
        new NetworkCall<>(SIGNALS_URL, createRequest(), SignalResponse.class).execute(this);
    }

    @Override
    public void onResponse(NetworkRequest<SignalBody, SignalResponse> request, NetworkResponse<SignalResponse> response) {
        if (listener != null) {
            listener.onSuccess(body, response.getBody());
        }
    }

    @Override
    public void onFailure(NetworkRequest<SignalBody, SignalResponse> request, NetworkResponse<String> response, Throwable t) {
        LogUtils.log("SignalRequest", "Signal " + body.name + " failed", t);
        if (listener != null) {
            listener.onError(body, t.getMessage());
        }
    }
}
