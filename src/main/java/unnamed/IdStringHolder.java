package unnamed;

/**
 * Holds an id in its string form.
 *
 */

public class IdStringHolder extends IdentifierBase{
    /**
     * Stores the decimal text of the id, e.g. 42 becomes "42".
     */
    public IdStringHolder(long value) {
        this.value = Long.toString(value);
    }

}
