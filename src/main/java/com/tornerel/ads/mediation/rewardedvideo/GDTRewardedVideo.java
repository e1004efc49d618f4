/*
 * Supplies the GDT rewarded video line item's inner ad: each createRewardedVideo call builds a new
 * GDTExpressRewardedVideo for the given context and line item.
 */
package com.tornerel.ads.mediation.rewardedvideo;

import android.content.Context;

import androidx.annotation.Nullable;

import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.custom.base.BaseRewardedVideo;
import com.tornerel.ads.core.custom.multi.CustomMultiRewardedVideo;

/**
 * The GDT rewarded video line item's adapter: it hands every call to the express rewarded video.
 */
public class GDTRewardedVideo extends CustomMultiRewardedVideo {

    public GDTRewardedVideo(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Nullable
    @Override
    public BaseRewardedVideo createRewardedVideo(Context context, ILineItem lineItem) {
        // The inner ad gets this adapter's ad listener, so its events reach the same listener as
        // this adapter's.
        return new GDTExpressRewardedVideo(context, lineItem, getAdListener());
    }
}
