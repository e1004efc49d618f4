/*
 * Holds loaded ad objects keyed by request id in one process-wide map, so they can be fetched back
 * later through lookups that each ask for one ad type. The single instance is created lazily
 * through getInstance. Callers fill the map by writing to the public ads field. Each typed getter
 * returns an entry only when it is of the requested type, and clear empties the map.
 */
package app.ad.cache;

import com.tornerel.ads.core.api.ad.BannerAdView;
import com.tornerel.ads.core.api.ad.InterstitialAd;
import com.tornerel.ads.core.api.ad.MixViewAd;
import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.ad.SplashAd;
import com.tornerel.ads.core.api.ad.feedlist.FeedList;
import com.tornerel.ads.core.api.ad.mixfull.MixFullScreenAd;
import com.tornerel.ads.core.api.ad.nativead.NativeAd;

import java.util.HashMap;

public class AdCache {
    public static AdCache instance;
    public HashMap<String, Object> ads;

    /**
     * The outer null test skips locking once the instance exists. The inner test, made while
     * holding the class lock, stops two threads that both saw null from each creating a cache.
     */
    public static AdCache getInstance() {
        if (instance == null) {
            synchronized (AdCache.class) {
                if (instance == null) {
                    instance = new AdCache();
                }
            }
        }
        return instance;
    }

    public AdCache() {
        ads = new HashMap<>();
    }

    /**
     * Returns null both when the id has no entry and when the entry is another ad type, so a
     * caller cannot tell these apart. A stored null value also gives null, because instanceof is
     * false for null.
     */
    public BannerAdView getBannerAd(String requetId) {
        if (ads.containsKey(requetId)) {
            Object ad = ads.get(requetId);
            if (ad instanceof BannerAdView) {
                return (BannerAdView) ad;
            }
        }
        return null;
    }

    /**
     * Same lookup as getBannerAd, narrowed to NativeAd; for example, an id mapped to a SplashAd
     * gives null here.
     */
    public NativeAd getNativeAd(String requetId) {
        if (ads.containsKey(requetId)) {
            Object ad = ads.get(requetId);
            if (ad instanceof NativeAd) {
                return (NativeAd) ad;
            }
        }
        return null;
    }

    public InterstitialAd getInterstitialAd(String requetId) {
        if (ads.containsKey(requetId)) {
            Object ad = ads.get(requetId);
            if (ad instanceof InterstitialAd) {
                return (InterstitialAd) ad;
            }
        }
        return null;
    }

    public RewardedVideoAd getRewardedVideoAd(String requetId) {
        if (ads.containsKey(requetId)) {
            Object ad = ads.get(requetId);
            if (ad instanceof RewardedVideoAd) {
                return (RewardedVideoAd) ad;
            }
        }
        return null;
    }

    public SplashAd getSplashAd(String requetId) {
        if (ads.containsKey(requetId)) {
            Object ad = ads.get(requetId);
            if (ad instanceof SplashAd) {
                return (SplashAd) ad;
            }
        }
        return null;
    }

    public FeedList getFeedList(String requetId) {
        if (ads.containsKey(requetId)) {
            Object ad = ads.get(requetId);
            if (ad instanceof FeedList) {
                return (FeedList) ad;
            }
        }
        return null;
    }

    public MixViewAd getMixViewAd(String requetId) {
        if (ads.containsKey(requetId)) {
            Object ad = ads.get(requetId);
            if (ad instanceof MixViewAd) {
                return (MixViewAd) ad;
            }
        }
        return null;
    }

    /**
     * The last typed getter, following the same containsKey, get and instanceof pattern as the
     * others.
     */
    public MixFullScreenAd getMixFullScreenAd(String requetId) {
        if (ads.containsKey(requetId)) {
            Object ad = ads.get(requetId);
            if (ad instanceof MixFullScreenAd) {
                return (MixFullScreenAd) ad;
            }
        }
        return null;
    }

    /**
     * Drops every cached ad, as the SDK does on release.
     */
    public void clear() {
        ads.clear();
    }
}
