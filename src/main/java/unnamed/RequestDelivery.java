/*
 * Passes a request's parsed response or its RetryException to a receiver; one variant also takes a
 * Runnable.
 */
package unnamed;

public interface RequestDelivery {
	void deliverResponse(Request<?> request, Response<?> response);

	void deliverResponseThen(Request<?> request, Response<?> response, final Runnable runnable);

	void deliverError(Request<?> request, RetryException error);
}
