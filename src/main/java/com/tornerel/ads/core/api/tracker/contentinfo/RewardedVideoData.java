/*
 * Rewarded video content that adds two integers to the shared fields, an ad mode and a video
 * duration. Both stay 0 when the adapter does not set them, so 0 cannot be told apart from unset.
 */
package com.tornerel.ads.core.api.tracker.contentinfo;

/**
 * Content of a rewarded video ad; the ad mode says which of the network's formats was used.
 */
public class RewardedVideoData extends AdContentInfo {

    private int adMode;
    private int videoDuration;

    public int getAdMode() {
        return adMode;
    }

    public void setAdMode(int adMode) {
        this.adMode = adMode;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }
}
