package unnamed;

/**
 * Why an ad did not load; its text is what the listeners show.
 */
public class AdError {
    public final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
