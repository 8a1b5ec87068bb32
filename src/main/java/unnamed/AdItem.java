package unnamed;

/**
 * An ad slot placed among the items of a list; it holds only the id of the ad to show there.
 */
public class AdItem {
    private String adId;

    public void setAdId(String adId) {
        this.adId = adId;
    }
}
