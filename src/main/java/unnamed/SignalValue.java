package unnamed;

/**
 * A value stored for signals or sent with one: its text goes on the wire, and a timestamp is read
 * back as a number.
 */
public interface SignalValue {
    long asLong();
}
