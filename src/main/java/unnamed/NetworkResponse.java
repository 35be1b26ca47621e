package unnamed;

/**
 * The status code and body of an answer.
 */
public class NetworkResponse<T> {
    private final int code;
    private final T body;

    public NetworkResponse(int code, T body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public T getBody() {
        return body;
    }
}
