/*
 * Sets up the mediation ad SDK for TorneRel and converts values between the two. init starts the
 * SDK once, using a registered MobrainGlobalConfig when there is one and fixed defaults otherwise.
 * The TorneRel download-confirm setting is turned into network-type arrays and per-network confirm
 * policies. Getters turn the string extras map of each request into typed values with defaults,
 * and addAdnExtras writes back the keys that some of those getters read. The remove-after-dislike
 * fallback depends on state that init stores, so it only takes the global value once init has run
 * with a global config.
 */
package com.tornerel.ads.mediation.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.api.BaiduExtraOptions;
import com.bytedance.msdk.api.BaiduRequestParameters;
import com.bytedance.msdk.api.GDTExtraOption;
import com.bytedance.msdk.api.TTAdConfig;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.TTVideoOption;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.Network;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.mediation.networkconfig.MobrainGlobalConfig;

import java.util.Map;

public class MobrainHelper {
    public static final String TAG = "MobrainHelper";

    /**
     * Keys into the per-request extras map. The int-valued getters trim the value and use their
     * default when it is missing or blank; the plain string getters return the raw value or null.
     */
    public static final String KEY_APP_ID = "app_id";
    public static final String KEY_CODE_ID = "code_id";

    public static final String KEY_SPLASH_BACKFILL_NETWORK = "splash_backfill_network";
    public static final String KEY_SPLASH_BACKFILL_NETWORK_ADUNIT_ID = "splash_backfill_network_adunit_id";
    public static final String KEY_SPLASH_BACKFILL_NETWORK_APP_ID = "splash_backfill_network_app_id";

    public static final String KEY_INTERSTITIAL_MODE = "interstitial_mode";
    public static final String KEY_REWARDEDVIDEO_MODE = "rewardedvideo_mode";
    public static final String KEY_SPLASH_MODE = "splash_mode";
    public static final String KEY_FEEDLIST_MODE = "feedlist_mode";
    public static final String KEY_ORIENTATION = "orientation";
    public static final String KEY_EXPRESS_INTERSTITIAL_SIZE = "express_interstitial_size"; // 模板渲染插屏的期望大小

    /**
     * These three keys are written by addAdnExtras and read back by getAdNetworkRitId,
     * getAdNetworkPlatform and getPreEcpm, so both sides must use the same strings.
     */
    public static final String KEY_AdNetworkRitId = "adnetwork_ritid";
    public static final String KEY_AdNetworkPlatformId = "adnetwork_platform_id";
    public static final String KEY_PreEcpm = "pre_ecpm";

    /**
     * Written in this class only by init, while holding the class lock, so that initialization
     * happens once per process.
     */
    public static boolean mHasInit = false;
    /**
     * Stays null until init runs with a global config; isRemoveAdAfterClickDislike falls back to
     * it when the ad unit gives no value.
     */
    public static Boolean mGlobalRemoveAdAfterClickDislike;

    /**
     * Synchronized so that concurrent callers cannot both pass the mHasInit check. The application
     * context is passed on, so any Context works.
     */
    public static synchronized void init(Context context, String appId) {

        LogUtil.d(TAG, "Mobrain SDK Version: " + getSdkVersion() + ", Mediation SDK Version: " + getMediationVersion() + ", "
                + "TorneRel Version Must >= 1.16.6");
        // The version line above is logged before this check, so every call logs it. The flag is
        // set before any SDK work, so a later call returns at once even if the first one threw
        // partway through.
        if (mHasInit) {
            return;
        }
        mHasInit = true;

        // Each branch below maps the TorneRel download-confirm setting to the network types passed
        // to the SDK. An empty array is passed for setting 2, and any value other than 2, 3 or 4
        // uses the full list.
        int[] directDownloadNetworkType = new int[0];
        // Example: a setting of 4 gives the single-element array {4}, and a setting of 0 falls to
        // default and gives all five values.
        switch (TorneRelAds.getDefault().getDownloadConfirmNetwork()) {
            case 3:
                LogUtil.d(TAG, "directDownloadNetworkType: MOBILE");
                directDownloadNetworkType = new int[]{5, 3, 2, 1};
                break;
            case 4:
                LogUtil.d(TAG, "directDownloadNetworkType: WIFI");
                directDownloadNetworkType = new int[]{4};
                break;
            case 2:
                LogUtil.d(TAG, "directDownloadNetworkType: NONE");
                directDownloadNetworkType = new int[0];
                break;
            default:
                LogUtil.d(TAG, "directDownloadNetworkType: ALL");
                directDownloadNetworkType = new int[]{4, 5, 3, 2, 1};
                break;
        }

        // Null when no MobrainGlobalConfig is registered, which selects the default branch below.
        MobrainGlobalConfig globalConfig = NetworkConfigs.getGlobalNetworkConfig(MobrainGlobalConfig.class);
        LogUtil.d(TAG, globalConfig != null ? "Has MobrainGlobalConfig" : "Don't Has MobrainGlobalConfig");
        // Debug logging is switched on before either initialize call, so it is already active when
        // the SDK starts.
        if (isDebugMode()){
            Logger.openDebugMode();
        }
        if (globalConfig != null) {
            LogUtil.d(TAG, "TTMediationAdSdk.initialize With MobrainGlobalConfig");
            // 商业版中除了初始化时的全局广告拒绝后是否移除广告，代码位级别也有对应的配置，并且代码位级别的优先级较高
            mGlobalRemoveAdAfterClickDislike = globalConfig.isRemoveAdAfterClickDislike();
            LogUtil.d(TAG, "Global RemoveAdAfterClickDislike: " + mGlobalRemoveAdAfterClickDislike);

            // Every Pangle option here comes from the global config, except the download network
            // types, which come from the switch above.
            TTAdConfig.Builder builder = new TTAdConfig.Builder()
                        .appId(appId)
                        .appName(getAppName(context.getApplicationContext()))
                        .openDebugLog(isDebugMode())
                        .usePangleTextureView(true)
                        .isPanglePaid(globalConfig.isPanglePaid())
                        .setKeywords(globalConfig.getPangleKeywords())
                        .data(globalConfig.getPangleData())
                        .setPangleTitleBarTheme(globalConfig.getPangleTitleBarTheme())
                        .allowPangleShowNotify(globalConfig.allowPangleShowNotify())
                        .allowPangleShowPageWhenScreenLock(
                                globalConfig.allowPangleShowPageWhenScreenLock())
                        .setPangleDirectDownloadNetworkType(directDownloadNetworkType)
                        .needPangleClearTaskReset();
            // The controller is set only when one is configured, so otherwise the builder keeps
            // its own default.
            if (globalConfig.getCustomController() != null) {
                builder.customController(globalConfig.getCustomController());
            }
            TTAdConfig ttAdConfig = builder.build();
            TTMediationAdSdk.initialize(context.getApplicationContext(),ttAdConfig);
        } else {
            LogUtil.d(TAG, "TTMediationAdSdk.initialize With Default Config");
            // The default config allows notifications and showing the page on the lock screen. It
            // sets no paid flag, keywords, data or title bar theme.
            TTAdConfig ttAdConfig = new TTAdConfig.Builder()
                    .appId(appId)
                    .appName(getAppName(context.getApplicationContext()))
                    .openDebugLog(isDebugMode())
                    .usePangleTextureView(true)
                    .allowPangleShowNotify(true)
                    .allowPangleShowPageWhenScreenLock(true)
                    .setPangleDirectDownloadNetworkType(directDownloadNetworkType)
                    .needPangleClearTaskReset()
                    .build();
            TTMediationAdSdk.initialize(context.getApplicationContext(),ttAdConfig);
        }
        // Runs after initialize in both branches, and only on the first call because of the early
        // return.
        MobrainEventCallback.registerEventCallback();
    }

    // 初始化穿山甲
    public static void initToutiao(Context context, String appId, MobrainGlobalConfig globalConfig, int[] directDownloadNetworkType) {
        // Initializes the Pangle SDK directly, not through the mediation SDK, with the same global
        // options and the same default fallback as init. It also turns off multi-process support
        // and asks for async init. The caller supplies the download network type array.
        if (globalConfig != null) {
            LogUtil.d(TAG, "TTAdSdk.init With MobrainGlobalConfig");
            com.bytedance.sdk.openadsdk.TTAdConfig.Builder builder = new com.bytedance.sdk.openadsdk.TTAdConfig.Builder()
                    .appId(appId)
                    .appName(getAppName(context.getApplicationContext()))
                    .useTextureView(true)
                    .paid(globalConfig.isPanglePaid())
                    .keywords(globalConfig.getPangleKeywords())
                    .data(globalConfig.getPangleData())
                    .titleBarTheme(globalConfig.getPangleTitleBarTheme())
                    .allowShowNotify(globalConfig.allowPangleShowNotify())
                    .debug(isDebugMode())
                    .allowShowPageWhenScreenLock(
                            globalConfig.allowPangleShowPageWhenScreenLock())
                    .directDownloadNetworkType(directDownloadNetworkType)
                    .supportMultiProcess(false)
                    .asyncInit(true);
            if (globalConfig.getCustomController() != null) {
                builder.customController(globalConfig.getCustomController());
            }
            com.bytedance.sdk.openadsdk.TTAdConfig config = builder.build();
            TTAdSdk.init(context.getApplicationContext(),config);

        } else {
            LogUtil.d(TAG, "TTAdSdk.init With Default Config");
            com.bytedance.sdk.openadsdk.TTAdConfig config = new com.bytedance.sdk.openadsdk.TTAdConfig.Builder()
                    .appId(appId)
                    .appName(getAppName(context.getApplicationContext()))
                    .useTextureView(true)
                    .allowShowNotify(true)
                    .allowShowPageWhenScreenLock(true)
                    .debug(isDebugMode())
                    .directDownloadNetworkType(directDownloadNetworkType)
                    .supportMultiProcess(false)
                    .asyncInit(true)
                    .build();
            TTAdSdk.init(context.getApplicationContext(),config);
        }
    }

    public static void registerConfigCallback(TTSettingConfigCallback ttSettingConfigCallback) {
        // If the config has already loaded, the callback runs at once on the caller's thread
        // instead of being registered. Callers therefore get configLoad either way, without
        // checking first.
        if (TTMediationAdSdk.configLoadSuccess()){
            ttSettingConfigCallback.configLoad();
        }else {
            TTMediationAdSdk.registerConfigCallback(ttSettingConfigCallback);
        }
    }

    public static void unregisterConfigCallback(TTSettingConfigCallback ttSettingConfigCallback) {
    }

    /**
     * isSplash sets both the overall mute flag and GDT auto-play mute, so splash video starts
     * muted and other formats do not. The confirm policies come from the three getters below, so
     * each call reflects the current TorneRel setting.
     */
    public static TTVideoOption getVideoOption(boolean isSplash) {
        GDTExtraOption gdtOption = new GDTExtraOption.Builder()
                .setFeedExpressType(2)
                .setGDTAutoPlayMuted(isSplash)
                .setAutoPlayPolicy(1)
                .setDownAPPConfirmPolicy(getGDTDownAPPConfirmPolicy())
                .build();
        // The Baidu option gets its policy from getBaiduDownAPPConfirmPolicy through
        // setGDTExtraOption, and its request parameters get getBaiduDownloadAppConfirmPolicy.
        BaiduExtraOptions baiduOption = new BaiduExtraOptions.Builder()
                .setGDTExtraOption(getBaiduDownAPPConfirmPolicy())
                .setCacheVideoOnlyWifi(true)
                .setBaiduRequestParameters(new BaiduRequestParameters.Builder()
                        .downloadAppConfirmPolicy(getBaiduDownloadAppConfirmPolicy())
                        .build())
                .build();

        return new TTVideoOption.Builder()
                .setMuted(isSplash)
                .setGDTExtraOption(gdtOption)
                .setBaiduExtraOption(baiduOption)
                .build();
    }

    /**
     * Settings 2 and 4 return 0 and log Default. Every other setting, including 3 and the default
     * 0, returns 1 and logs NOConfirm.
     */
    public static int getGDTDownAPPConfirmPolicy() {
        int downloadConfirmNetwork = TorneRelAds.getDefault().getDownloadConfirmNetwork();
        if (downloadConfirmNetwork != 2
                && downloadConfirmNetwork != 4) {

            LogUtil.d(TAG, "GDT DownAPPConfirmPolicy: NOConfirm");
            return 1;
        } else {
            LogUtil.d(TAG, "GDT DownAPPConfirmPolicy: Default");
            return 0;
        }
    }

    /**
     * Same split as the GDT policy with different values: settings 2 and 4 give 2, and every other
     * setting gives 3.
     */
    public static int getBaiduDownAPPConfirmPolicy() {
        int downloadConfirmNetwork = TorneRelAds.getDefault().getDownloadConfirmNetwork();
        if (downloadConfirmNetwork != 2
                && downloadConfirmNetwork != 4) {

            LogUtil.d(TAG, "DownAPPConfirmPolicy: NOConfirm");
            return 3;
        } else {
            LogUtil.d(TAG, "DownAPPConfirmPolicy: Default");
            return 2;
        }
    }

    /**
     * Unlike the two getters above, this one tells 2 and 4 apart. Example: 2 gives 2, 4 gives 1,
     * and 3 or 0 gives 3.
     */
    public static int getBaiduDownloadAppConfirmPolicy() {
        int downloadConfirmNetwork = TorneRelAds.getDefault().getDownloadConfirmNetwork();
        switch (downloadConfirmNetwork) {
            case 2:
                return 2;
            case 4:
                return 1;
            default:
                return 3;
        }
    }

    /**
     * Looked up and logged on every call. It is not cached, so a change in the TorneRel setting is
     * seen on the next call.
     */
    public static boolean isDebugMode() {
        boolean debugMode = TorneRelAds.getDefault().isNetworkDebugMode(Network.MOBRAIN);
        LogUtil.d(TAG, "isDebugMode: " + debugMode);
        return debugMode;
    }

    /**
     * The per-ad-unit value wins, then the global value stored by init, then true. Example: null
     * for the unit with global false gives false; null for both gives true.
     */
    public static boolean isRemoveAdAfterClickDislike(Boolean removeAdAfterClickDislike) {
        // 代码位级别优先
        if (removeAdAfterClickDislike != null) {
            return removeAdAfterClickDislike;
        }
        if (mGlobalRemoveAdAfterClickDislike != null) {
            return mGlobalRemoveAdAfterClickDislike;
        } else {
            return true;
        }
    }

    /**
     * Returns the raw value, untrimmed and without a default, so a missing key gives null.
     */
    public static String getAppId(Map<String, String> extras) {
        // App ID
        String appId = extras.get(KEY_APP_ID);
        LogUtil.d(TAG, KEY_APP_ID + ": " + appId);
        return appId;
    }

    public static String getCodeId(Map<String, String> extras) {
        // Code ID
        String codeId = extras.get(KEY_CODE_ID);
        LogUtil.d(TAG, KEY_CODE_ID + ": " + codeId);
        return codeId;
    }

    /**
     * Defaults to 1, unlike the other mode getters, which default to 0. Example: " 2 " is trimmed
     * and parsed to 2. A non-numeric value makes Integer.parseInt throw NumberFormatException,
     * which is not caught here.
     */
    public static int getFeedListMode(Map<String, String> extras) {
        int feedListMode = 1;
        String widthStr = extras.get(KEY_FEEDLIST_MODE);
        if (widthStr != null && !TextUtils.isEmpty(widthStr.trim())) {
            feedListMode = Integer.parseInt(widthStr.trim());
        }
        LogUtil.d(TAG, KEY_FEEDLIST_MODE + ": " + feedListMode);
        return feedListMode;
    }

    /**
     * Defaults to 0 when the key is missing or blank. A non-numeric value throws
     * NumberFormatException.
     */
    public static int getInterstitialMode(Map<String, String> extras) {
        int interstitialMode = 0;
        String widthStr = extras.get(KEY_INTERSTITIAL_MODE);
        if (widthStr != null && !TextUtils.isEmpty(widthStr.trim())) {
            interstitialMode = Integer.parseInt(widthStr.trim());
        }
        LogUtil.d(TAG, KEY_INTERSTITIAL_MODE + ": " + interstitialMode);
        return interstitialMode;
    }

    /**
     * Same pattern as getInterstitialMode, with a default of 0.
     */
    public static int getRewardedVideoMode(Map<String, String> extras) {
        int rewardedvideoMode = 0;
        String widthStr = extras.get(KEY_REWARDEDVIDEO_MODE);
        if (widthStr != null && !TextUtils.isEmpty(widthStr.trim())) {
            rewardedvideoMode = Integer.parseInt(widthStr.trim());
        }
        LogUtil.d(TAG, KEY_REWARDEDVIDEO_MODE + ": " + rewardedvideoMode);
        return rewardedvideoMode;
    }

    /**
     * Same pattern as getInterstitialMode, with a default of 0.
     */
    public static int getSplashMode(Map<String, String> extras) {
        int splashMode = 0;
        String widthStr = extras.get(KEY_SPLASH_MODE);
        if (widthStr != null && !TextUtils.isEmpty(widthStr.trim())) {
            splashMode = Integer.parseInt(widthStr.trim());
        }
        LogUtil.d(TAG, KEY_SPLASH_MODE + ": " + splashMode);
        return splashMode;
    }

    public static String getSplashBackfillNetworkAdUnitId(Map<String, String> extras) {
        // splashBackfillNetwork AdUnitId
        String splashBackfillNetworkAdUnitId = extras.get(KEY_SPLASH_BACKFILL_NETWORK_ADUNIT_ID);
        LogUtil.d(TAG, KEY_SPLASH_BACKFILL_NETWORK_ADUNIT_ID + ": " + splashBackfillNetworkAdUnitId);
        return splashBackfillNetworkAdUnitId;
    }

    public static String getSplashBackfillNetworkAppId(Map<String, String> extras) {
        // splashBackfillNetwork AppId
        String gdtSplashBackfillNetworkAppId = extras.get(KEY_SPLASH_BACKFILL_NETWORK_APP_ID);
        LogUtil.d(TAG, KEY_SPLASH_BACKFILL_NETWORK_APP_ID + ": " + gdtSplashBackfillNetworkAppId);
        return gdtSplashBackfillNetworkAppId;
    }

    /**
     * Starts from the UNKNOWN network id, so a missing or blank value resolves through
     * Network.fromId to UNKNOWN. A non-numeric value throws NumberFormatException.
     */
    public static Network getSplashBackFillNetwork(Map<String, String> extras) {

        // splashBackfillNetwork
        int gdtOrbaiduSplashBackfillNetwork = Network.UNKNOWN.getNetworkId();
        String splashBackFillNetworkStr = extras.get(KEY_SPLASH_BACKFILL_NETWORK);
        if (splashBackFillNetworkStr != null && !TextUtils.isEmpty(splashBackFillNetworkStr.trim())) {
            gdtOrbaiduSplashBackfillNetwork = Integer.parseInt(splashBackFillNetworkStr.trim());
        }
        LogUtil.d(TAG, KEY_SPLASH_BACKFILL_NETWORK + ": " + gdtOrbaiduSplashBackfillNetwork);
        return Network.fromId(gdtOrbaiduSplashBackfillNetwork);
    }

    /**
     * Defaults to 1 when the key is missing or blank. The parsed number is returned without any
     * range check.
     */
    public static int getOrientation(Map<String, String> extras) {
        int orientation = 1;
        String orientationStr = extras.get(KEY_ORIENTATION);
        if (orientationStr != null && !TextUtils.isEmpty(orientationStr.trim())) {
            orientation = Integer.parseInt(orientationStr.trim());
        }
        LogUtil.d(TAG, KEY_ORIENTATION + ": " + orientation);
        return orientation;
    }

    /**
     * Defaults to 0 when the key is missing or blank, and non-numeric text throws
     * NumberFormatException.
     */
    public static int getExpressInterstitialSize(Map<String, String> extras) {
        int size = 0;
        String sizeStr = extras.get(KEY_EXPRESS_INTERSTITIAL_SIZE);
        if (sizeStr != null && !TextUtils.isEmpty(sizeStr.trim())) {
            size = Integer.parseInt(sizeStr.trim());
        }
        LogUtil.d(TAG, KEY_EXPRESS_INTERSTITIAL_SIZE + ": " + size);
        return size;
    }

    /**
     * Returns the rit id that addAdnExtras stored, or null if the key is absent.
     */
    public static String getAdNetworkRitId(Map<String, String> extras) {

        return extras.get(KEY_AdNetworkRitId);
    }

    /**
     * Reverses addAdnExtras. The stored value is already a TorneRel network id, so Network.fromId
     * is applied directly without getNetwork. A missing or blank value gives UNKNOWN.
     */
    public static Network getAdNetworkPlatform(Map<String, String> extras) {
        Network network = Network.UNKNOWN;

        String platform = extras.get(KEY_AdNetworkPlatformId);
        if (platform != null && !TextUtils.isEmpty(platform.trim())) {
            network = Network.fromId(Integer.parseInt(platform.trim()));
        }
        return network;
    }

    /**
     * Unlike the int getters, a parse failure is caught and printed, and the method returns 0. A
     * missing key also gives 0, because addAdnExtras skips non-positive prices.
     */
    public static float getPreEcpm(Map<String, String> extras) {
        float preEcpm = 0;

        String price = extras.get(KEY_PreEcpm);
        if (price != null && !TextUtils.isEmpty(price.trim())) {
            try {
                preEcpm = Float.parseFloat(price.trim());
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        return preEcpm;
    }

    /**
     * Any exception or error, including a label that is not a String when cast, is printed and
     * leaves the result empty.
     */
    public static String getAppName(Context context) {
        String appName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            appName = (String) packageManager.getApplicationLabel(
                    packageManager.getApplicationInfo(context.getPackageName(), 0));
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return appName;
    }

    public static String getSdkVersion() {
        return TTMediationAdSdk.getSdkVersion();
    }

    /**
     * A fixed string that init logs next to the SDK version.
     */
    public static String getMediationVersion() {
        return "2.6.1.0.0";
    }

    /**
     * Groups SDK codes into TorneRel error types by exact values and one range. Example: 40015
     * lies in 40000..40029 and gives INVALID_REQUEST, 20001 gives NO_FILL, and an unlisted code
     * such as 50000 gives INTERNAL_ERROR.
     */
    public static AdError getAdError(com.bytedance.msdk.api.AdError adError) {
        int errorCode = adError.code;
        AdError error;
        if (errorCode == 20003 || (errorCode >= 40000
                && errorCode <= 40029) || errorCode == -8 || errorCode == -9) {
            error = AdError.INVALID_REQUEST();
        } else if (errorCode == 20002 || errorCode == -2) {
            error = AdError.NETWORK_ERROR();
        } else if (errorCode == 20001) {
            error = AdError.NO_FILL();
        } else if (errorCode == 10003 || errorCode == 4011 || errorCode == 107) {
            error = AdError.TIMEOUT();
        } else {
            error = AdError.INTERNAL_ERROR();
        }
        // The third-party code and message are appended only when that message differs from the
        // SDK message, so the same text is not shown twice.
        if (adError.message.equals(adError.thirdSdkErrorMessage)) {
            error.appendError(errorCode, adError.message);
        } else {
            error.appendError(errorCode, adError.message
                    + "[code: " + adError.thirdSdkErrorCode + ", message: " + adError.thirdSdkErrorMessage + "]");
        }
        return error;
    }

    /**
     * Builds a log string. The bracketed third-party part is added only when that message is
     * non-empty and differs from the main message.
     */
    public static String getAdErrorDesc(com.bytedance.msdk.api.AdError adError) {
        StringBuilder sb = new StringBuilder("code: ");
        sb.append(adError.code);
        sb.append(", message: ");
        sb.append(adError.message);
        if (!TextUtils.isEmpty(adError.thirdSdkErrorMessage)
                && !adError.message.equals(adError.thirdSdkErrorMessage)) {
            sb.append("[").append("thirdSdkErrorCode: ").append(adError.thirdSdkErrorCode)
                    .append(", thirdSdkErrorMessage: ").append(adError.thirdSdkErrorMessage).append("]");
        }
        return sb.toString();
    }

    public static void addAdnExtras(Map<String, String> adnExtras, int platformId, String ritId, String ecpm) {
        // The SDK's platform id is translated through getNetwork and stored as a TorneRel network
        // id, so getAdNetworkPlatform can read it back with Network.fromId.
        adnExtras.put(KEY_AdNetworkPlatformId, String.valueOf(getNetwork(platformId).getNetworkId()));
        adnExtras.put(KEY_AdNetworkRitId, ritId);
        // ecpm is divided by 100 before storing. Example: "250" is stored as "2.5". Zero or
        // negative prices are skipped, and a parse failure is printed and skipped, so getPreEcpm
        // then returns 0.
        if (!TextUtils.isEmpty(ecpm)) {
            try {
                float price = Float.parseFloat(ecpm);
                if (price > 0) {
                    adnExtras.put(KEY_PreEcpm, String.valueOf(price / 100));
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps the mediation SDK's network ids to TorneRel networks. Ids not listed, including 0, map
     * to UNKNOWN.
     */
    public static Network getNetwork(int adNetworkId) {
        switch (adNetworkId) {
            case 1:
                return Network.TOUTIAO;
            case 3:
                return Network.GDT;
            case 2:
                return Network.ADMOB;
            case 4:
                return Network.MINTEGRAL;
            case 6:
                return Network.BAIDU;
            case 5:
                return Network.UNITY;
            case 7:
                return Network.KUAISHOU;
            case 8:
                return Network.SIGMOB;
            default:
                return Network.UNKNOWN;
        }
    }

    /**
     * Gives a readable label for an interaction type for logging. Types 2 to 5 have names, and any
     * other value gives "Unknown".
     */
    public static String getInteractionTypeDesc(int interactionType) {
        switch (interactionType) {
            case 2:
                return "Browser";
            case 3:
                return "Loading Page";
            case 4:
                return "Download";
            case 5:
                return "Dial";
            default:
                return "Unknown";
        }
    }
}
