package unnamed;

/**
 * Shared record values.
 */
public final class Values {
    /**
     * The value of a record that has none: empty text.
     */
    public static final Valued EMPTY = new Valued() {
        @Override
        public Object getValue() {
            return "";
        }

        @Override
        public String toString() {
            return "";
        }
    };

    private Values() {
    }
}
