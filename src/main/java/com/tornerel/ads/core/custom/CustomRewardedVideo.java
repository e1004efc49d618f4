/*
 * Base for network rewarded video adapters that exposes the inherited listener, typed as
 * RewardedVideoAdListener, through getAdListener so subclasses can report rewards.
 */
package com.tornerel.ads.core.custom;

import android.content.Context;

import com.tornerel.ads.core.api.listener.RewardedVideoAdListener;
import com.tornerel.ads.core.api.model.ILineItem;

import ad.adapter.AbstractRewardedVideoAd;

/**
 * Base of the rewarded video adapters of the networks.
 */
public abstract class CustomRewardedVideo extends AbstractRewardedVideoAd {

    public CustomRewardedVideo(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    public RewardedVideoAdListener getAdListener() {
        return getListener();
    }
}
