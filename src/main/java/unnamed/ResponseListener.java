package unnamed;

/**
 * Hears the answer to a request body of type A: a response of type B, or an error.
 */
public interface ResponseListener<A, B> {
    void onSuccess(A body, B response);

    void onError(A body, String error);
}
