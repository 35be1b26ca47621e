package unnamed;

/**
 * Hears how a network call ended: a response, or a failure with what came back and why.
 */
public interface NetworkCallback<Q, S> {
    void onResponse(NetworkRequest<Q, S> request, NetworkResponse<S> response);

    void onFailure(NetworkRequest<Q, S> request, NetworkResponse<String> response, Throwable t);
}
