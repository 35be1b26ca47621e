/*
 * Wraps the body in a request typed by its runtime class, so toJson also sends the public fields
 * of a SignalBody subclass.
 */
package unnamed;

import com.greedygame.core.network.model.responses.SignalResponse;

/**
 * Sends any signal as it is.
 */
public class SignalDispatcher extends BaseSignalRequest {
    public SignalDispatcher(SignalBody body, ResponseListener<SignalBody, SignalResponse> listener) {
        super(body, listener);
    }

    @Override
    public NetworkRequest<SignalBody, SignalResponse> createRequest() {
        return new NetworkRequest<>(body, body.getClass());
    }
}
