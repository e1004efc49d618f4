/*
 * Chooses which concrete interstitial serves a line item, reading the interstitial mode from its
 * server extras: mode 0 builds the express image ad, modes 1 and 2 build the full-screen video ad,
 * and any other mode yields null. Each child gets this object as parent, so it can read the line
 * item request id, and shares this object's AdListener.
 */
package com.tornerel.ads.mediation.interstitial;

import android.content.Context;

import androidx.annotation.Nullable;

import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.custom.base.BaseInterstitial;
import com.tornerel.ads.core.custom.multi.CustomMultiInterstitial;
import com.tornerel.ads.mediation.helper.MobrainHelper;

public class MobrainInterstitial extends CustomMultiInterstitial {
    public MobrainInterstitial(Context context, ILineItem item) {
        super(context, item);
    }

    @Nullable
    @Override
    public BaseInterstitial createInterstitial(Context context, ILineItem item) {
        // The same mode value is read again inside MobrainFullScreenVideo to choose express or
        // native style.
        int mode = MobrainHelper.getInterstitialMode(item.getServerExtras());
        switch (mode) {
            case 0: // Express Image
                return new MobrainExpressInterstitial(this, context, item, getAdListener());
            case 1: // Native Video
            case 2: // Express Video
                return new MobrainFullScreenVideo(this, context, item, getAdListener());
            default:
                // An unknown mode produces no ad, which the @Nullable return allows.
                return null;
        }
    }

    @Override
    public String getNetworkSdkVersion() {
        return MobrainHelper.getSdkVersion();
    }

    @Override
    public String getMediationVersion() {
        return "2.6.1.0.0";
    }
}
