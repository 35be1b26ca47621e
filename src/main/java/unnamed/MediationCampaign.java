package unnamed;

import org.json.JSONObject;

/**
 * Who fills a campaign, from its "partner" object: the partner's name ("basic" for the campaign's
 * own assets, or a mediation partner), the fill type ("s2s" or "sdk"), whether the partner's SDK
 * mediates it, and the partner ad's redirect.
 */
public class MediationCampaign {
    public String partnerName;
    public String fillType;
    public boolean mediated;
    public Redirect redirect;

    public MediationCampaign(JSONObject partner) {
        partnerName = partner.optString("name");
        fillType = partner.optString("fill_type");
        mediated = partner.optBoolean("mediated");
        redirect = new Redirect(partner.optJSONObject("redirect"));
    }

    public Redirect getRedirect() {
        return redirect;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public String getFillType() {
        return fillType;
    }

    /**
     * Both a partner name and a fill type are given.
     */
    public boolean hasPartner() {
        return !partnerName.isEmpty() && !fillType.isEmpty();
    }

    public boolean isMediated() {
        return mediated;
    }
}
