package unnamed;

/**
 * The body every signal sends: when it happened, for which session and campaign, and its name.
 */
public class SignalBody {
    public final long ts;
    public final String sessionId;
    public final String name;
    public final String campaignId;

    public SignalBody(long ts, String sessionId, String name, String campaignId) {
        this.ts = ts;
        this.sessionId = sessionId;
        this.name = name;
        this.campaignId = campaignId;
    }
}
