/*
 * A WebView that downloads a page itself and renders it, configured through its nested builder.
 * The builder gathers the context, campaign manager, preference helper and unit id, and build()
 * hands the builder to the constructor, which copies each field. load() runs a one-off BaseRequest
 * for the given URL. On success the bytes are decoded as UTF-8 and shown with the page URL as
 * base, so relative links resolve against that URL. On failure the error is only logged and the
 * frame keeps whatever it showed before.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.greedygame.android.commons.SharedPrefHelper;
import com.greedygame.android.commons.utilities.Logger;

import java.nio.charset.StandardCharsets;

/**
 * A unit's web frame, built ahead of its click: load fetches the page (through the ad-server
 * stand-in) and shows it.
 */
public class WebFrame extends WebView {
    public CampaignManager campaignManager;
    public SharedPrefHelper prefHelper;
    public String unitId;

    public WebFrame(WebFrameBuilder builder) {
        // The builder's context must be set, because the WebView superclass needs it here; the
        // other fields stay null if their setters were never called.
        super(builder.context);
        this.campaignManager = builder.campaignManager;
        this.prefHelper = builder.prefHelper;
        this.unitId = builder.unitId;
    }

    /**
     * The unit the frame now shows; units with the same page share one frame.
     */
    public void setUnitID(String unitId) {
        this.unitId = unitId;
    }

    public void load(final FrameUrls urls) {
        new BaseRequest() {
            @Override
            public Uri getUrl() {
                // The request reads urls.url only when it asks for its address, so the same
                // FrameUrls object also supplies the base URL once the response arrives.
                return Uri.parse(urls.url);
            }

            @Override
            public void onResponse(byte[] data) {
                loadDataWithBaseURL(urls.url, new String(data, StandardCharsets.UTF_8), "text/html", "UTF-8", null);
            }

            @Override
            public void onError(RetryException error) {
                Logger.d("WebFrm", "[ERROR] Page not loaded: " + error.getMessage());
            }
        }.execute();
    }

    public static class WebFrameBuilder {
        public Context context;
        public CampaignManager campaignManager;
        public SharedPrefHelper prefHelper;
        public String unitId;

        public WebFrameBuilder(Context context) {
            this.context = context;
        }

        public WebFrameBuilder setCampaignManager(CampaignManager campaignManager) {
            this.campaignManager = campaignManager;
            return this;
        }

        public WebFrameBuilder setPrefHelper(SharedPrefHelper prefHelper) {
            this.prefHelper = prefHelper;
            return this;
        }

        public WebFrameBuilder setUnitId(String unitId) {
            this.unitId = unitId;
            return this;
        }

        public WebFrame build() {
            // Each call makes a new frame from the builder's current fields, so one builder can
            // produce several frames.
            return new WebFrame(this);
        }
    }
}
