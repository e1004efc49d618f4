/*
 * Holds one ad unit's settings and builds them from a server JSON object. fromJson first reads the
 * "ad_property" block into the unit's own fields, then turns each entry of the "mediations" array
 * into a LineItem. Each line item copies the unit's request, cache, header bidding and refresh
 * times and keeps a back reference to the unit, so the property block must be fully read before
 * the array is walked. The finished unit serves as an IAdUnit: it hands out copied line item
 * lists, filtered lists and lookups by config id. It counts as equal to another unit when id,
 * type, load mode, timeouts and the ordered line items all match.
 */
package ads.config;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.ad.AutoLoadConfig;
import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.model.AdType;
import com.tornerel.ads.core.api.model.BannerAdSize;
import com.tornerel.ads.core.api.model.IAdUnit;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.model.LoadMode;
import com.tornerel.ads.core.api.model.Network;
import com.tornerel.ads.core.api.requestfilter.LineItemFilter;
import com.tornerel.ads.core.api.segment.Segment;
import com.tornerel.ads.core.api.stream.ClientPosition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static app.log.LogMessages.appendAndLogDebug;
import static app.log.LogMessages.startBuilder;

/**
 * Fields are public and filled directly by create or fromJson; nothing here guards them against
 * later changes by callers.
 */
public class AdUnitConfig implements IAdUnit {
    public String name = "";
    public String adUnitId = "";
    public String abtestAdUnitId = "";
    public String abtestId = "";
    public LoadMode loadMode = new LoadMode();
    public AdType adType = AdType.Unknown;
    public RewardedVideoAd.RewardItem rewardItem;
    public boolean rewardApplyAllNetworks;
    public Segment segment;
    public List<LineItem> lineItems = new ArrayList<>();
    public boolean active = true;
    /**
     * Milliseconds. fromJson multiplies the seconds value by 1000, so the default of 15 becomes
     * 15000, while create leaves it at 0.
     */
    public int requestTimeout;
    public int cacheTimeout;
    /**
     * Kept exactly as read, with a default of 1000 and no scaling, unlike the other timeouts,
     * which are converted from seconds.
     */
    public int headerBiddingTimeout;
    /**
     * Milliseconds, 0 when ad_refresh_time is absent. fromJson also copies it into each line
     * item's bannerRefreshInterval.
     */
    public int refreshTime;
    public ClientPosition clientPosition;
    public String callback;
    /**
     * Stays null until generateRequestId is called.
     */
    public String requestId;
    public int extraCount;

    /**
     * Builds a bare unit for a known id and type, with an empty built segment and no line items.
     * The timeouts stay 0 because nothing is parsed.
     */
    public static AdUnitConfig create(String adUnitId, AdType adType) {
        AdUnitConfig adUnitConfig = new AdUnitConfig();
        adUnitConfig.adUnitId = adUnitId;
        adUnitConfig.adType = adType;
        adUnitConfig.loadMode = new LoadMode();
        adUnitConfig.segment = Segment.Builder().build();
        return adUnitConfig;
    }

    /**
     * Missing keys fall back to the opt* defaults. An object without ad_property still yields a
     * unit holding the field initialisers' values, and a missing mediations array leaves lineItems
     * empty.
     */
    public static AdUnitConfig fromJson(JSONObject jsonObject) {
        AdUnitConfig adUnitConfig = new AdUnitConfig();
        JSONObject adPropertyObj = jsonObject.optJSONObject("ad_property");
        if (adPropertyObj != null) {
            adUnitConfig.name = adPropertyObj.optString("ad_name");
            adUnitConfig.adUnitId = adPropertyObj.optString("ad_id");
            adUnitConfig.abtestAdUnitId = adPropertyObj.optString("abtest_ad_id");
            adUnitConfig.abtestId = adPropertyObj.optString("abtest_id");
            adUnitConfig.adType = AdType.from(adPropertyObj.optInt("ad_type"));

            // The mediation setting may arrive either as a nested object or as JSON-encoded text.
            // Text that fails to parse is logged, and mediation stays null when it is passed to
            // LoadMode.fromJson.
            Object mediationObj = adPropertyObj.opt("mediation");
            JSONObject mediation = null;
            if (mediationObj instanceof String) {
                try {
                    mediation = new JSONObject((String) mediationObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (mediationObj instanceof JSONObject) {
                mediation = (JSONObject) mediationObj;
            }
            adUnitConfig.loadMode = LoadMode.fromJson(mediation);
            // An absent key counts as 1, so cache-first stays on. Any other number, such as 0,
            // turns it off.
            int useWaterfallCache = adPropertyObj.optInt("ad_proiority_use_cache", 1);
            boolean useWaterfallCacheAdFirst = useWaterfallCache == 1 ? true : false;
            adUnitConfig.loadMode.setUseWaterfallCacheAdFirst(useWaterfallCacheAdFirst);

            // The auto-load config copies its parallel count from the load mode, so the load mode
            // must be parsed first. A null auto-load config is still stored as null.
            AutoLoadConfig autoLoadConfig = AutoLoadConfig.fromJson(adPropertyObj.optJSONObject("auto_load"));
            if (autoLoadConfig != null) {
                autoLoadConfig.setParallelCount(adUnitConfig.loadMode.getParallelCount());
            }
            adUnitConfig.loadMode.setAutoLoadConfig(autoLoadConfig);

            // Seconds become milliseconds: the default 15 becomes 15000, and cache_timeout's
            // default of 1800 becomes 1800000.
            adUnitConfig.requestTimeout = adPropertyObj.optInt("request_timeout", 15) * 1000;
            adUnitConfig.cacheTimeout = adPropertyObj.optInt("cache_timeout", 1800) * 1000;
            adUnitConfig.headerBiddingTimeout = adPropertyObj.optInt("header_bidding_timeout", 1000);
            adUnitConfig.segment = Segment.fromJson(adPropertyObj.optJSONObject("segment"));
            adUnitConfig.clientPosition = ClientPosition.fromJson(adPropertyObj.optJSONObject("positions"));
            adUnitConfig.refreshTime = adPropertyObj.optInt("ad_refresh_time", 0) * 1000;

            // When both keys are absent, the reward is one item named Reward.
            String rewardedItemName = adPropertyObj.optString("ad_reward_item", "Reward");
            int rewardedItemNum = adPropertyObj.optInt("ad_reward_num", 1);
            adUnitConfig.rewardItem = new RewardedVideoAd.RewardItem(rewardedItemName, rewardedItemNum);
            // Only the integer 1 turns this on; an absent key or any other number leaves it false.
            adUnitConfig.rewardApplyAllNetworks = adPropertyObj.optInt("ad_reward_apply_all_networks", 0) == 1;
            adUnitConfig.callback = adPropertyObj.optString("cb");
        }

        JSONArray mediations = jsonObject.optJSONArray("mediations");
        if (mediations != null) {
            for (int i = 0; i < mediations.length(); i++) {
                // A non-object entry still yields a LineItem whose parsed fields keep Java
                // defaults (nulls and zeros). It still receives the unit's timeouts and back
                // reference after this block.
                JSONObject mediationObj = mediations.optJSONObject(i);
                LineItem lineItem = new LineItem();
                if (mediationObj != null) {
                    lineItem.configId = mediationObj.optString("id");
                    lineItem.name = mediationObj.optString("name");
                    lineItem.adType = AdType.from(mediationObj.optInt("ad_type"));
                    // -1 is passed when banner_size is absent, and the mapping of that value is
                    // left to BannerAdSize.getSize.
                    lineItem.bannerAdSize = BannerAdSize.getSize(mediationObj.optInt("banner_size", -1));
                    JSONObject networkObj = mediationObj.optJSONObject("network");
                    if (networkObj != null) {
                        lineItem.network = Network.fromId(networkObj.optInt("id"));
                        lineItem.networkClass = networkObj.optString("class");
                        // param may be an object or any other JSON value. toString keeps its JSON
                        // text so that it can be parsed again below into serverExtras.
                        Object paramObj = networkObj.opt("param");
                        if (paramObj != null) {
                            lineItem.networkParams = paramObj.toString();
                        }
                    }

                    // Flattens the top-level keys of the param text into string pairs, and nested
                    // values become their JSON text through optString. If the text is not a JSON
                    // object, the error is logged and the map stays empty; it is still stored.
                    Map<String, String> serverExtras = new HashMap<>();
                    if (!TextUtils.isEmpty(lineItem.networkParams)) {
                        JSONObject paramObj = null;
                        try {
                            paramObj = new JSONObject(lineItem.networkParams);
                            Iterator<String> iterator = paramObj.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                String value = paramObj.optString(key);
                                serverExtras.put(key, value);
                            }
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                        }
                    }
                    lineItem.serverExtras = serverExtras;

                    // header_bidding must parse as the integer 1 to turn header bidding on, and
                    // surrounding spaces are trimmed first. A non-numeric value is logged, and
                    // headerBidding stays false.
                    try {
                        if (serverExtras.containsKey("header_bidding")) {
                            String headerBiddingStr = serverExtras.get("header_bidding");
                            if (!TextUtils.isEmpty(headerBiddingStr)) {
                                int headerBiddingInt = Integer.valueOf(headerBiddingStr.trim()).intValue();
                                lineItem.headerBidding = headerBiddingInt == 1;
                            }
                        }
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }

                    // Priority defaults to 1. Both eCPM values are kept as strings, which
                    // LineItem.equals compares, and as floats, which getEcpm chooses between.
                    lineItem.priority = mediationObj.optInt("priority", 1);
                    lineItem.ecpmString = mediationObj.optString("ecpm");
                    if (!TextUtils.isEmpty(lineItem.ecpmString)) {
                        lineItem.ecpm = Float.valueOf(lineItem.ecpmString);
                    }
                    lineItem.ratio = mediationObj.optInt("ratio");
                    lineItem.lineItemId = mediationObj.optString("lineitem_id");
                    lineItem.lineItemEcpmString = mediationObj.optString("lineitem_ecpm");
                    if (!TextUtils.isEmpty(lineItem.lineItemEcpmString)) {
                        lineItem.lineItemEcpm = Float.valueOf(lineItem.lineItemEcpmString);
                    }

                    JSONObject impCapObj = mediationObj.optJSONObject("imp_cap");
                    // Cap and pace objects are created for every object entry, even when their
                    // JSON block is missing, so impCap and impPace are never null for such
                    // entries.
                    ImpCapConfig impCapConfig = new ImpCapConfig();
                    if (impCapObj != null) {
                        impCapConfig.enabled = impCapObj.optInt("key_enable") == 1;
                        impCapConfig.count = impCapObj.optInt("key_count");
                        impCapConfig.unit = impCapObj.optString("key_type");
                    }
                    lineItem.impCap = impCapConfig;

                    JSONObject impPaceObj = mediationObj.optJSONObject("imp_pace");
                    PaceConfig impPace = new PaceConfig();
                    if (impPaceObj != null) {
                        impPace.enabled = impPaceObj.optInt("key_enable") == 1;
                        impPace.count = impPaceObj.optInt("key_count");
                        impPace.unit = impPaceObj.optString("key_type");
                    }
                    lineItem.impPace = impPace;
                    // All three times are read as seconds and stored in milliseconds, for example
                    // 30 becomes 30000, and 0 when absent.
                    lineItem.requestErrorTime = mediationObj.optInt("request_error_time") * 1000;
                    lineItem.requestFreezeTime = mediationObj.optInt("request_freeze_time") * 1000;
                    lineItem.requestInvalidTime = mediationObj.optInt("request_invalid_time") * 1000;
                    lineItem.callback = mediationObj.optString("cb");
                    // Runs after the name, network, priority, eCPM, ratio and params are set,
                    // because the description is composed from them.
                    lineItem.buildDescription();
                }
                // These copies run for every array entry, including non-object ones, so each line
                // item carries the unit's timing and owner.
                lineItem.requestTimeOut = adUnitConfig.requestTimeout;
                lineItem.cacheTimeOut = adUnitConfig.cacheTimeout;
                lineItem.headerBiddingTimeOut = adUnitConfig.headerBiddingTimeout;
                lineItem.bannerRefreshInterval = adUnitConfig.refreshTime;
                lineItem.adUnit = adUnitConfig;
                adUnitConfig.lineItems.add(lineItem);
            }
        }
        return adUnitConfig;
    }

    /**
     * Keeps at most the first 18 characters; null or empty input gives an empty string. For
     * example, a 24-character id returns its first 18 characters, and a 10-character id comes back
     * whole.
     */
    public static String truncate(String str) {
        String shortStr = "";
        if (!TextUtils.isEmpty(str)) {
            int truncateIndex = str.length() > 18 ? 18 : str.length();
            shortStr = str.substring(0, truncateIndex);
        }
        return shortStr;
    }

    /**
     * A null filter returns a copy of all line items. Either way the caller gets a new list that
     * can change without touching lineItems, though the LineItem objects themselves are shared.
     */
    public List<LineItem> filterLineItems(LineItemFilter filter) {
        if (filter == null) {
            return new ArrayList<>(lineItems);
        }

        List<LineItem> filtered = new ArrayList<>();
        for (LineItem lineItem : lineItems) {
            if (filter.accept(lineItem)) {
                filtered.add(lineItem);
            }
        }

        return filtered;
    }

    /**
     * Linear search by configId, not by the lineItemId that LineItem.getId returns. It gives the
     * first match in list order, or null when none matches.
     */
    public LineItem findLineItemById(String configId) {
        for (LineItem lineItem : lineItems) {
            if (lineItem.configId.equals(configId)) {
                return lineItem;
            }
        }
        return null;
    }

    /**
     * Requires exactly this class, so a subclass instance is never equal. Once the scalar fields
     * match, line items are compared pairwise by index, so the same items in a different order
     * compare unequal.
     */
    @Override
    public boolean equals(Object object) {
        try {
            if (object != null && object.getClass() == AdUnitConfig.class) {
                AdUnitConfig equalAdUnitConfig = (AdUnitConfig) object;
                boolean isEqual = adUnitId.equals(equalAdUnitConfig.adUnitId)
                        && adType == equalAdUnitConfig.adType
                        && loadMode.equals(equalAdUnitConfig.loadMode)
                        && requestTimeout == equalAdUnitConfig.requestTimeout
                        && cacheTimeout == equalAdUnitConfig.cacheTimeout
                        && headerBiddingTimeout == equalAdUnitConfig.headerBiddingTimeout;
                if (isEqual) {
                    if (lineItems.size() == equalAdUnitConfig.lineItems.size()) {
                        for (int i = 0; i < lineItems.size(); i++) {
                            isEqual = lineItems.get(i).equals(equalAdUnitConfig.lineItems.get(i));
                            if (!isEqual) {
                                return false;
                            }
                        }
                    } else {
                        return false;
                    }
                }
                return isEqual;
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }


    public String getShortId() {
        return truncate(adUnitId);
    }

    public String getAdTypeName() {
        return adType.getName();
    }

    @Override public AdType getAdType() {
        return adType;
    }

    /**
     * Takes the size from the first line item only; an empty list gives UNKNOWN.
     */
    @Override public BannerAdSize getBannerAdSize() {
        if (lineItems != null && !lineItems.isEmpty()) {
            return lineItems.get(0).bannerAdSize;
        }
        return BannerAdSize.UNKNOWN;
    }

    @Override public int getBannerRefreshInterval() {
        return refreshTime;
    }

    @Override public String getId() {
        return adUnitId;
    }

    /**
     * Returns a new list typed as ILineItem over the same line item objects.
     */
    @Override public List<ILineItem> getLineItemList() {
        return new ArrayList<>(lineItems);
    }

    @Override public LoadMode getLoadMode() {
        return loadMode;
    }

    @Override public String getName() {
        return name;
    }

    @Override public RewardedVideoAd.RewardItem getRewardItem() {
        return rewardItem;
    }

    /**
     * Each call passes the default instance's segment to mergeUserSegment on the stored segment
     * before returning it. A null segment is returned as null without merging.
     */
    @Override @Nullable public Segment getSegment() {
        if (segment != null) {
            segment.mergeUserSegment(TorneRelAds.getDefault().getSegment());
        }
        return segment;
    }

    /**
     * Replaces any earlier id with a fresh lower-case random UUID and writes it to the debug log.
     */
    public void generateRequestId() {
        requestId = UUID.randomUUID().toString().toLowerCase();
        appendAndLogDebug(startBuilder("AdUnit RequestId is: "), requestId, "AdUnit");
    }

    /**
     * Each line item contributes its describe text on its own new line inside the brackets.
     */
    @Override public String toString() {
        String lineItemStr = "";
        for (LineItem lineItem : lineItems) {
            lineItemStr += startBuilder("\n, lineItem is ").append(lineItem.describe()).toString();
        }
        return startBuilder("name: ").append(name)
                .append("adUnitId: ").append(adUnitId)
                .append(", adType: ").append(getAdTypeName())
                .append(", loadMode: ").append(loadMode.toString())
                .append(", requestTimeOut: ").append(requestTimeout)
                .append(", cacheTimeOut: ").append(cacheTimeout)
                .append(", headerBiddingTimeOut: ").append(headerBiddingTimeout)
                .append(", lineItemLit: [").append(lineItemStr).append("]")
                .toString();
    }
}
