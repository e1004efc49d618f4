/*
 * Adapts an SDK interstitial ad built from a line item's server extras to the shared
 * BaseInterstitial lifecycle. The constructor initialises the helper with the app id, creates the
 * SDK ad, attaches display callbacks that forward click, show and close events to the AdListener,
 * and registers a global ad-info listener that reports network ids and the parent's request id.
 * loadAd waits for the helper's config callback before building a sized AdSlot and loading. The
 * ad-info listener is removed on close or in destroy, whichever comes first.
 */
package com.tornerel.ads.mediation.interstitial;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.interstitial.TTInterstitialAd;
import com.bytedance.msdk.api.interstitial.TTInterstitialAdListener;
import com.bytedance.msdk.api.interstitial.TTInterstitialAdLoadCallback;
import com.tornerel.ads.core.api.ad.config.AdSize;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.AdListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.contentinfo.InterstitialData;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.api.utils.ScreenUtil;
import com.tornerel.ads.core.custom.base.BaseInterstitial;
import com.tornerel.ads.mediation.helper.MobrainEventCallback;
import com.tornerel.ads.mediation.helper.MobrainHelper;

import app.log.LogMessages;

public class MobrainExpressInterstitial extends BaseInterstitial {
    public Context mContext;
    /**
     * Created only when the constructor receives an Activity; for any other Context it stays null,
     * as do the other fields.
     */
    public TTInterstitialAd mInterstitialAd;
    public MobrainEventCallback.GetAdInfoListener mGetAdInfoListener;
    public ILineItem mLineItem;
    /**
     * Parent multi-interstitial; the ad-info listener reads the line item request id from it.
     */
    public MobrainInterstitial mParent;

    public MobrainExpressInterstitial(MobrainInterstitial parent, Context context, ILineItem item, AdListener adListener) {
        super(context, item, adListener);
        // Returning here leaves mContext null, so a later loadAdImpl fails its instanceof check
        // and reports INVALID_REQUEST instead of loading.
        if (!(context instanceof Activity)) {
            return;
        }
        mParent = parent;
        mContext = context;
        mLineItem = item;
        // The helper is initialised with the line item's app id before the SDK ad is constructed
        // with the code id from the same extras.
        MobrainHelper.init(context, MobrainHelper.getAppId(item.getServerExtras()));
        mInterstitialAd = new TTInterstitialAd((Activity) context, MobrainHelper.getCodeId(item.getServerExtras()));
        // 设置Interstitial监听
        mInterstitialAd.setTTAdInterstitialListener(new TTInterstitialAdListener() {
            @Override
            public void onAdLeftApplication() {
                LogUtil.d(TAG, "onAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
                LogUtil.d(TAG, "onAdOpened");
            }

            @Override
            public void onInterstitialAdClick() {
                LogUtil.d(TAG, "onInterstitialAdClick");
                getAdListener().onAdClicked();
            }

            @Override
            public void onInterstitialClosed() {
                LogUtil.d(TAG, "onInterstitialClosed");
                getAdListener().onAdClosed();
                // The info listener is registered in the constructor and dropped here on close,
                // or in destroy if the ad never closes.
                MobrainEventCallback.unRegisterGetAdInfoListener(mGetAdInfoListener);
                mGetAdInfoListener = null;
            }

            @Override
            public void onInterstitialShow() {
                LogUtil.d(TAG, "onInterstitialShow");
                // The network platform id, rit id and pre-eCPM are passed with the line item's
                // server extras to the helper before onAdShown, so the extras are handled before
                // listeners hear of the show.
                MobrainHelper.addAdnExtras(mLineItem.getServerExtras(), mInterstitialAd.getAdNetworkPlatformId(),
                        mInterstitialAd.getAdNetworkRitId(), mInterstitialAd.getPreEcpm());
                getAdListener().onAdShown();
            }
        });
        // Registered globally through MobrainEventCallback, so code outside this class can query
        // the serving network's ids and the request id while the ad is alive.
        mGetAdInfoListener = new MobrainEventCallback.GetAdInfoListener() {
            @Override
            public int getAdNetworkPlatformId() {
                return mInterstitialAd.getAdNetworkPlatformId();
            }

            @Override
            public String getAdNetworkRitId() {
                return mInterstitialAd.getAdNetworkRitId();
            }

            @Override
            public String getLineItemRequestId() {
                return mParent.getLineItemRequestId();
            }
        };
        MobrainEventCallback.registerGetAdInfoListener(mGetAdInfoListener);
    }

    @Override
    public void destroy() {
        // The null check skips a second unregister when onInterstitialClosed has already removed
        // the listener.
        if (mGetAdInfoListener != null) {
            MobrainEventCallback.unRegisterGetAdInfoListener(mGetAdInfoListener);
            mGetAdInfoListener = null;
        }
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }
    }

    @Override
    public InterstitialData getInterstitialData() {
        InterstitialData data = new InterstitialData();
        data.setAdMode(0);
        return data;
    }

    @Override
    public Object getNetworkAd() {
        return mInterstitialAd;
    }

    @Override
    public void loadAd() {
        // Loading is deferred until the helper invokes configLoad, so calling loadAd does not
        // request an ad immediately.
        MobrainHelper.registerConfigCallback(new TTSettingConfigCallback() {
            @Override
            public void configLoad() {
                LogUtil.d(TAG, "configLoad");
                // The callback unregisters itself before loading, so a later config notification
                // cannot start a second load through it.
                MobrainHelper.unregisterConfigCallback(this);
                loadAdImpl();
            }
        });
    }

    @Override
    public void show(Context context) {
        if (context instanceof Activity) {
            // Only an Activity can host the ad; any other Context is logged and nothing is shown
            // or reported to the listener.
            mInterstitialAd.showAd((Activity) context);
        } else {
            LogUtil.e(TAG, "Cannot To Show, Context Is Not Activity");
        }
    }

    private void loadAdImpl() {
        if (!(mContext instanceof Activity)) {
            getAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST()
                    .appendError("Context is not Activity"));
            return;
        }

        // The requested image size comes from getSize, which prefers the AdConfig size and
        // otherwise derives one from the screen width.
        AdSize adSize = getSize();
        // 创建广告请求参数AdSlot（模板广告）
        AdSlot adSlot = new AdSlot.Builder()
                .setSupportDeepLink(true)
                .setAdStyleType(1)
                .setImageAdSize(adSize.getWidth(), adSize.getHeight())
                .build();

        // Load results go straight to the AdListener; the SDK error is logged with its description
        // and converted by the helper before being reported.
        mInterstitialAd.loadAd(adSlot, new TTInterstitialAdLoadCallback() {
            @Override
            public void onInterstitialLoad() {
                LogUtil.d(TAG, "onInterstitialLoad");
                getAdListener().onAdLoaded();
            }

            @Override
            public void onInterstitialLoadFail(com.bytedance.msdk.api.AdError adError) {
                LogUtil.e(TAG, LogMessages.startBuilder("onInterstitialLoadFail, ")
                        .append(MobrainHelper.getAdErrorDesc(adError)).toString());
                getAdListener().onAdFailedToLoad(MobrainHelper.getAdError(adError));
            }
        });
    }


    /**
     * 获取广告期望的宽高。
     * AdConfig中mExpressAdSize不为0的情况下以AdConfig中mExpressAdSize为准，
     * 否则以UserConfig中ExpressInterstitialSize的为准：
     * - Size_3_2 期望宽高为 dp(屏幕宽度- 32),dp(期望宽度*2/3)
     * - Size_1_1 期望宽高为 dp(屏幕宽度- 32),dp(期望宽度)
     * - Size_2_3 期望宽高为 dp(屏幕宽度- 72),dp(期望宽度*3/2)
     *
     * @return AdSize
     */
    private AdSize getSize() {
        int adSizeWidth = 0;
        int adSizeHeight = 0;
        // Example: an AdConfig size of 300x0 fails the next check, so the size is computed from
        // the line item's extras instead.
        AdSize adSize = getAdConfig().getExpressAdSize();
        if (adSize != null) {
            adSizeWidth = adSize.getWidth();
            adSizeHeight = adSize.getHeight();
            LogUtil.d(TAG, "AdConfig ExpressAdSize: " + adSize);
        }

        // Both sides must be positive for the configured size to win; a null size keeps both at 0
        // and falls through.
        if (adSizeWidth > 0 && adSizeHeight > 0) {
            return adSize;
        }

        int padding = 0;
        // Values other than 1 and 2, including 0, take the default Size_2_3 branch.
        int expressInterstitialSize = MobrainHelper.getExpressInterstitialSize(mLineItem.getServerExtras());
        switch (expressInterstitialSize) {
            case 2: // Size_1_1
                LogUtil.d(TAG, "expressInterstitialSize: Size_1_1");
                // Width_1_1: 实际宽度 = 充满全屏但有最小边距 32dp
                // Height_1_1: 实际高度 = 等于实际宽度
                padding = 16 * 2;
                adSizeWidth = ScreenUtil.getScreenWidthDp(mContext) - padding;
                // Example: a 360dp-wide screen gives 360 - 32 = 328, so the size is 328x328.
                adSizeHeight = adSizeWidth;
                break;
            case 1: // Size_3_2
                LogUtil.d(TAG, "expressInterstitialSize: Size_3_2");
                // Width_3_2: 实际宽度 = 充满全屏但有最小边距 32dp
                // Height_3_2: 实际高度 = 实际宽度 * 2 / 3
                padding = 16 * 2;
                adSizeWidth = ScreenUtil.getScreenWidthDp(mContext) - padding;
                // The integer product is divided by a float, then truncated: 360dp screen gives
                // width 328 and height 656 / 3f = 218.67, cast to 218.
                adSizeHeight = (int) (adSizeWidth * 2 / 3f);
                break;
            default: // Size_2_3
                LogUtil.d(TAG, "expressInterstitialSize: Size_2_3");
                // Width_2_3: 实际宽度 = 充满全屏但有最小边距 72dp
                // Height_2_3: 实际高度 = 实际宽度 * 3 / 2
                padding = 36 * 2;
                adSizeWidth = ScreenUtil.getScreenWidthDp(mContext) - padding;
                // Example: a 360dp-wide screen gives width 360 - 72 = 288 and height 864 / 2f =
                // 432.
                adSizeHeight = (int) (adSizeWidth * 3 / 2f);
                break;
        }

        LogUtil.d(TAG, "Default ExpressViewAcceptedSize: " + adSizeWidth + "*" + adSizeHeight);
        return new AdSize(adSizeWidth, adSizeHeight);
    }
}
