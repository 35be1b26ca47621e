package unnamed;

/**
 * A signal value kept as text: ids, messages and numbers alike. A number is kept as its decimal
 * text (see IdStringHolder) and read back through asLong.
 */
public class IdentifierBase implements SignalValue {
    public String value;

    public IdentifierBase() {
    }

    public static IdentifierBase of(String value) {
        IdentifierBase identifier = new IdentifierBase();
        identifier.value = value;
        return identifier;
    }

    public static IdentifierBase of(long value) {
        return new IdStringHolder(value);
    }

    @Override
    public long asLong() {
        return Long.parseLong(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
