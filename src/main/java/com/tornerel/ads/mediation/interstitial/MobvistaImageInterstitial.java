/*
 * Serves an image interstitial through the SDK's MTGInterstitialHandler. The constructor
 * initialises the helper from the line item's extras, builds a listener that maps SDK load, click,
 * show and close callbacks onto the AdListener, and creates the handler from a map holding the
 * placement and ad unit ids. loadAd preloads through the handler and show displays it.
 */
package com.tornerel.ads.mediation.interstitial;

import android.content.Context;

import com.mintegral.msdk.MIntegralConstans;
import com.mintegral.msdk.out.InterstitialListener;
import com.mintegral.msdk.out.MTGInterstitialHandler;
import com.tornerel.ads.core.api.listener.AdListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.base.BaseInterstitial;
import com.tornerel.ads.mediation.helper.MintegralHelper;

import app.log.LogMessages;

import java.util.HashMap;

public class MobvistaImageInterstitial extends BaseInterstitial {
    public MTGInterstitialHandler mInterstitialHandler;
    public InterstitialListener mListener;

    public MobvistaImageInterstitial(Context context, ILineItem lineItem,
                                     AdListener adListener) {
        super(context, lineItem, adListener);

        // Set after super, so this value replaces whatever TAG the base constructor left.
        TAG = "MintegralNormalInterstitial";

        MintegralHelper.init(context, lineItem.getServerExtras());

        mListener = new InterstitialListener() {
            @Override
            public void onInterstitialLoadSuccess() {
                getAdListener().onAdLoaded();
            }

            @Override
            public void onInterstitialLoadFail(String msg) {
                LogMessages.logDebugTagged("onInterstitialLoadFail: ", msg, TAG);
                // The raw SDK message is passed to LogMessages, which reports the load failure to
                // the AdListener.
                LogMessages.notifyLoadFailed(msg, getAdListener());
            }

            @Override
            public void onInterstitialAdClick() {
                LogUtil.d(TAG, "onInterstitialAdClick");
                getAdListener().onAdClicked();
            }

            @Override
            public void onInterstitialShowFail(String msg) {
                LogMessages.logDebugTagged("onInterstitialShowFail: ", msg, TAG);
                // A show failure reaches the AdListener as a close, not as a separate failure
                // event.
                getAdListener().onAdClosed();
            }

            @Override
            public void onInterstitialShowSuccess() {
                LogUtil.d(TAG, "onInterstitialShowSuccess");
                getAdListener().onAdShown();
            }

            @Override
            public void onInterstitialClosed() {
                LogUtil.d(TAG, "onInterstitialClosed");
                getAdListener().onAdClosed();
            }
        };

        HashMap<String, Object> map = new HashMap<String, Object>();
        // The handler is keyed by the placement id under the SDK constant and the ad unit id under
        // "unit_id", both read from server extras.
        map.put(MIntegralConstans.PLACEMENT_ID, MintegralHelper.getPlacementId(lineItem.getServerExtras()));
        map.put("unit_id", MintegralHelper.getAdUnitId(lineItem.getServerExtras()));

        mInterstitialHandler = new MTGInterstitialHandler(context, map);
        mInterstitialHandler.setInterstitialListener(mListener);
    }

    @Override
    public void destroy() {
    }

    @Override
    public void loadAd() {
        mInterstitialHandler.preload();
    }

    @Override
    public void show(Context context) {
        // The context argument is not used; the handler shows with the context it was created
        // with.
        mInterstitialHandler.show();
    }
}
