package unnamed;

/**
 * The ad servers' endpoints; each gives the path that UrlUtils.buildUrl puts after the base url.
 */
public enum UrlType {
    INIT("init"),
    CRASH("crash");

    public final String path;

    UrlType(String path) {
        this.path = path;
    }
}
