package com.qq.e.ads.rewardvideo2;

import android.app.Activity;
import android.content.Context;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.VideoAdValidity;

import java.util.HashMap;

import adnetwork.standin.PlaceholderAds;

/**
 * Stand-in for the Tencent GDT SDK (com.qq.e): a rewarded video; the placeholder video grants the
 * reward when it has played to its end, a close before that grants none.
 */
public class ExpressRewardVideoAD {

    /** The placeholder video's length in milliseconds. */
    public static final int VIDEO_DURATION = PlaceholderAds.VIDEO_MILLIS;

    private final ExpressRewardVideoAdListener listener;
    private VideoAdValidity validity = VideoAdValidity.NONE_CACHE;

    public ExpressRewardVideoAD(Context context, String posId, ExpressRewardVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * The flag is ignored in this stub, while GDT uses it to set whether the video plays with
     * sound.
     */
    public void setVolumeOn(boolean volumeOn) {
    }

    public void loadAD() {
        PlaceholderAds.post(new Runnable() {
            @Override
            public void run() {
                if (PlaceholderAds.loadFails(PlaceholderAds.GDT)) {
                    listener.onError(new AdError(AdError.NO_AD, "no ad"));
                    return;
                }
                validity = VideoAdValidity.VALID;
                listener.onAdLoaded();
                listener.onVideoCached();
            }
        });
    }

    public VideoAdValidity checkValidity() {
        return validity;
    }

    /**
     * Always the fixed placeholder length, while GDT returns the loaded ad's own video length.
     */
    public int getVideoDuration() {
        return VIDEO_DURATION;
    }

    /** The stand-in has no price level. */
    public String getECPMLevel() {
        return "";
    }

    public void showAD(Activity activity) {
        if (validity != VideoAdValidity.VALID) {
            listener.onError(new AdError(4014, "not loaded"));
            return;
        }
        validity = VideoAdValidity.SHOWED;
        boolean shown = PlaceholderAds.showVideo(activity, new PlaceholderAds.VideoCallback() {
            @Override
            public void onShown() {
                listener.onShow();
                listener.onExpose();
            }

            @Override
            public void onClicked() {
                listener.onClick();
            }

            @Override
            public void onCompleted() {
                listener.onVideoComplete();
                listener.onReward(new HashMap<String, Object>());
            }

            @Override
            public void onClosed(boolean completed) {
                listener.onClose();
            }
        });
        if (!shown) {
            listener.onError(new AdError(4014, "not an activity"));
        }
    }

    public void destroy() {
        validity = VideoAdValidity.NONE_CACHE;
    }
}
