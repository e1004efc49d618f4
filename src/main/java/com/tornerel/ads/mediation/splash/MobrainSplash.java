/*
 * Wraps a mediation SDK splash ad and reports its load, show, click, skip and close events to the
 * splash listener. The constructor does its work only for an Activity context: it creates the
 * TTSplashAd, attaches the show/close listener, and registers an ad-info provider with
 * MobrainEventCallback. loadAd builds an AdSlot sized from the screen, falling back to the nearest
 * of a few fixed sizes, and adds backfill network info when the server extras supply it. getAdView
 * shows the ad into the container only on its first call. destroy releases the ad and unregisters
 * the provider if no close has already done so, while the atomic flag keeps the close event to one
 * report.
 */
package com.tornerel.ads.mediation.splash;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTNetworkRequestInfo;
import com.bytedance.msdk.api.splash.TTSplashAd;
import com.bytedance.msdk.api.splash.TTSplashAdListener;
import com.bytedance.msdk.api.splash.TTSplashAdLoadCallback;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.model.Network;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.api.utils.ScreenUtil;
import com.tornerel.ads.core.custom.CustomSplash;
import com.tornerel.ads.mediation.helper.MobrainEventCallback;
import com.tornerel.ads.mediation.helper.MobrainHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class MobrainSplash extends CustomSplash {

    /**
     * Stays null when the constructor receives a non-Activity context.
     */
    public TTSplashAd mSplashAd;
    /**
     * Set on the first getAdView call so that showAd runs only once.
     */
    public boolean mHasShown;
    public Context mContext;
    public ILineItem mLineItem;
    /**
     * Lets the first of skip or dismiss report the close and unregister the provider, and makes
     * any later close callback do nothing.
     */
    public AtomicBoolean mHasCallbackClose = new AtomicBoolean();
    public MobrainEventCallback.GetAdInfoListener mGetAdInfoListener;

    public MobrainSplash(Context context, ILineItem lineItem) {
        super(context, lineItem);

        // For a non-Activity context every field stays null, and loadAd later reports an invalid
        // request because null is not an instanceof Activity.
        if (!(context instanceof Activity)) return;

        mContext = context;
        mLineItem = lineItem;

        MobrainHelper.init(context, MobrainHelper.getAppId(lineItem.getServerExtras()));

        mSplashAd = new TTSplashAd((Activity) context, MobrainHelper.getCodeId(lineItem.getServerExtras()));
        mSplashAd.setTTAdSplashListener(new TTSplashAdListener() {
            @Override
            public void onAdShow() {
                LogUtil.d(TAG, "onAdShow");

                // The network details are added before onAdShown is reported.
                MobrainHelper.addAdnExtras(mLineItem.getServerExtras(), mSplashAd.getAdNetworkPlatformId(),
                        mSplashAd.getAdNetworkRitId(), mSplashAd.getPreEcpm());
                getSplashAdListener().onAdShown();
            }

            @Override
            public void onAdClicked() {
                LogUtil.d(TAG, "onAdClicked");
                getSplashAdListener().onAdClicked();
            }

            @Override
            public void onAdDismiss() {
                LogUtil.d(TAG, "onAdDismiss");
                callbackClosed();
            }

            @Override
            public void onAdSkip() {
                LogUtil.d(TAG, "onAdSkip");
                // Skip reports skipped and then closed, and a dismiss that follows finds the flag
                // already set.
                getSplashAdListener().onAdSkipped();
                callbackClosed();
            }

            private void callbackClosed() {
                // compareAndSet lets only the first caller through, even if two callbacks race.
                if (mHasCallbackClose.compareAndSet(false, true)) {
                    getSplashAdListener().onAdClosed();
                    MobrainEventCallback.unRegisterGetAdInfoListener(mGetAdInfoListener);
                    mGetAdInfoListener = null;
                }
            }
        });

        // Each method reads live values from mSplashAd on every call rather than caching them.
        mGetAdInfoListener = new MobrainEventCallback.GetAdInfoListener() {
            @Override
            public String getLineItemRequestId() {
                return MobrainSplash.this.getLineItemRequestId();
            }

            @Override
            public int getAdNetworkPlatformId() {
                return mSplashAd.getAdNetworkPlatformId();
            }

            @Override
            public String getAdNetworkRitId() {
                return mSplashAd.getAdNetworkRitId();
            }
        };
        // The listener stays registered until the first close callback. If no close ever arrives,
        // destroy unregisters it.
        MobrainEventCallback.registerGetAdInfoListener(mGetAdInfoListener);
    }

    /**
     * Returns null unless the backfill network is TOUTIAO or GDT and both its app id and its ad
     * unit id are non-empty; for example, GDT with an empty app id gives null, and the load
     * proceeds without backfill.
     */
    private TTNetworkRequestInfo getNetworkRequestInfo() {
        final Network mediationBackFillNetwork = MobrainHelper.getSplashBackFillNetwork(mLineItem.getServerExtras());
        final String mediationBackFillAppId = MobrainHelper.getSplashBackfillNetworkAppId(mLineItem.getServerExtras());
        final String mediationBackFillAdUnitId = MobrainHelper.getSplashBackfillNetworkAdUnitId(mLineItem.getServerExtras());
        LogUtil.d(TAG, "getNetworkRequestInfo, backFillNetwork: " + mediationBackFillNetwork + ", backFill AppId: " + mediationBackFillAppId +
                ", backFill AdUnitId: " + mediationBackFillAdUnitId);
        boolean isToutiao = mediationBackFillNetwork != null && mediationBackFillNetwork == Network.TOUTIAO;
        boolean isTencent = mediationBackFillNetwork != null && mediationBackFillNetwork == Network.GDT;
        TTNetworkRequestInfo networkRequestInfo = null;
        if ((isToutiao || isTencent) && !TextUtils.isEmpty(mediationBackFillAppId)
                && !TextUtils.isEmpty(mediationBackFillAdUnitId)) {

            networkRequestInfo = new TTNetworkRequestInfo() {
                @Override
                public int getAdNetworkFlatFromId() {
                    // Only TOUTIAO or GDT can reach this point, so TOUTIAO maps to 1 and GDT maps
                    // to 3.
                    int flatId;
                    if (mediationBackFillNetwork == Network.TOUTIAO) {
                        flatId = 1;
                    } else {
                        flatId = 3;
                    }

                    return flatId;
                }

                @Override
                public String getAdNetworkSlotId() {
                    return mediationBackFillAdUnitId;
                }

                @Override
                public String getAppId() {
                    return mediationBackFillAppId;
                }
            };
        }
        LogUtil.d(TAG, networkRequestInfo != null ? "Has TTNetworkRequestInfo" : "Don't Has TTNetworkRequestInfo");
        return networkRequestInfo;
    }

    @Override
    public void loadAd() {
        // This check catches the early return in the constructor, where mContext was never set.
        if (!(mContext instanceof Activity)) {
            getSplashAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError("Context is not Activity"));
            return;
        }

        Size size = getSize();

        AdSlot.Builder builder = new AdSlot.Builder()
                .setSupportDeepLink(true)
                .setImageAdSize(size.mWidth, size.mHeight);

        int splashMode = MobrainHelper.getSplashMode(mLineItem.getServerExtras());
        // The style type is set only when the mode is 1, and any other mode keeps the builder's
        // default.
        if (splashMode == 1) {
            builder.setAdStyleType(1);
        }

        // The backfill info passed here may be null, as getNetworkRequestInfo returns null when
        // the backfill settings are incomplete.
        mSplashAd.loadAd(builder.build(), getNetworkRequestInfo(), new TTSplashAdLoadCallback() {
            @Override
            public void onSplashAdLoadSuccess() {
                LogUtil.d(TAG, "onSplashAdLoadSuccess");
                getSplashAdListener().onAdLoaded();
            }

            @Override
            public void onSplashAdLoadFail(com.bytedance.msdk.api.AdError adError) {
                LogUtil.e(TAG, "onAdFailedToLoad, " + MobrainHelper.getAdErrorDesc(adError));
                getSplashAdListener().onAdFailedToLoad(MobrainHelper.getAdError(adError));
            }

            @Override
            public void onAdLoadTimeout() {
                // A load timeout is reported as a TIMEOUT error rather than through the SDK's own
                // error mapping.
                getSplashAdListener().onAdFailedToLoad(AdError.TIMEOUT().appendError("onAdLoadTimeout()"));
            }
        }, 5000);
    }

    private Size getSize() {
        // The screen dimensions are kept when both are positive; a 0 in either one falls back to
        // the nearest fixed size.
        Size size = getRealSize(ScreenUtil.getScreenWidth(mContext), ScreenUtil.getScreenHeight(mContext));

        if (size.mWidth > 0 && size.mHeight > 0) {
            LogUtil.d(TAG, "Config Size Is Valid");
        } else {
            size = getSuitableSize();
            LogUtil.d(TAG, "getSuitableSize");
        }

        LogUtil.d(TAG, "ImageAcceptedSize: " + size.mWidth + "*" + size.mHeight);
        return size;
    }

    /**
     * A positive value is used as given and -1 means the screen dimension, while 0 or any other
     * negative value leaves that field at 0.
     */
    private Size getRealSize(int width, int height) {
        Size size = new Size();

        if (width > 0) {
            size.mWidth = width;
        } else if (width == -1) {
            size.mWidth = ScreenUtil.getScreenWidth(mContext);
        }
        if (height > 0) {
            size.mHeight = height;
        }
        if (height == -1) {
            size.mHeight = ScreenUtil.getScreenHeight(mContext);
        }
        return size;
    }

    /**
     * Picks the fixed size closest to the screen by squared distance; a 1080*2400 screen gives
     * 230400 for 1080*1920 and 314613 for 1242*1863, so 1080*1920 is chosen.
     */
    private Size getSuitableSize() {
        ArrayList<Size> sizeList = new ArrayList<>();
        sizeList.add(new Size(1080, 1920));
        sizeList.add(new Size(1242, 1863));
        sizeList.add(new Size(1200, 1600));
        sizeList.add(new Size(1280, 1530));
        sizeList.add(new Size(1280, 755));
        Size targetSize = new Size(ScreenUtil.getScreenWidth(mContext), ScreenUtil.getScreenHeight(mContext));
        // Size does not override equals or hashCode, so the map keys by identity, which works
        // because the lookups below use the same list objects.
        Map<Size, Integer> valueMap = new HashMap<>();
        for (Size size : sizeList) {
            int distanceByTwoSize = size.getInstance(targetSize);
            valueMap.put(size, distanceByTwoSize);
        }

        // -1 marks "no minimum yet", and because distances are never negative, the first candidate
        // is always taken; ties keep the earlier size in the list.
        int minValue = -1;
        int value;
        Size finalSize = null;
        for (Size size : sizeList) {
            value = valueMap.get(size);
            if (minValue == -1 || value < minValue) {
                minValue = value;
                finalSize = size;
            }
        }

        return finalSize;
    }

    @Override
    public View getAdView() {
        // Repeat calls return the same container without showing the ad again.
        if (mHasShown) {
            return getContainer();
        }

        mHasShown = true;
        mSplashAd.showAd(getContainer());
        return getContainer();
    }

    @Override
    public Object getNetworkAd() {
        return mSplashAd;
    }

    @Override
    public void destroy() {
        // Null checks cover the case where the constructor returned early.
        if (mSplashAd != null) {
            mSplashAd.destroy();
        }
        // Unregisters the provider only when no close callback has already done it.
        if (mGetAdInfoListener != null) {
            MobrainEventCallback.unRegisterGetAdInfoListener(mGetAdInfoListener);
            mGetAdInfoListener = null;
        }
    }

    @Override
    public String getMediationVersion() {
        return "2.6.1.0.0";
    }

    @Override
    public String getNetworkSdkVersion() {
        return MobrainHelper.getSdkVersion();
    }

    /**
     * A mutable width/height pair used only for picking the slot size, and the no-argument
     * constructor leaves it at 0*0.
     */
    public final class Size {
        public int mWidth;
        public int mHeight;

        public Size() {

        }

        public Size(int width, int height) {
            mWidth = width;
            mHeight = height;
        }

        // Squared distance between two sizes
        public int getInstance(Size size) {
            // For 1080*1920 against 1080*2400, k1 is 0 and k2 is 480, giving 230400.
            int k1 = Math.abs(size.mWidth - mWidth);
            int k2 = Math.abs(size.mHeight - mHeight);
            return k1 * k1 + k2 * k2;
        }
    }
}
