/*
 * Read side of a line item, with just two mutators, enableEventTrack and updateEcpm. TrackerInfo
 * reads getEcpm when asked, so an eCPM updated after an event shows in what listeners read later.
 */
package com.tornerel.ads.core.api.model;

import java.util.Map;

/**
 * One mediation entry of an ad unit as the adapters and listeners see it.
 */
public interface ILineItem {

    void enableEventTrack(boolean enabled);

    AdType getAdType();

    IAdUnit getAdUnit();

    BannerAdSize getBannerAdSize();

    int getBannerRefreshInterval();

    float getEcpm();

    int getHeaderBiddingTimeOut();

    String getId();

    String getMediationVersion();

    String getName();

    Network getNetwork();

    String getNetworkAdUnitId();

    String getNetworkSdkVersion();

    int getPriority();

    int getRequestTimeOut();

    Map<String, String> getServerExtras();

    boolean isHeaderBidding();

    void updateEcpm(float updatedEcpm);
}
