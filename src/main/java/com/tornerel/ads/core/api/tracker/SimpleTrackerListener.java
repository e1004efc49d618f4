/*
 * Base class for listeners registered with TorneRelAdsTracker; a subclass overrides only the
 * events it needs. All listeners of one dispatch share the same TrackerInfo. There is no skip
 * callback, so skip events never reach a listener.
 */
package com.tornerel.ads.core.api.tracker;

/**
 * Receives the line item events of all ad units; each method does nothing unless overridden.
 */
public abstract class SimpleTrackerListener {

    public void onAdRequest(TrackerInfo trackerInfo) {
    }

    public void onAdLoaded(TrackerInfo trackerInfo) {
    }

    public void onAdFailedToLoad(TrackerInfo trackerInfo) {
    }

    public void onAdCallShow(TrackerInfo trackerInfo) {
    }

    public void onAdShown(TrackerInfo trackerInfo) {
    }

    public void onAdClicked(TrackerInfo trackerInfo) {
    }

    public void onAdClosed(TrackerInfo trackerInfo) {
    }

    public void onVideoStarted(TrackerInfo trackerInfo) {
    }

    public void onVideoCompleted(TrackerInfo trackerInfo) {
    }

    public void onRewarded(TrackerInfo trackerInfo) {
    }

    public void onRewardFailed(TrackerInfo trackerInfo) {
    }
}
