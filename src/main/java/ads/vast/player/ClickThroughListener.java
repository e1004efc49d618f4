/*
 * Touch handler for the video activity. On each touch event of any action it opens the
 * click-through URL through a UrlHandler limited to a copy of UrlHandler.DEFAULT_ACTIONS. When
 * handling succeeds it tells the ad unit's rewarded listener about the click. It also fires every
 * click-tracking URL through NetworkUtil.trackUrls. The model and ad unit id are read from the
 * shared VastActivity.
 */
package ads.vast.player;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.tornerel.ads.core.api.listener.RewardedVideoAdListener;
import com.tornerel.ads.core.internal.creative.vast.VastActivity;
import com.tornerel.ads.core.internal.creative.vast.model.ClickTracking;
import com.tornerel.ads.core.internal.creative.vast.model.VideoClicks;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import app.sdk.ads.module.webview.UrlAction;
import app.sdk.ads.module.webview.UrlHandler;
import common.util.NetworkUtil;

public class ClickThroughListener implements View.OnTouchListener {
    public final VastActivity activity;

    public ClickThroughListener(VastActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        EnumSet<UrlAction> permittedTypes = EnumSet.of(UrlAction.NOOP);

        UrlHandler.UrlHandlingListener linearListener = UrlHandler.defaultUrlHandlingListener;
        UrlHandler.AdLoadListener clickTracking = UrlHandler.defaultAdLoadListener;
        // This replaces the NOOP-only set just above, so the handler is allowed its own copy of
        // the default actions.
        permittedTypes = EnumSet.copyOf(UrlHandler.DEFAULT_ACTIONS);

        linearListener = new UrlHandler.UrlHandlingListener() {
            @Override
            public void urlHandlingSucceeded(@NonNull final String url, @NonNull final UrlAction clickType) {
                // The listener is looked up by ad unit id when the click succeeds, not when the
                // handler is built.
                RewardedVideoAdListener listener = RewardedListenerCache.getInstance().listeners.get(activity.adUnitId);
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void urlHandlingFailed(@NonNull final String url, @NonNull final UrlAction clickType) {
            }
        };

        UrlHandler linearClickThroughHandler = new UrlHandler(
                permittedTypes,
                linearListener,
                clickTracking,
                null);
        // The click-through URL is read from the model only when videoClicks is present.
        if (activity.vastModel.videoClicks != null) {
            linearClickThroughHandler.handleUrl(activity, activity.vastModel.videoClicks.getClickThrough());
        }

        // Collect the click tracking urls of the video
        VastModel vastModel = activity.vastModel;
        List<String> list = new ArrayList<>();
        VideoClicks videoClicks = vastModel.videoClicks;
        // Null tracking entries are skipped, but an entry whose value is null is still added to
        // the list.
        if (videoClicks != null) {
            List<ClickTracking> clickTrackings = videoClicks.getClickTracking();
            if (clickTrackings != null && !clickTrackings.isEmpty()) {
                for (ClickTracking tracking : clickTrackings) {
                    if (tracking != null) {
                        list.add(tracking.getValue());
                    }
                }
            }
        }
        NetworkUtil.trackUrls(activity, list);
        // Returning false leaves the touch unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
