package unnamed;

/**
 * A network request whose answer is parsed into a T.
 */
public abstract class Request<T> {
    /**
     * How soon a waiting request goes out.
     */
    public enum Priority {
        NORMAL,
        HIGH
    }
}
