/*
 * Builds the rewarded video that matches the mode number in the line item's server extras. Mode 0
 * gives the normal video, which also receives the header-bidding listener, mode 1 gives the
 * interactive video, and any other mode gives null; the class also reports the SDK version and
 * sets its log tag.
 */
package com.tornerel.ads.mediation.rewardedvideo;

import android.content.Context;

import androidx.annotation.Nullable;

import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.custom.base.BaseRewardedVideo;
import com.tornerel.ads.core.custom.multi.CustomMultiRewardedVideo;
import com.tornerel.ads.mediation.helper.MintegralHelper;

public class MobvistaRewardedVideo extends CustomMultiRewardedVideo {

    public MobvistaRewardedVideo(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Nullable
    @Override
    public BaseRewardedVideo createRewardedVideo(Context context, ILineItem lineItem) {
        // The mode is read fresh from the server extras on every call.
        int rewardVideoMode = MintegralHelper.getRewardedVideoMode(lineItem.getServerExtras());
        // 0: normal rewarded video, 1: interactive ads
        switch (rewardVideoMode) {
            case 0:
                return new MobvistaNormalRewardedVideo(context, lineItem, getAdListener(), getHeaderBiddingListener());
            case 1:
                return new MobvistaInteractiveAdsRewardedVideo(context, lineItem, getAdListener());
            // Any mode other than 0 or 1, for example 2, produces no ad, which the @Nullable
            // return allows.
            default:
                return null;
        }
    }

    @Override
    public String getNetworkSdkVersion() {
        return MintegralHelper.getSdkVersion();
    }

    @Override
    public String getMediationVersion() {
        return "10.9.02.1";
    }

    @Override
    public void setTag() {
        TAG = "MintegralRewardedVideo";
    }
}
