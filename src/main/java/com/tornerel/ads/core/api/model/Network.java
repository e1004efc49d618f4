/*
 * Maps the network id sent by the config to a network constant and its display name. The ids are
 * sparse rather than ordinal positions, so a lookup must go through fromId and never index
 * values() by id.
 */
package com.tornerel.ads.core.api.model;

/**
 * Ad networks a line item can name. The id is the one the ad unit config sends as network.id.
 */
public enum Network {
    UNKNOWN(0, "Unknown"),
    ADMOB(2, "AdMob"),
    FACEBOOK(5, "Facebook"),
    UNITY(9, "Unity"),
    MARKETPLACE(14, "Marketplace"),
    BAIDU(16, "Baidu"),
    TOUTIAO(18, "TouTiao"),
    GDT(19, "GDT"),
    CREATIVE(20, "Creative"),
    KUAISHOU(24, "KuaiShou"),
    MINTEGRAL(33, "Mintegral"),
    MOBRAIN(39, "Mobrain"),
    SIGMOB(40, "Sigmob");

    private final int networkId;
    private final String networkName;

    Network(int networkId, String networkName) {
        this.networkId = networkId;
        this.networkName = networkName;
    }

    public int getNetworkId() {
        return networkId;
    }

    public String getNetworkName() {
        return networkName;
    }

    /**
     * An id no network has gives UNKNOWN.
     */
    public static Network fromId(int networkId) {
        // Linear scan: 19 gives GDT, while 3 falls in a gap between ids and gives UNKNOWN.
        for (Network network : values()) {
            if (network.networkId == networkId) {
                return network;
            }
        }
        return UNKNOWN;
    }
}
