package unnamed;

/**
 * A named value that a caller adds to a signal.
 */
public class Param {
    public final String name;
    public final SignalValue value;

    public Param(String name, SignalValue value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public SignalValue getValue() {
        return value;
    }
}
