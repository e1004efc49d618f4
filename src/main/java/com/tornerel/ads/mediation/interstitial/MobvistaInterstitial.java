/*
 * Picks the concrete interstitial for a line item from the interstitial mode in its server extras:
 * mode 0 builds the image ad, mode 1 builds the video ad with the header-bidding listener, and any
 * other mode returns null. Both children share this object's AdListener, and setTag gives the
 * class its log tag.
 */
package com.tornerel.ads.mediation.interstitial;

import android.content.Context;

import androidx.annotation.Nullable;

import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.custom.base.BaseInterstitial;
import com.tornerel.ads.core.custom.multi.CustomMultiInterstitial;
import com.tornerel.ads.mediation.helper.MintegralHelper;

public class MobvistaInterstitial extends CustomMultiInterstitial {
    public MobvistaInterstitial(Context context, ILineItem item) {
        super(context, item);
    }

    @Nullable
    @Override
    public BaseInterstitial createInterstitial(Context context, ILineItem item) {
        switch (MintegralHelper.getInterstitialMode(item.getServerExtras())) {
            case 0: // Image
                return new MobvistaImageInterstitial(context, item, getAdListener());
            case 1: // Video
                // Only the video variant also receives the header-bidding listener; the image
                // variant gets just the AdListener.
                return new MobvistaVideoInterstitial(context, item, getAdListener(), getHeaderBiddingListener());
            default:
                // Unknown modes produce no ad, which the @Nullable return allows.
                return null;
        }
    }

    @Override
    public String getNetworkSdkVersion() {
        return MintegralHelper.getSdkVersion();
    }

    @Override
    public void setTag() {
        TAG = "MintegralInterstitial";
    }

    @Override
    public String getMediationVersion() {
        return "10.9.02.1";
    }
}
