/*
 * Represents one mediation entry of an ad unit. AdUnitConfig.fromJson fills its public fields,
 * then calls buildDescription to cache a summary. Sorting puts the lower priority number first and
 * then the higher effective eCPM, where getEcpm picks the first positive value among the updated,
 * configured and line-item eCPMs. The serverExtras map, flattened from the network params, is read
 * by getIntParam to decide interstitial support and by getNetworkAdUnitId to pick the network's
 * own unit id. updateEcpm changes the effective eCPM and rebuilds the description, so the two stay
 * in step.
 */
package ads.config;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tornerel.ads.core.api.model.AdType;
import com.tornerel.ads.core.api.model.BannerAdSize;
import com.tornerel.ads.core.api.model.IAdUnit;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.model.Network;

import java.util.Map;

import static app.log.LogMessages.startBuilder;

/**
 * Implements the raw Comparable, so compareTo casts its argument and throws ClassCastException for
 * anything that is not a LineItem.
 */
public class LineItem implements ILineItem, Comparable {
    public String configId;
    public String name;
    public AdType adType;
    public BannerAdSize bannerAdSize;
    public Network network;
    public String networkClass;
    public String networkParams;
    /**
     * Holds the top-level keys of networkParams as strings. getIntParam, supportsInterstitial and
     * getNetworkAdUnitId read it without a null check.
     */
    public Map<String, String> serverExtras;
    public String networkSdkVersion;
    public String mediationVersion;
    public int priority;
    public int ratio;

    public String ecpmString;
    public float ecpm;
    /**
     * Stays 0 until updateEcpm is called; while it is positive it wins over both configured eCPMs
     * in getEcpm.
     */
    public float updatedEcpm;
    /**
     * When true, equals skips both eCPM strings.
     */
    public boolean headerBidding;
    public String lineItemId;
    public String lineItemEcpmString;
    public float lineItemEcpm;

    // In milliseconds
    public int requestTimeOut;
    public int cacheTimeOut;
    public int headerBiddingTimeOut;
    public int bannerRefreshInterval;

    public String description;

    /**
     * Back reference set by AdUnitConfig.fromJson. getNetworkAdUnitId reads it for network id 9.
     */
    public AdUnitConfig adUnit;
    public String callback;
    public int extraCount;
    public boolean eventTrackEnabled = true;

    public ImpCapConfig impCap;
    public PaceConfig impPace;
    public int requestErrorTime;
    public int requestFreezeTime;
    public int requestInvalidTime;


    /**
     * Returns -1 when the key is absent or blank, and otherwise the trimmed integer, so " 3 "
     * gives 3. A non-numeric value makes parseInt throw NumberFormatException.
     */
    public static int getIntParam(Map<String, String> serverExtras, String key) {
        String value = serverExtras.get(key);
        if (value != null && !TextUtils.isEmpty(value.trim())) {
            return Integer.parseInt(value.trim());
        }
        return -1;
    }

    /**
     * A lower priority number sorts first. For equal priority, the higher effective eCPM sorts
     * first. For example, priorities 1 and 2 give -1 whatever the eCPMs, and two priority-1 items
     * at 2.0 and 1.5 give -1 for the 2.0 one.
     */
    public int comparePriority(@NonNull LineItem another) {
        if (priority > another.priority) {
            return 1;
        } else if (priority < another.priority) {
            return -1;
        } else {
            if (getEcpm() > another.getEcpm()) {
                return -1;
            } else if (getEcpm() < another.getEcpm()) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Params are hidden as an empty string for MARKETPLACE and CREATIVE, the same two networks
     * that buildDescription leaves the params out for.
     */
    public String getNetworkParams() {
        if (network != Network.MARKETPLACE && network != Network.CREATIVE) {
            return networkParams;
        }
        return "";
    }

    @Override public int compareTo(@NonNull Object object) {
        LineItem lineItem = (LineItem) object;
        return comparePriority(lineItem);
    }

    /**
     * Each case maps network ids to the interstitial_mode values that count as interstitial.
     * Other networks give false. This throws if network is null.
     */
    public boolean supportsInterstitial() {
        Map<String, String> serverExtras = this.serverExtras;
        boolean result = false;
        // Cases are network ids
        switch (network.getNetworkId()) {
            // An absent interstitial_mode gives -1 from getIntParam, so it yields false in every
            // case, including 24 and 37, which accept only 0.
            case 16:
                result = getIntParam(serverExtras, "interstitial_mode") == 1;
                break;
            // Modes 1 and 3 both count here, so 2 or 0 gives false.
            case 18: {
                int interstitialMode = getIntParam(serverExtras, "interstitial_mode");
                result = interstitialMode == 1 || interstitialMode == 3;
                break;
            }
            // Both keys must equal 1. An absent content_type gives -1 and therefore false.
            case 19:
                result = getIntParam(serverExtras, "interstitial_mode") == 1
                        && getIntParam(serverExtras, "content_type") == 1;
                break;
            case 24:
                result = getIntParam(serverExtras, "interstitial_mode") == 0;
                break;
            case 26:
                result = getIntParam(serverExtras, "interstitial_mode") == 1;
                break;
            case 28:
                result = getIntParam(serverExtras, "interstitial_mode") == 1;
                break;
            case 29:
                result = getIntParam(serverExtras, "interstitial_mode") == 1;
                break;
            case 37:
                result = getIntParam(serverExtras, "interstitial_mode") == 0;
                break;
            case 39: {
                int interstitialMode = getIntParam(serverExtras, "interstitial_mode");
                result = interstitialMode == 1 || interstitialMode == 3;
                break;
            }
            case 41:
                result = getIntParam(serverExtras, "interstitial_mode") == 1;
                break;
            case 44:
                result = getIntParam(serverExtras, "interstitial_mode") == 1;
                break;
            // This case accepts 1 or 2, not the 1 or 3 of cases 18 and 39.
            case 48: {
                int interstitialMode = getIntParam(serverExtras, "interstitial_mode");
                result = interstitialMode == 1 || interstitialMode == 2;
                break;
            }
        }
        return result;
    }

    /**
     * Banner size and refresh interval appear only for banner items, and the updated eCPM only
     * when positive. The used eCPM is getEcpm's pick. network and adType are dereferenced, and so
     * is bannerAdSize for banners, so they must be set.
     */
    public String describe() {
        return startBuilder("name: ").append(name)
                .append(", network: ").append(network.toString())
                .append("-").append(networkSdkVersion)
                .append("-").append(mediationVersion)
                .append(", adType: ").append(adType.getName())
                .append(", params: ").append(getNetworkParams())
                .append(adType == AdType.Banner ? startBuilder(", bannerAdSize: ").append(bannerAdSize.getDesc()).toString() : "")
                .append(adType == AdType.Banner ? startBuilder(", bannerAdRefreshInterval: ").append(bannerRefreshInterval).toString() : "")
                .append(", priority:").append(priority)
                .append(", eCPM: ").append(ecpm)
                .append(", LineItem eCPM: ").append(lineItemEcpm)
                .append((updatedEcpm > 0 ? startBuilder(", updated eCPM: ").append(updatedEcpm).toString() : "")).append(", used eCPM: ")
                .append(getEcpm())
                .append(", ratio: ").append(ratio)
                .append(", isHeaderBidding: ").append(headerBidding)
                .append(", ImpCap: [").append(impCap)
                .append("], ImpPace: [").append(impPace).append("]")
                .toString();
    }


    @Override public void enableEventTrack(boolean enabled) {
        this.eventTrackEnabled = enabled;
    }

    /**
     * Requires exactly the LineItem class. It compares configuration, timeouts and request times,
     * but not name, ids, callback or the updated eCPM. Header-bidding items skip both eCPM
     * strings. adType, networkClass and networkParams are dereferenced on this object, so they
     * must be non-null.
     */
    @Override public boolean equals(Object object) {
        if (object == null || object.getClass() != LineItem.class) {
            return false;
        }
        LineItem otherLineItem = (LineItem) object;
        boolean isEqual =
                adType.equals(otherLineItem.adType)
                        && bannerAdSize == otherLineItem.bannerAdSize
                        && bannerRefreshInterval == otherLineItem.bannerRefreshInterval
                        && network == otherLineItem.network
                        && networkClass.equals(otherLineItem.networkClass)
                        && networkParams.equals(otherLineItem.networkParams)
                        && priority == otherLineItem.priority
                        && ratio == otherLineItem.ratio
                        && headerBidding == otherLineItem.headerBidding
                        && requestTimeOut == otherLineItem.requestTimeOut
                        && cacheTimeOut == otherLineItem.cacheTimeOut
                        && headerBiddingTimeOut == otherLineItem.headerBiddingTimeOut
                        && requestErrorTime == otherLineItem.requestErrorTime
                        && requestFreezeTime == otherLineItem.requestFreezeTime
                        && requestInvalidTime == otherLineItem.requestInvalidTime;
        if (headerBidding) {
            return isEqual;
        }
        isEqual = isEqual && ecpmString.equals(otherLineItem.ecpmString);
        return isEqual && lineItemEcpmString.equals(otherLineItem.lineItemEcpmString);
    }

    /**
     * Combines, null-safely, only fields that equals also compares, so items that are equal always
     * hash alike.
     */
    @Override public int hashCode() {
        int result = adType != null ? adType.hashCode() : 0;
        result = 31 * result + (bannerAdSize != null ? bannerAdSize.hashCode() : 0);
        result = 31 * result + (network != null ? network.hashCode() : 0);
        result = 31 * result + (networkClass != null ? networkClass.hashCode() : 0);
        result = 31 * result + (networkParams != null ? networkParams.hashCode() : 0);
        result = 31 * result + priority;
        result = 31 * result + ratio;
        return result;
    }

    /**
     * Joins name, network name, priority, effective eCPM and ratio, plus params except for
     * MARKETPLACE and CREATIVE. For example, name A, priority 2, eCPM 1.5 and ratio 0 give
     * "A(<network name>): priority-2, eCPM-1.5, ratio-0, " followed by the params.
     */
    public final void buildDescription() {
        if (network != Network.MARKETPLACE && network != Network.CREATIVE) {
            description = name + "(" +
                    network.getNetworkName() + "): priority-" +
                    priority + ", eCPM-" + getEcpm() + ", ratio-" + ratio + ", " +
                    networkParams;
        } else {
            description = name + "(" +
                    network.getNetworkName() + "): priority-" +
                    priority + ", eCPM-" + getEcpm() + ", ratio-" + ratio;
        }
    }

    @Override public AdType getAdType() {
        return adType;
    }

    @Override public IAdUnit getAdUnit() {
        return adUnit;
    }

    @Override public BannerAdSize getBannerAdSize() {
        return bannerAdSize;
    }

    @Override public int getBannerRefreshInterval() {
        return bannerRefreshInterval;
    }

    /**
     * Returns the first positive value of updatedEcpm and ecpm, and otherwise lineItemEcpm as it
     * stands, even when it is 0. For example, 0, 0 and 0.8 give 0.8, and after updateEcpm(1.2) the
     * result becomes 1.2.
     */
    @Override public float getEcpm() {
        if (updatedEcpm > 0) {
            return updatedEcpm;
        } else if (ecpm > 0) {
            return ecpm;
        }
        return lineItemEcpm;
    }

    @Override public int getHeaderBiddingTimeOut() {
        return headerBiddingTimeOut;
    }

    /**
     * Returns lineItemId, not configId, which is the field findLineItemById matches on.
     */
    @Override public String getId() {
        return lineItemId;
    }

    @Override public String getMediationVersion() {
        return mediationVersion;
    }

    @Override public String getName() {
        return name;
    }

    @Override public Network getNetwork() {
        return network;
    }

    /**
     * Picks the network's ad unit id key by network id. An absent key gives null. Unlisted
     * ids fall back to lineItemId.
     */
    @Override public String getNetworkAdUnitId() {
        Map<String, String> serverExtras = this.serverExtras;
        // Cases are network ids
        switch (network.getNetworkId()) {
            case 1:
                return serverExtras.get("zone_id");
            case 2:
                return serverExtras.get("adunit_id");
            case 3:
                return serverExtras.get("zone_id");
            case 4:
                return serverExtras.get("location");
            case 5:
                return serverExtras.get("placement_id");
            case 6:
                return serverExtras.get("instance_id");
            case 7:
                return serverExtras.get("adunit_id");
            case 8:
                return serverExtras.get("placement_id");
            // Only this case falls back to the owning unit's id, when placement_id is empty or
            // absent, so adUnit must be set.
            case 9:
                String placementId = serverExtras.get("placement_id");
                if (!TextUtils.isEmpty(placementId)) {
                    return placementId;
                }
                return adUnit.adUnitId;
            case 10:
                return serverExtras.get("spot_id");
            case 11:
                return serverExtras.get("placement_id");
            case 12:
                return serverExtras.get("placement_reference_id");
            case 13:
                return serverExtras.get("adunit_id");
            case 14:
                // Ids 14, 20 and 35 return lineItemId, just like the default branch.
                return lineItemId;
            case 15:
                return serverExtras.get("placement_id");
            case 16:
                return serverExtras.get("adplace_id");
            case 17:
                return serverExtras.get("placement_id");
            case 18:
                return serverExtras.get("code_id");
            case 19:
                return serverExtras.get("pos_id");
            case 20:
                return lineItemId;
            case 21:
                return serverExtras.get("adunit_name");
            case 22:
                return serverExtras.get("placement_name");
            case 23:
                return serverExtras.get("adspace_id");
            case 24:
                return serverExtras.get("position_id");
            case 25:
                return serverExtras.get("pos_id");
            case 26:
                return serverExtras.get("pos_id");
            case 27:
                return serverExtras.get("pos_id");
            case 28:
                return serverExtras.get("adunit_id");
            case 29:
                return serverExtras.get("spot_id");
            case 30:
                return serverExtras.get("location_id");
            case 31:
                return serverExtras.get("zone_id");
            case 32:
                return serverExtras.get("post_id");
            case 33:
                return serverExtras.get("unit_id");
            case 34:
                return serverExtras.get("pos_id");
            case 35:
                return lineItemId;
            case 36:
                return serverExtras.get("slot_id");
            case 37:
                return serverExtras.get("post_id");
            case 38:
                return serverExtras.get("spot_id");
            case 39:
                return serverExtras.get("code_id");
            case 40:
                return serverExtras.get("placement_id");
            case 41:
                return serverExtras.get("adunit_id");
            case 42:
                return serverExtras.get("slot_id");
            case 43:
                return serverExtras.get("placement_id");
            case 44:
                return serverExtras.get("adunit_id");
            case 45:
                return serverExtras.get("slot_id");
            case 46:
                return serverExtras.get("adunit_id");
            case 47:
                return serverExtras.get("adunit_id");
            case 48:
                return serverExtras.get("code_id");
            case 49:
                return serverExtras.get("pid");
            case 50:
                return serverExtras.get("slot_id");
            case 51:
                return serverExtras.get("position_id");
            case 52:
                return serverExtras.get("placement_id");
            default:
                return lineItemId;
        }
    }

    @Override public String getNetworkSdkVersion() {
        return networkSdkVersion;
    }

    @Override public int getPriority() {
        return priority;
    }

    @Override public int getRequestTimeOut() {
        return requestTimeOut;
    }

    @Override public Map<String, String> getServerExtras() {
        return serverExtras;
    }

    @Override public boolean isHeaderBidding() {
        return headerBidding;
    }

    /**
     * A value of 0 or less gives back the configured eCPM in getEcpm, because only a positive
     * updatedEcpm takes precedence. The description is rebuilt either way.
     */
    @Override public void updateEcpm(float updatedEcpm) {
        this.updatedEcpm = updatedEcpm;
        buildDescription();
    }
}
