/*
 * Wraps an impression signal as a signal request; createRequest sends the stored signal with
 * ImpressionSignal as its type.
 */
package unnamed;

import com.greedygame.core.network.model.responses.SignalResponse;
import com.greedygame.core.signals.ImpressionSignal;

import kotlin.jvm.internal.Intrinsics;

public final class ImpressionSignalRequest extends BaseSignalRequest {
	public final ImpressionSignal signal;

	public ImpressionSignalRequest(ImpressionSignal model, ResponseListener<SignalBody, SignalResponse> signalListener) {
		super(model, signalListener);
		// Throws if model is null, though the super constructor has already received it.
		Intrinsics.checkNotNullParameter(model, "model");
		this.signal = model;
	}

	@Override
	public NetworkRequest<SignalBody, SignalResponse> createRequest() {
		return new NetworkRequest<>(signal, ImpressionSignal.class);
	}
}
