/*
 * Holds process-wide analytics settings as mutable static fields that other classes read and write
 * directly, with no locking. The two threshold getters prefer a remote-config value and fall back
 * to the local field when the remote string is empty or unparsable, or when the lookup throws.
 * pullExpiredDate starts a background GET of expiredDateUrl through HttpRequestTask, whose success
 * path stores the parsed result in expiredDate and refreshTime.
 */
package app.analytics.event;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.core.ThemeHelper;
import app.log.LogMessages;

public class AnalyticsConfig {
    /**
     * Fully qualified ad SDK activity class names, filled once by the static block when the class
     * loads.
     */
    public static List<String> adActivityClasses = new ArrayList();
    public static boolean debugMode = false;
    /**
     * 3600 seconds is one hour.
     */
    public static long timerIntervalSeconds = 3600L;
    /**
     * 86400 seconds is one day.
     */
    public static long expiryDurationSeconds = 86400L;
    public static boolean firebaseEnabled = false;
    public static boolean initialized = false;
    public static boolean clickTrackingEnabled = false;
    public static boolean impressionTrackingEnabled = false;
    public static boolean reportingEnabled = true;
    public static boolean sendEventsEnabled = true;
    @Deprecated
    public static boolean useLegacyReporting = false;
    @Deprecated
    public static boolean legacyMode = false;
    /**
     * Local fallback for getBounceRateThreshold, and as text for RemoteConfigReader; the duration
     * given to AnalyticsReporter.interruptTimer2 is compared against the resulting threshold.
     */
    public static long bounceRateThreshold = 180L;
    public static long earlyClickThreshold = 180L;
    public static String expiredDateUrl = "";
    public static long refreshTime = 0L;
    public static long expiredDate = 0L;
    public static long lastRefreshTime = 0L;

    // Activity classes that belong to ad SDKs.
    static {
        adActivityClasses.add("com.google.android.gms.ads.AdActivity");
        adActivityClasses.add("com.applovin.adview.AppLovinInterstitialActivity");
        adActivityClasses.add("com.applovin.impl.adview.AppLovinOrientationAwareInterstitialActivity");
        adActivityClasses.add("com.applovin.sdk.AppLovinWebViewActivity");
        adActivityClasses.add("com.mopub.common.privacy.ConsentDialogActivity");
        adActivityClasses.add("com.mopub.common.MoPubBrowser");
        adActivityClasses.add("com.mopub.mobileads.MoPubActivity");
        adActivityClasses.add("com.mopub.mobileads.MraidActivity");
        adActivityClasses.add("com.mopub.mobileads.RewardedMraidActivity");
        adActivityClasses.add("com.mopub.mobileads.MraidVideoPlayerActivity");
        adActivityClasses.add("com.facebook.ads.AudienceNetworkActivity");
        adActivityClasses.add("com.facebook.ads.internal.ipc.RemoteANActivity");
        adActivityClasses.add("com.inmobi.rendering.InMobiAdActivity");
        adActivityClasses.add("com.fyber.inneractive.sdk.activities.InneractiveFullscreenAdActivity");
        adActivityClasses.add("com.fyber.inneractive.sdk.activities.InneractiveInternalBrowserActivity");
        adActivityClasses.add("com.brandio.ads.DioTranslucentActivity");
        adActivityClasses.add("com.adcolony.sdk.AdColonyInterstitialActivity");
    }

    public AnalyticsConfig() {
    }

    public static long getTimeoutSeconds() {
        return 600L;
    }

    /**
     * The remote string is parsed as a long, so a remote "120" returns 120. A value such as "abc"
     * throws NumberFormatException, which is logged, and the method then returns the field; any
     * unchecked exception from the reader takes the same path.
     */
    public static long getBounceRateThreshold() {
        try {
            String threshold = RemoteConfigReader.getBounceRateThresholdString();
            if (!TextUtils.isEmpty(threshold)) {
                return Long.parseLong(threshold);
            }
        } catch (Exception e) {
            ThemeHelper.logWarn(LogMessages.startBuilder("can't get remote bounce rate threshold:").append(e.getMessage()).toString());
        }

        return bounceRateThreshold;
    }

    /**
     * Same flow as getBounceRateThreshold, reading the early-click value and falling back to
     * earlyClickThreshold.
     */
    public static long getEarlyClickThreshold() {
        try {
            String threshold = RemoteConfigReader.getEarlyClickThresholdString();
            if (!TextUtils.isEmpty(threshold)) {
                return Long.parseLong(threshold);
            }
        } catch (Exception e) {
            ThemeHelper.logWarn(LogMessages.startBuilder("can't get remote early click threshold:").append(e.getMessage()).toString());
        }

        return earlyClickThreshold;
    }

    /**
     * Does nothing while expiredDateUrl is empty, which is its initial value. Otherwise it returns
     * at once and the request runs on a new thread; method and body are null, so a plain GET is
     * sent, and 10000 ms is both connect and read timeout.
     */
    public static void pullExpiredDate() {
        ThemeHelper.logInfo("pullExpiredDate");
        if (!TextUtils.isEmpty(expiredDateUrl)) {
            new Thread(new HttpRequestTask(new Thread[1], expiredDateUrl, null, null, new RequestCallback() {

            }, 10000)).start();
        }

    }
}
