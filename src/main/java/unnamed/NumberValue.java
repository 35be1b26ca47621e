/*
 * Wraps a Number as a Valued; both getValue and toString come from the wrapped number.
 */
package unnamed;

public class NumberValue implements Valued {

    public final Number value;

    public NumberValue(Number value) {
        this.value = value;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
