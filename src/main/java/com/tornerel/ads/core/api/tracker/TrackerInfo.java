/*
 * Read-only view of one line item event, handed to tracker listeners. The constructor keeps only
 * the line item, scene id and content info. Every other getter reads through the line item when
 * called, so eCPM reflects any updateEcpm made since the event. The ad unit id and name are null
 * when the line item has no ad unit.
 */
package com.tornerel.ads.core.api.tracker;

import com.tornerel.ads.core.api.model.IAdUnit;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.contentinfo.AdContentInfo;

/**
 * What a tracker listener learns about an ad event: ad unit, line item, network and scene.
 */
public class TrackerInfo {

    private final ILineItem lineItem;
    private final String sceneId;
    private final AdContentInfo adContentInfo;

    /**
     * item must be non-null; dispatch guarantees that, and a non-null lineItem, before it
     * constructs one.
     */
    public TrackerInfo(InnerTrackItem item) {
        lineItem = item.lineItem;
        sceneId = item.sceneId;
        adContentInfo = item.adContentInfo;
    }

    public ILineItem getLineItem() {
        return lineItem;
    }

    public String getSceneId() {
        return sceneId;
    }

    public AdContentInfo getAdContentInfo() {
        return adContentInfo;
    }

    public int getAdType() {
        // Needs a non-null ad type from the line item; the result is the AdType code, for example
        // 4 for RewardedVideo.
        return lineItem.getAdType().getType();
    }

    public int getNetworkId() {
        // Needs a non-null network; the result is the config id, for example 2 for ADMOB.
        return lineItem.getNetwork().getNetworkId();
    }

    public String getNetworkAdUnitId() {
        return lineItem.getNetworkAdUnitId();
    }

    public float geteCPM() {
        return lineItem.getEcpm();
    }

    public String getAdUnitId() {
        IAdUnit adUnit = lineItem.getAdUnit();
        return adUnit != null ? adUnit.getId() : null;
    }

    public String getAdUnitName() {
        IAdUnit adUnit = lineItem.getAdUnit();
        return adUnit != null ? adUnit.getName() : null;
    }

    @Override
    public String toString() {
        return "adUnitId: " + getAdUnitId() + ", adUnitName: " + getAdUnitName() + ", adType: " + getAdType()
                + ", networkId: " + getNetworkId() + ", networkAdUnitId: " + getNetworkAdUnitId()
                + ", eCPM: " + geteCPM() + ", sceneId: " + sceneId;
    }
}
