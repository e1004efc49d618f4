/*
 * Gathers the Mintegral glue the adapters use: init() starts the SDK once, from the first line
 * item's extras, and small getters read ids and integer modes from the same map. Two fillers copy
 * a Campaign's texts and images into the SDK's AdContentInfo or into an inflated NativeAdLayout.
 */
package com.tornerel.ads.mediation.helper;

import android.content.Context;
import android.text.TextUtils;

import com.mintegral.msdk.MIntegralConstans;
import com.mintegral.msdk.nativex.view.MTGMediaView;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.tracker.contentinfo.AdContentInfo;
import com.tornerel.ads.core.api.utils.LogUtil;

import java.util.Map;

/**
 * Mintegral ("Mobvista") keys of the line item's server extras, SDK start-up and the copying of a
 * campaign into the app's layout and the content info.
 */
public class MintegralHelper {
    public static final String TAG = "MintegralHelper";

    public static final String KEY_APP_ID = "app_id";
    public static final String KEY_APP_KEY = "app_key";
    public static final String KEY_UNIT_ID = "unit_id";
    public static final String KEY_PLACEMENT_ID = "placement_id";
    public static final String KEY_INTERSTITIAL_MODE = "interstitial_mode";
    public static final String KEY_REWARDEDVIDEO_MODE = "rewardedvideo_mode";
    public static final String KEY_FEEDLIST_MODE = "feedlist_mode";

    /**
     * Guards init(); once it is true, no later call reaches the SDK, so later line items' app ids
     * and keys are never used.
     */
    public static boolean mHasInit = false;

    /**
     * Starts the SDK once, with the app id and key of the first line item that asks.
     */
    public static synchronized void init(Context context, Map<String, String> extras) {
        if (mHasInit) {
            return;
        }
        // The flag is set under the class lock before the SDK call, so concurrent first calls
        // cannot both start the SDK.
        mHasInit = true;
        String appId = extras.get(KEY_APP_ID);
        String appKey = extras.get(KEY_APP_KEY);
        LogUtil.d(TAG, "Mintegral SDK Version: " + getSdkVersion() + ", appId: " + appId);
        MIntegralSDKFactory.getMIntegralSDK().init(
                MIntegralSDKFactory.getMIntegralSDK().getMTGConfigurationMap(appId, appKey),
                context.getApplicationContext());
    }

    public static String getSdkVersion() {
        return MIntegralConstans.SDK_VERSION;
    }

    /**
     * Each getter needs a non-null extras map; a missing key gives null.
     */
    public static String getAdUnitId(Map<String, String> extras) {
        return extras.get(KEY_UNIT_ID);
    }

    public static String getPlacementId(Map<String, String> extras) {
        return extras.get(KEY_PLACEMENT_ID);
    }

    /**
     * 0: image, 1: video; missing or blank gives 0.
     */
    public static int getInterstitialMode(Map<String, String> extras) {
        return getInt(extras, KEY_INTERSTITIAL_MODE);
    }

    /**
     * 0: normal, 1: interactive; missing or blank gives 0.
     */
    public static int getRewardedVideoMode(Map<String, String> extras) {
        return getInt(extras, KEY_REWARDEDVIDEO_MODE);
    }

    /**
     * 0: custom rendered, 1: rendered by the network; missing or blank gives 0.
     */
    public static int getFeedListMode(Map<String, String> extras) {
        return getInt(extras, KEY_FEEDLIST_MODE);
    }

    private static int getInt(Map<String, String> extras, String key) {
        int value = 0;
        String valueStr = extras.get(key);
        // The value is trimmed, so " 2 " gives 2; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException to the caller.
        if (valueStr != null && !TextUtils.isEmpty(valueStr.trim())) {
            value = Integer.parseInt(valueStr.trim());
        }
        // The logged value is the one returned, 0 included.
        LogUtil.d(TAG, key + ": " + value);
        return value;
    }

    public static void fillAdContentInfo(AdContentInfo adContentInfo, Campaign campaign) {
        // A null campaign leaves the content info untouched.
        if (campaign == null) {
            return;
        }
        adContentInfo.setTitle(campaign.getAppName());
        adContentInfo.setBody(campaign.getAppDesc());
        adContentInfo.setCallToAction(campaign.getAdCall());
        adContentInfo.setPkgName(campaign.getPackageName());
        // An empty or missing package name marks the ad as not an app.
        adContentInfo.setIsApp(TextUtils.isEmpty(campaign.getPackageName())
                ? AdContentInfo.IsApp.NO : AdContentInfo.IsApp.YES);
        // The content type is always LARGE_IMAGE, whatever the campaign holds.
        adContentInfo.setContentType(AdContentInfo.ContentType.LARGE_IMAGE);
    }

    /**
     * Puts the campaign's texts, icon and image (or the media view, when there is one) into the
     * inflated layout.
     */
    public static void fillNativeAdLayout(NativeAdLayout nativeAdLayout, MTGMediaView mediaView, Campaign campaign) {
        if (campaign == null) {
            return;
        }
        nativeAdLayout.setTitle(campaign.getAppName());
        nativeAdLayout.setBody(campaign.getAppDesc());
        nativeAdLayout.setCallToAction(campaign.getAdCall());
        nativeAdLayout.setRating(campaign.getRating());
        // The icon is set only when the layout has a slot for it.
        if (nativeAdLayout.hasIconLayout()) {
            nativeAdLayout.setIcon(campaign.getIconUrl());
        }
        if (nativeAdLayout.hasMediaViewLayout()) {
            // A supplied media view takes the media slot in place of the campaign's image URL.
            if (mediaView != null) {
                nativeAdLayout.setMediaView(mediaView);
            } else {
                nativeAdLayout.setMedia(campaign.getImageUrl());
            }
        }
    }
}
