package unnamed;

/**
 * Thrown when a builder lacks a part it needs. The constructor has the shape of a Kotlin
 * default-argument one: bit 0 of defaults set leaves the message at its default; the last
 * argument is unused.
 */
public class IncompleteBuilderException extends RuntimeException {
    public IncompleteBuilderException(String message, int defaults, Object unused) {
        super((defaults & 1) != 0 ? "Builder is missing a required part" : message);
    }
}
