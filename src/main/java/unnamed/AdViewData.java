package unnamed;

import com.greedygame.core.network.model.responses.Ad;

/**
 * The view data of one ad's UII page.
 */
public class AdViewData {
    private final UiiView<Ad> view;

    public AdViewData(UiiView<Ad> view) {
        this.view = view;
    }

    public UiiView<Ad> getView() {
        return view;
    }
}
