/*
 * Holds one name and value pair as given; one answer's list may hold several with the same name.
 */
package unnamed;

/**
 * One header of an HTTP answer.
 */
public class ResponseHeader {
    public final String name;
    public final String value;

    public ResponseHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
