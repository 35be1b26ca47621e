/*
 * Resolves the ad's view on creation. On creation and after a configuration change it re-prepares
 * the view and attaches the container click handler. On click it sends a UII click signal and
 * fires each click tracker. Subclasses supply prepareView, which setupClickListener calls first
 * each time.
 */
package unnamed;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.greedygame.core.network.model.responses.Ad;
import com.greedygame.core.signals.UiiClickSignal;
import com.greedygame.core.uii.GGParentViewGroup;

import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;

/**
 * Base presenter for the UII views. It resolves the view for the ad, sets up the
 * click listener on the container and sends the click signal and click trackers.
 */
public abstract class UiiPresenter extends BasePresenter {
    
    public final EventHub eventHub = EventHub.Companion.getInstance();
    public UiiView<?> uiiView;

    public UiiPresenter(BaseView baseView) {
        super(baseView);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Without an ad the activity is asked to finish, but setupClickListener still runs
        // afterwards, so prepareView must cope with a null uiiView.
        if(ad != null) {
            AdViewData viewData = eventHub.createViewData(ad);
            uiiView = viewData != null ? viewData.getView() : null;
        } else  {
            getBaseView().finishActivity();
        }
        
        setupClickListener();
    }
    
    /**
     * Function to prepare and present the view.
     * Sub-classes have to override this function
     */
    public abstract void prepareView();
    
    /**
     * Sends the UII click signal and fires the click trackers of the ad
     */
    public void onAdClick(boolean adProperClick) {
        // Missing session or campaign ids are sent as the literal text "null" rather than omitted.
        String sessionId = ad != null ? ad.getSessionId() : null;
        if (sessionId == null) {
            sessionId = "null";
        }
        String campaignId = ad != null ? ad.getCampaignId() : null;
        if (campaignId == null) {
            campaignId = "null";
        }
        SignalDispatcher clickDispatcher = new SignalDispatcher(new UiiClickSignal(0L, sessionId, "uii_click", null, campaignId, null, 41, null), null);
        clickDispatcher.send();
    
        if(ad != null) {
            Iterable<String> clickTracker = ad.getClickTrackers();
            if(clickTracker != null) {
                // Each tracker url is sent on its own with an empty header map, and a null tracker
                // list sends none.
                for (String clickUrl : clickTracker) {
                    new UrlDispatcher(clickUrl, new LinkedHashMap<>(), null).send();
                }
            }
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        // A known view is prepared and wired again after the configuration change; otherwise the
        // activity is finished.
        if(uiiView != null) {
            setupClickListener();
        } else {
            getBaseView().finishActivity();
        }
    }

    public final void setupClickListener() {
        prepareView();

        View viewById = getBaseView().getActivity().findViewById(R.id.gg_container);
        // Throws if the activity has no gg_container view, so the null check below is reached only
        // with a found view.
        Intrinsics.checkNotNullExpressionValue(viewById, "baseView.activity.findViewById(R.id.gg_container)");
        Intrinsics.checkNotNullParameter(viewById, "view");

        // The container must be a GGParentViewGroup, or this cast throws ClassCastException.
        ViewGroup container =
                (GGParentViewGroup) getBaseView().getActivity().findViewById(R.id.gg_container);
        if (container != null) {
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    onAdClick(true);
                }
            });
        }
    }

}
