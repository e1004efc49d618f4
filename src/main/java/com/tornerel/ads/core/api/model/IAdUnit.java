/*
 * Read-only view of a configured ad unit: its format, banner size and refresh, load mode, reward,
 * segment and the line items it mediates, which point back to it through ILineItem.getAdUnit.
 */
package com.tornerel.ads.core.api.model;

import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.segment.Segment;

import java.util.List;

/**
 * An ad unit of the config with its line items.
 */
public interface IAdUnit {

    AdType getAdType();

    BannerAdSize getBannerAdSize();

    int getBannerRefreshInterval();

    String getId();

    List<ILineItem> getLineItemList();

    LoadMode getLoadMode();

    String getName();

    RewardedVideoAd.RewardItem getRewardItem();

    Segment getSegment();
}
