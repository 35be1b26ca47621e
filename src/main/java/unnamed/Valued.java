package unnamed;

/**
 * A record's value.
 */
public interface Valued {
    Object getValue();
}
