package unnamed;

import com.greedygame.server.AdServer;

/**
 * One signal: its category, headers and params. execute sends it to the ad servers (here their
 * stand-in) under the category's wire name; the answer is not read.
 */
public class SignalRequest {
    public final SignalCategory category;
    public final ParamStore headers;
    public final RequestParams params;

    public SignalRequest(SignalCategory category, ParamStore headers, RequestParams params) {
        this.category = category;
        this.headers = headers;
        this.params = params;
    }

    public void execute() {
        AdServer.send(String.valueOf(category), params.params, headers.getParams(), null);
    }
}
