package unnamed;

/**
 * Common interface for an interstitial view, which can be a Dialog, a split view or an Activity.
 */
public interface InterstitialView {
    
    /**
     * Reports whether the view can be shown now.
     */
    boolean isReady();
    
    void show();
        
    void setUrl(String url);
        
    void setListener(AdEventListener listener);
}
