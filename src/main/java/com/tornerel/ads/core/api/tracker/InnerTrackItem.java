/*
 * Mutable carrier for one line item event: build it with create and the chained setters, each
 * returning the same instance, then hand it to a TorneRelAdsTracker track method. The tracker
 * reads the public fields directly and drops any item whose lineItem is null, so setLineItem is
 * the one call no event can skip. Only lineItem, sceneId and adContentInfo are carried on into the
 * TrackerInfo that listeners receive.
 */
package com.tornerel.ads.core.api.tracker;

import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.contentinfo.AdContentInfo;

/**
 * What the adapters and the mediator hand to the tracker about one line item event.
 */
public class InnerTrackItem {

    public ILineItem lineItem;
    public String lineItemRequestId;
    public String adUnitRequestId;
    public String sceneId;
    public AdContentInfo adContentInfo;
    public long duration;
    /**
     * Stays -1 until setFeedIndex is called, so 0 is a real first position.
     */
    public int feedIndex = -1;
    public AdError adError;

    public static InnerTrackItem create() {
        return new InnerTrackItem();
    }

    public InnerTrackItem setLineItem(ILineItem lineItem) {
        this.lineItem = lineItem;
        return this;
    }

    public InnerTrackItem setLineItemRequestId(String lineItemRequestId) {
        this.lineItemRequestId = lineItemRequestId;
        return this;
    }

    public InnerTrackItem setAdUnitRequestId(String adUnitRequestId) {
        this.adUnitRequestId = adUnitRequestId;
        return this;
    }

    public InnerTrackItem setSceneId(String sceneId) {
        this.sceneId = sceneId;
        return this;
    }

    public InnerTrackItem setAdContentInfo(AdContentInfo adContentInfo) {
        this.adContentInfo = adContentInfo;
        return this;
    }

    public InnerTrackItem setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public InnerTrackItem setFeedIndex(int feedIndex) {
        this.feedIndex = feedIndex;
        return this;
    }

    public InnerTrackItem setAdError(AdError adError) {
        this.adError = adError;
        return this;
    }
}
