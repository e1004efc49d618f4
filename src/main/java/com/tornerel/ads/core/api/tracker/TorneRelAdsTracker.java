/*
 * Process-wide singleton through which adapters and the mediator report events. Ad unit events are
 * only written to the debug log. Line item events go through dispatch, which logs each one, wraps
 * the item in a single TrackerInfo and calls the matching SimpleTrackerListener method on every
 * listener in registration order. Listeners run synchronously on the thread that reports the
 * event, and can be added but never removed.
 */
package com.tornerel.ads.core.api.tracker;

import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.IAdUnit;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Collects the ad unit and line item events of the mediation and hands the line item events to the
 * registered listeners. A listener that throws does not keep the others from their event.
 */
public class TorneRelAdsTracker {

    private static final String TAG = "TorneRelAdsTracker";
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final TorneRelAdsTracker INSTANCE = new TorneRelAdsTracker();

    /**
     * A copy-on-write list lets registerListener run while another thread dispatches. Each loop
     * walks the snapshot it started with, so a listener added mid-dispatch first hears the next
     * event.
     */
    private final List<SimpleTrackerListener> listeners = new CopyOnWriteArrayList<>();

    public static TorneRelAdsTracker getInstance() {
        return INSTANCE;
    }

    public void registerListener(SimpleTrackerListener listener) {
        // Null listeners and ones already present by equals are ignored, so registering twice does
        // not double the callbacks.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Ad unit events carry no line item and never reach listeners; a null ad unit is logged as
     * null.
     */
    public void trackAdUnitRequest(IAdUnit adUnit) {
        LogUtil.d(TAG, "AdUnit Request: " + adUnitId(adUnit));
    }

    public void trackAdUnitLoaded(IAdUnit adUnit, ILineItem lineItem, long duration) {
        LogUtil.d(TAG, "AdUnit Loaded: " + adUnitId(adUnit) + ", LineItem: "
                + (lineItem != null ? lineItem.getName() : null) + ", " + duration + "ms");
    }

    public void trackAdUnitFailedToLoad(IAdUnit adUnit, AdError adError) {
        LogUtil.d(TAG, "AdUnit Failed To Load: " + adUnitId(adUnit) + ", " + adError);
    }

    public void trackAdUnitClosed(IAdUnit adUnit) {
        LogUtil.d(TAG, "AdUnit Closed: " + adUnitId(adUnit));
    }

    public void trackAdRequest(InnerTrackItem item) {
        dispatch(Event.REQUEST, item);
    }

    public void trackAdLoaded(InnerTrackItem item) {
        dispatch(Event.LOADED, item);
    }

    public void trackAdFailedToLoad(InnerTrackItem item) {
        dispatch(Event.FAILED_TO_LOAD, item);
    }

    public void trackAdCallShow(InnerTrackItem item) {
        dispatch(Event.CALL_SHOW, item);
    }

    public void trackAdShown(InnerTrackItem item) {
        dispatch(Event.SHOWN, item);
    }

    public void trackAdClicked(InnerTrackItem item) {
        dispatch(Event.CLICKED, item);
    }

    public void trackAdClosed(InnerTrackItem item) {
        dispatch(Event.CLOSED, item);
    }

    /**
     * SimpleTrackerListener has no skip method, so SKIPPED falls to the default branch of dispatch
     * and is only logged.
     */
    public void trackAdSkipped(InnerTrackItem item) {
        dispatch(Event.SKIPPED, item);
    }

    public void trackVideoStarted(InnerTrackItem item) {
        dispatch(Event.VIDEO_STARTED, item);
    }

    public void trackVideoCompleted(InnerTrackItem item) {
        dispatch(Event.VIDEO_COMPLETED, item);
    }

    public void trackRewarded(InnerTrackItem item) {
        dispatch(Event.REWARDED, item);
    }

    public void trackRewardFailed(InnerTrackItem item) {
        dispatch(Event.REWARD_FAILED, item);
    }

    private enum Event {
        REQUEST, LOADED, FAILED_TO_LOAD, CALL_SHOW, SHOWN, CLICKED, CLOSED, SKIPPED, VIDEO_STARTED,
        VIDEO_COMPLETED, REWARDED, REWARD_FAILED
    }

    private void dispatch(Event event, InnerTrackItem item) {
        // TrackerInfo and the log line both dereference the line item, so items without one are
        // dropped before anything else happens.
        if (item == null || item.lineItem == null) {
            return;
        }
        LogUtil.d(TAG, event + ", LineItem: " + item.lineItem.getName() + ", requestId: " + item.lineItemRequestId);
        // Built once per event before the loop and shared by every listener.
        TrackerInfo info = new TrackerInfo(item);
        for (SimpleTrackerListener listener : listeners) {
            try {
                switch (event) {
                    case REQUEST:
                        listener.onAdRequest(info);
                        break;
                    case LOADED:
                        listener.onAdLoaded(info);
                        break;
                    case FAILED_TO_LOAD:
                        listener.onAdFailedToLoad(info);
                        break;
                    case CALL_SHOW:
                        listener.onAdCallShow(info);
                        break;
                    case SHOWN:
                        listener.onAdShown(info);
                        break;
                    case CLICKED:
                        listener.onAdClicked(info);
                        break;
                    case CLOSED:
                        listener.onAdClosed(info);
                        break;
                    case VIDEO_STARTED:
                        listener.onVideoStarted(info);
                        break;
                    case VIDEO_COMPLETED:
                        listener.onVideoCompleted(info);
                        break;
                    case REWARDED:
                        listener.onRewarded(info);
                        break;
                    case REWARD_FAILED:
                        listener.onRewardFailed(info);
                        break;
                    default:
                        break;
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gives the ad unit id, or null when the ad unit is null, for log lines.
     */
    private static String adUnitId(IAdUnit adUnit) {
        return adUnit != null ? adUnit.getId() : null;
    }
}
