package unnamed;

import com.greedygame.core.network.model.responses.Ad;

/**
 * The one place the UII pages get their view data from.
 */
public final class EventHub {
    public static final Companion Companion = new Companion();

    private static final EventHub instance = new EventHub();

    private EventHub() {
    }

    public AdViewData createViewData(Ad ad) {
        return new AdViewData(new UiiView<>(ad));
    }

    public static final class Companion {
        public EventHub getInstance() {
            return instance;
        }
    }
}
