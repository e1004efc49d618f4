package com.mintegral.msdk.nativex.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.OnMTGMediaViewListener;

import adnetwork.standin.PlaceholderAds;

/**
 * Stand-in for the Mintegral SDK (com.mintegral.msdk): the media view of a native ad shows the
 * placeholder; a tap on it is a click.
 */
public class MTGMediaView extends FrameLayout {

    private Campaign campaign;
    private OnMTGMediaViewListener listener;

    public MTGMediaView(Context context) {
        super(context);
        FrameLayout adView = PlaceholderAds.createAdView(context);
        adView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVideoAdClicked(campaign);
                }
            }
        });
        addView(adView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setNativeAd(Campaign campaign) {
        this.campaign = campaign;
    }

    public void setOnMediaViewListener(OnMTGMediaViewListener listener) {
        this.listener = listener;
    }

    /**
     * These switches are ignored in this stub; in Mintegral they change how the media view plays
     * its video.
     */
    public void setAllowLoopPlay(boolean allow) {
    }

    public void setAllowScreenChange(boolean allow) {
    }

    public void setAllowVideoRefresh(boolean allow) {
    }

    public void setIsAllowFullScreen(boolean allow) {
    }

    public void setProgressVisibility(boolean visible) {
    }

    public void setSoundIndicatorVisibility(boolean visible) {
    }

    public void setVideoSoundOnOff(boolean on) {
    }
}
