/*
 * Places a finished ad view into a container view. If the ad's vendor is on the configured
 * highlight list, the view is first wrapped in a colored frame. Each placement holds its placement
 * config entity, the provider of the ad it shows, and color and layout state that attachToGroup
 * fills in and reuses on later calls. Subclasses override applyViewStyle to restyle the ad view.
 * attachToGroup reads the highlight colors and border width from AdConfigs, then adds either the
 * bare view or the frame to the container.
 */
package app.lib.core.ads.placement;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.welvelix.common.ad.R;

import ad.presenter.AdType2;
import app.ads.model.AdConfigPair;
import app.ads.model.AdPresenterEntity;
import app.ads.model.ProviderEntity;
import app.core.ThemeHelper;
import app.core.ThinkLog;
import app.files.ArrayUtils;
import ads.core.AdConfigs;

public abstract class AdPlacement {
    public static ThinkLog LOG = ThinkLog.forTag("BaseAdPlacement");
    /**
     * Provider of the ad currently shown. Its vendor decides whether attachToGroup builds the
     * highlight frame, and null means no frame.
     */
    public ProviderEntity adSource;
    /**
     * Created on the first attachToGroup call as MATCH_PARENT by WRAP_CONTENT and reused for every
     * later attach; assigning it beforehand overrides that default.
     */
    public ViewGroup.MarginLayoutParams layoutParams;
    public int backgroundColor;
    public int borderColor;
    /**
     * Used only when useFallbackBackground is true and no highlight frame is built; the default 0
     * is a fully transparent color.
     */
    public int fallbackBackgroundColor = 0;
    public boolean useFallbackBackground = false;
    public Context appContext;
    public AdPresenterEntity placementConfig;

    public AdPlacement(Context context, String placement) {
        // Keeps the application context rather than the passed one, so the placement holds no
        // reference to an activity.
        this.appContext = context.getApplicationContext();
        // Every placement is registered under the given name with the NativeAndBanner ad type.
        this.placementConfig = new AdPresenterEntity(placement, AdType2.NativeAndBanner);
        ThemeHelper.dpToPx(context, 4.0F);
    }

    /**
     * Forgets the provider of the ad the placement showed.
     */
    public void destroy() {
        this.adSource = null;
    }

    public void applyViewStyle(Context context, View nativeAdView) {
    }

    public void attachToGroup(Context context, View placementView, ViewGroup adContainerView) {
        // Resource colors are the defaults; configured values below replace them only when they
        // parse.
        this.borderColor = ContextCompat.getColor(context, R.color.native_banner_border_highlight_color);
        this.backgroundColor = ContextCompat.getColor(context, R.color.th_dialog_content_bg);
        String color = AdConfigs.getHighlightBorderColor(this.placementConfig);
        // Color.parseColor accepts forms such as "#FF0000" and throws on anything else; a throw is
        // logged and the resource color is kept.
        if (!TextUtils.isEmpty(color)) {
            try {
                borderColor = Color.parseColor(color);
            } catch (Exception e) {
                LOG.logThrowable(e);
            }
        }

        AdPresenterEntity entity = this.placementConfig;
        AdConfigPair entity2 = AdConfigs.getAdConfig(entity.placement, entity.displayName, entity.usesScene);
        // Checks only the app-wide default night mode, so MODE_NIGHT_FOLLOW_SYSTEM counts as day
        // here.
        boolean isNightMode = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES;
        String str = null;
        if (entity2 != null) {
            // The night key wins in night mode; if it is missing or empty, the day key is used,
            // e.g. night mode with only HighlightBackgroundColor set takes that value.
            if (isNightMode) {
                str = entity2.getString("HighlightBackgroundColorNight", null);
            }
            if (TextUtils.isEmpty(str)) {
                str = entity2.getString("HighlightBackgroundColor", null);
            }
        }
        if (!TextUtils.isEmpty(str)) {
            try {
                backgroundColor = Color.parseColor(str);
            } catch (Exception e) {
                LOG.logThrowable(e);
            }
        }
        // The view is detached from any old parent first, because addView throws
        // IllegalStateException for a view that already has a parent.
        adContainerView.removeAllViews();
        if ((placementView.getParent() != null) && (placementView.getParent() instanceof ViewGroup)) {
            ViewGroup parent = (ViewGroup) placementView.getParent();
            parent.removeView(placementView);
        }

        String vendor;
        ProviderEntity providerEntity = this.adSource;
        if (providerEntity != null) {
            vendor = providerEntity.vendor;
        } else {
            vendor = null;
        }

        if (this.layoutParams == null) {
            this.layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        FrameLayout configuredContainer = null;
        if (!TextUtils.isEmpty(vendor)) {
            AdPresenterEntity entity3 = this.placementConfig;
            AdConfigPair entity4 = AdConfigs.getAdConfig(entity3.placement, entity3.displayName, entity3.usesScene);
            String[] highlightVendors = null;
            if (entity4 != null) {
                highlightVendors = entity4.getStringArray("HighlightVendorList", null);
            }
            if (highlightVendors != null && highlightVendors.length > 0) {
                // A first entry of "ALL" matches every vendor; otherwise the vendor must be found
                // in the list by ArrayUtils.contains.
                if (highlightVendors[0].equalsIgnoreCase("ALL") || ArrayUtils.contains(highlightVendors, vendor)) {
                    // The frame's background is the border color and its padding is the border
                    // width, so the border shows as the ring of padding around the ad view.
                    configuredContainer = new FrameLayout(context);
                    configuredContainer.setBackgroundColor(borderColor);
                    AdPresenterEntity entity5 = this.placementConfig;
                    AdConfigPair entity6 = AdConfigs.getAdConfig(entity5.placement, entity5.displayName, entity5.usesScene);
                    float borderWidth = 2;

                    // Border width in dp is 2 with no config; the default config's value when the
                    // remote config lacks the key; otherwise the remote value with 2 as fallback.
                    // E.g. remote without the key and default 3 gives padding dpToPx(3).
                    if (entity6 == null) {
                        // 没有配置时使用默认宽度
                    } else if (entity6.defaultConfig != null && !entity6.remoteConfig.hasKey("HighlightBorderWidth")) {
                        // 远程配置中没有此 key 时使用默认配置
                        borderWidth = entity6.defaultConfig.getInt("HighlightBorderWidth", 2);
                    } else {
                        borderWidth = entity6.remoteConfig.getInt("HighlightBorderWidth", 2);
                    }

                    int dp = ThemeHelper.dpToPx(context, borderWidth);
                    configuredContainer.setPadding(dp, dp, dp, dp);

                    // Inside the frame the ad view gets the highlight background and the
                    // container's padding, so its content keeps the same inset it would have
                    // unframed.
                    placementView.setBackgroundColor(backgroundColor);
                    placementView.setPadding(adContainerView.getPaddingLeft(), adContainerView.getPaddingTop(), adContainerView.getPaddingRight(), adContainerView.getPaddingBottom());

                    if ((placementView.getParent() != null) && (placementView.getParent() instanceof ViewGroup)) {
                        ViewGroup parent = (ViewGroup) placementView.getParent();
                        parent.removeView(placementView);
                    }

                    configuredContainer.addView(placementView, this.layoutParams);
                }
            }
        }

        // Without a frame the view goes straight into the container, with the fallback background
        // only if that was requested.
        if (configuredContainer == null) {
            if (useFallbackBackground) {
                placementView.setBackgroundColor(fallbackBackgroundColor);
            }
            adContainerView.addView(placementView, this.layoutParams);

        } else {
            // The frame gets its own fresh params while the ad view inside it keeps the shared
            // layoutParams.
            adContainerView.addView(configuredContainer, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
