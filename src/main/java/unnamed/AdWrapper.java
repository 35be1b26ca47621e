package unnamed;

import com.greedygame.core.network.model.responses.Ad;

/**
 * A prepared ad as its unit hands it out: the ad, its state flags, the partner's loaded ad, how
 * it was filled and its flag.
 */
public class AdWrapper {
    public final Ad ad;
    public boolean impressed;
    public boolean clicked;
    public boolean closed;
    public Object partnerAd;
    public boolean expired;
    public FillMode fillMode;
    public String adFlag;

    public AdWrapper(Ad ad, boolean impressed, boolean clicked, boolean closed, Object partnerAd,
            boolean expired) {
        this.ad = ad;
        this.impressed = impressed;
        this.clicked = clicked;
        this.closed = closed;
        this.partnerAd = partnerAd;
        this.expired = expired;
    }
}
