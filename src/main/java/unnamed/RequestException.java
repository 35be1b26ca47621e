package unnamed;

/**
 * A request that could not be made as it was built.
 */
public class RequestException extends Exception {
}
