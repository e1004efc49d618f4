/*
 * Reads remote config values through the DefaultRemoteConfigController singleton, each with a
 * built-in default, and converts units where needed. Numeric and string keys go straight to
 * getLong or getString. Boolean flags are first passed through createKey and then read with
 * getBooleanWithYesOrNo.
 */
package app.main;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.remoteconfig.DefaultRemoteConfigController;
import app.remoteconfig.RemoteConfigBase;

/**
 * Convenience wrappers for accessing remote-config-driven feature flags used across the UI.
 */
public class RemoteFlags {

    public static long getRewardedAdsAddCount() {
        return DefaultRemoteConfigController.getInstance().getLong("com_RewardedAdsAddCount", 2L);
    }

    /**
     * The remote value is in seconds. For example, the default 20 becomes 20,000 ms.
     */
    public static long getColorFillTipBubbleDelayMs() {
        long delaySeconds = DefaultRemoteConfigController.getInstance().getLong("app_ShowColorFillTipBubbleDelay", 20L);
        return delaySeconds * 1000L;
    }

    /**
     * The remote value is in hours. For example, the default 3 becomes 3 * 3,600,000 = 10,800,000
     * ms.
     */
    public static long getLuckyRewardIntervalMs() {
        long intervalHours = DefaultRemoteConfigController.getInstance().getLong("app_ShowLuckyRewardInterval", 3L);
        return intervalHours * 60L * 60L * 1000L;
    }

    public static long getLuckyRewardCount() {
        return DefaultRemoteConfigController.getInstance().getLong("app_LuckyRewardCount", 4L);
    }

    public static long getPersonalPreferenceTagSubmitCount() {
        return DefaultRemoteConfigController.getInstance().getLong("app_PersonalPreferenceTagSubmitCount", 3L);
    }

    public static boolean isOpenCollectDebugLog() {
        RemoteConfigBase controller = DefaultRemoteConfigController.getInstance();
        // The key goes through createKey before the yes/no lookup, unlike the numeric keys above.
        return controller.getBooleanWithYesOrNo(controller.createKey("app_OpenCollectDebugLog"), false);
    }

    public static boolean isPaintBottomBannerBigStyle() {
        RemoteConfigBase controller = DefaultRemoteConfigController.getInstance();
        return controller.getBooleanWithYesOrNo(controller.createKey("app_IsPaintBottomBannerBigStyle"), false);
    }

    public static boolean isShowBottomMusicButton() {
        RemoteConfigBase controller = DefaultRemoteConfigController.getInstance();
        return controller.getBooleanWithYesOrNo(controller.createKey("app_ShowBottomMusicButton"), false);
    }

    public static boolean isShowGalleryNativeAdItem() {
        RemoteConfigBase controller = DefaultRemoteConfigController.getInstance();
        return controller.getBooleanWithYesOrNo(controller.createKey("app_ShowGalleryNativeAdItem"), false);
    }

    public static boolean isShowMineNativeAdItem() {
        RemoteConfigBase controller = DefaultRemoteConfigController.getInstance();
        return controller.getBooleanWithYesOrNo(controller.createKey("app_ShowMineNativeAdItem"), false);
    }

    public static boolean isPlayColorAreaFillSound() {
        RemoteConfigBase controller = DefaultRemoteConfigController.getInstance();
        // This is the only flag in this class that defaults to true, so the fill sound plays
        // unless the remote config turns it off.
        return controller.getBooleanWithYesOrNo(controller.createKey("app_PlayColorAreaFillSound"), true);
    }

    public static boolean isShouldShowChallengeBadge() {
        RemoteConfigBase controller = DefaultRemoteConfigController.getInstance();
        return controller.getBooleanWithYesOrNo(controller.createKey("app_ShouldShowChallengeBadge"), false);
    }

    public static boolean isShouldShowChristmasLoadingStyle() {
        RemoteConfigBase controller = DefaultRemoteConfigController.getInstance();
        return controller.getBooleanWithYesOrNo(controller.createKey("app_ShouldShowChristmasLoadingStyle"), false);
    }

    public static boolean isShouldShowGreetingCardBadge() {
        RemoteConfigBase controller = DefaultRemoteConfigController.getInstance();
        return controller.getBooleanWithYesOrNo(controller.createKey("app_ShouldShowGreetingCardBadge"), false);
    }

    public static boolean isShouldShowTabFestivalStyle() {
        RemoteConfigBase controller = DefaultRemoteConfigController.getInstance();
        return controller.getBooleanWithYesOrNo(controller.createKey("app_ShouldShowTabFestivalStyle"), false);
    }

    @NonNull
    public static String getColorFillRewardPropsId() {
        DefaultRemoteConfigController controller = DefaultRemoteConfigController.getInstance();
        String value = controller.getString("app_ColorFillRewardPropsId", "gold_coin");
        // A missing, null or empty remote value falls back to "gold_coin", so the result is never
        // null or empty.
        if (TextUtils.isEmpty(value)) {
            value = "gold_coin";
        }
        return value;
    }
}
