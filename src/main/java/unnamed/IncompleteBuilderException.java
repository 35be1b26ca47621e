package unnamed;

/**
 * Thrown when a builder lacks a part it needs.
 */
public class IncompleteBuilderException extends RuntimeException {
    public IncompleteBuilderException() {
        super("Builder is missing a required part");
    }
}
