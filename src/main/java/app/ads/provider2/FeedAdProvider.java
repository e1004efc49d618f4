/*
 * Supplies native feed ads to the app's ad framework by wrapping the ad SDK's FeedList and Feed
 * objects. The constructor reads the scene id, count and size settings from the provider's remote
 * config. createView checks that a feed list and a feed are present and ready. It then binds the
 * inherited layout resource and view ids into the SDK's NativeAdLayout and asks the feed for a
 * view under the scene id. Finally it makes the media image fill its area and records a show.
 */
package app.ads.provider2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedList;
import com.tornerel.ads.core.api.ad.nativead.layout.InteractiveArea;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;

import app.core.ThinkLog;
import app.ads.model.AdMarker;
import app.ads.model.ProviderEntity;
import ads.provider.NativeAdProvider;
import app.remoteconfig.JsonObjectReader;

/**
 * Native feed ad provider over a TorneRel FeedList. Config keys are read once at construction, and
 * with no config every field stays at its Java default (null sceneId, zero counts and sizes).
 */
public class FeedAdProvider extends NativeAdProvider {
    /**
     * Shared by every instance, and reportError writes through it.
     */
    public static final ThinkLog LOG6 = ThinkLog.forTag("ModooPlayNativeAdProvider");
    public final String unitId;
    public FeedList feedList;
    public Feed feed;
    /**
     * Passed to feed.getView on every createView. It is null when the provider has no config, and
     * an empty string when the config lacks the key.
     */
    public String sceneId;
    /**
     * Defaults to 3 only when a config exists but has no feed_ad_count key; with no config it
     * stays 0.
     */
    public int feedAdCount;
    /**
     * Width and height are 0 both when the keys are absent and when there is no config.
     */
    public int feedWidth;
    public int feedHeight;

    public FeedAdProvider(Context context, ProviderEntity providerEntity, @NonNull String unitId) {
        super(context, providerEntity);
        this.unitId = unitId;
        JsonObjectReader config = providerEntity.config;
        if (config != null) {
            sceneId = config.reader.getString(config.object, "scene_id", "");
            feedAdCount = config.getInt("feed_ad_count", 3);
            feedWidth = config.getInt("feed_width", 0);
            feedHeight = config.getInt("feed_height", 0);
        }
    }

    @Override
    public String getAdUnitId() {
        return unitId;
    }

    @Override
    public View createView(Context context, AdMarker adMarker) {
        // Each of the three guards reports through reportError and returns null, so callers of
        // createView must handle a null view.
        if (feedList == null) {
            reportError("mNativeAd is null");
            return null;
        }
        if (!feedList.isReady()) {
            reportError("Not loaded, cancel processViews");
            return null;
        }
        if (feed == null) {
            reportError("mFeed == null, cancel processViews");
            return null;
        }
        // The post-processing below looks up adConfig.mediaId, so it must stay the id passed as
        // the media view layout.
        NativeAdLayout nativeAdLayout =
                NativeAdLayout.Builder()
                        .setLayoutId(layoutRes)
                        .setTitleId(adConfig.titleId)
                        .setAdChoicesLayoutId(adConfig.adChoicesId)
                        .setBodyId(adConfig.bodyId)
                        .setCallToActionId(adConfig.callToActionId)
                        .setIconLayoutId(adConfig.iconId)
                        .setMediaViewLayoutId(adConfig.mediaId)
                        .setInteractiveArea(
                                InteractiveArea.Builder()
                                        .addTitle()
                                        .addBody()
                                        .addCallToAction()
                                        .addIconLayout()
                                        .addMediaViewLayout()
                                        .addCustomView()
                                        .build())
                        .build();
        // A null view from the feed returns null without reporting an error or tracking a show.
        View contentView = feed.getView(sceneId, nativeAdLayout);
        if (contentView == null) {
            return null;
        }
        // Make the image inside the media view layout fill its area
        if (adConfig.mediaId > 0) {
            ViewGroup viewGroup = contentView.findViewById(adConfig.mediaId);
            if (viewGroup != null && viewGroup.getChildCount() > 0) {
                // Only the last child of the media layout is examined. For children [placeholder,
                // FrameLayout[ImageView]], the FrameLayout is taken, centered if possible, and its
                // first child is cropped.
                View view = viewGroup.getChildAt(viewGroup.getChildCount() - 1);
                if (view instanceof ImageView) {
                    ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
                    // Only RelativeLayout parameters get the centering rule; a wrapper under any
                    // other parent type keeps its position.
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    if (layoutParams instanceof RelativeLayout.LayoutParams) {
                        ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_IN_PARENT);
                    }
                    view = ((ViewGroup) view).getChildAt(0);
                    if (view instanceof ImageView) {
                        ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                }
            }
        }

        // The show is tracked only once a view has actually been produced.
        trackShow();
        return contentView;
    }

    /**
     * Logs the message as an error and records an ad_provider_error event carrying the same
     * message.
     */
    public final void reportError(@NonNull String msg) {
        LOG6.error(msg);
        trackEvent("ad_provider_error", msg);
    }
}
