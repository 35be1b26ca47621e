package unnamed;

/**
 * The page a WebFrame loads.
 */
public class FrameUrls {
    public final String url;

    public FrameUrls(String url) {
        this.url = url;
    }

    public static FrameUrls from(String url) {
        return new FrameUrls(url);
    }
}
