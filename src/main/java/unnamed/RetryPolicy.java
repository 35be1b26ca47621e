package unnamed;

/**
 * How long a request waits for an answer and how often it is tried again.
 */
public interface RetryPolicy {
    int getDelayMs();

    int getAttempts();

    /**
     * Counts one more try; throws the error when no try is left.
     */
    void retry(RetryException error) throws RetryException;
}
