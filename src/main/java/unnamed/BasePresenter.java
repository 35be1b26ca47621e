package unnamed;

import android.content.res.Configuration;
import android.os.Bundle;

import com.greedygame.core.network.model.responses.Ad;

/**
 * Drives a BaseView for the ad it is given. The view's activity hands on its onCreate and
 * configuration changes.
 */
public abstract class BasePresenter {
    public final BaseView baseView;
    public Ad ad;

    public BasePresenter(BaseView baseView) {
        this.baseView = baseView;
    }

    public BaseView getBaseView() {
        return baseView;
    }

    /**
     * Nothing to set up at this level; subclasses call it first.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public abstract void onConfigurationChanged(Configuration newConfig);
}
