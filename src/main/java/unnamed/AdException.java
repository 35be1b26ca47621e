package unnamed;

/**
 * Error that stops the ad SDK from starting, reported through ProcessorListener.onError.
 */
public class AdException extends Exception {
    public AdException(String message) {
        super(message);
    }
}
