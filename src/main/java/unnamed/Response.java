package unnamed;

/**
 * The parsed answer to a Request.
 */
public class Response<T> {
}
