/*
 * Answers whether a given guide mode or tip-ball mode is the one remote config currently selects.
 * Each call reads the config value again and lowercases it before checking it against the list,
 * then compares case-insensitively.
 */
package app.coloring.util;

import androidx.annotation.NonNull;

import app.remoteconfig.DefaultRemoteConfigController;

import java.util.Arrays;
import java.util.List;

public final class GuideModes {
    public static final List<String> freshGuideModes = Arrays.asList("initshowguide", "openpicmaskguide", "openpicvideoguide");
    public static final List<String> tipBallModes = Arrays.asList("showtipballbottom", "showtipballcenter", "showtipballlowermiddle");

    /**
     * 远程配置的值不在 freshGuideModes 中时，使用默认的 openpicvideoguide
     */
    public static boolean isFreshGuideMode(@NonNull String mode) {
        String modeLower = DefaultRemoteConfigController.getInstance().getString("app_FreshGuideMode", "openpicvideoguide").toLowerCase();
        if (!freshGuideModes.contains(modeLower)) {
            modeLower = "openpicvideoguide";
        }
        // Example: config "InitShowGuide" lowercases to a listed mode, so
        // isFreshGuideMode("INITSHOWGUIDE") is true; config "foo" falls back, and only
        // openpicvideoguide matches.
        return mode.equalsIgnoreCase(modeLower);
    }

    /**
     * 远程配置的值不在 tipBallModes 中时，使用默认的 showtipballbottom
     */
    public static boolean isTipBallMode(@NonNull String mode) {
        String modeLower = DefaultRemoteConfigController.getInstance().getString("app_ShowTipBallMode", "showtipballbottom").toLowerCase();
        if (!tipBallModes.contains(modeLower)) {
            modeLower = "showtipballbottom";
        }
        return mode.equalsIgnoreCase(modeLower);
    }

}
