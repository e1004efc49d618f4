/*
 * Plain serializable value object for one parsed bid. Every field is public and mutable, and
 * SeatBid keeps these in its bids list.
 */
package ad.response.bid;

import java.io.Serializable;
import java.util.ArrayList;

import ad.response.AppDetail;
import ad.response.BannerAd;
import ad.response.DeepLink;
import ad.response.NativeAd2;
import ad.response.SchemeMap;

/**
 * One bid of a bid response: the creative (banner or native), its price, the app it promotes,
 * what a click does and the tracking URLs; adId and mute are set by the placement that asked.
 */
public final class Bid implements Serializable {
    public static final long serialVersionUID = 5123456789L;
    public String seat;
    public String crid;
    public float price;
    public BannerAd banner;
    public NativeAd2 nativeAd;
    public AppDetail appInfo;
    /**
     * Neither URL list is initialised here, so each stays null until something assigns it.
     */
    public ArrayList<String> impressionUrls;
    public ArrayList<String> clickUrls;
    public int actionType;
    public String landing;
    public String marketUrl;
    public String callToAction;
    public String iconUrl;
    public DeepLink deepLink;
    public SchemeMap schemes;
    public String adId;
    public boolean mute;
}
