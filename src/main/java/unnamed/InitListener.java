package unnamed;

/**
 * Receives the init request's outcome: the server's answer as text, or the error.
 */
public interface InitListener {
    void onInitResponse(String response);

    void onInitError(RetryException error);
}
