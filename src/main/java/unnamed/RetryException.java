package unnamed;

/**
 * A request that failed: no answer, a bad answer or no try left.
 */
public class RetryException extends Exception {
    public RetryException(String message) {
        super(message);
    }
}
