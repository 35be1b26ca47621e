package unnamed;

/**
 * A result handed to a ResultListener.
 */
public class ResultData {
}
