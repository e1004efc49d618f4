package com.bytedance.msdk.api.nativeAd;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.TTDislikeCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ByteDance mediation SDK (com.bytedance.msdk): one native placeholder ad
 * rendered by the app (not an express ad); the registered views report clicks.
 */
public class TTNativeAd {

    /** Large image. */
    public static final int IMAGE_MODE = 3;

    private final String codeId;
    private TTNativeAdListener listener;

    public TTNativeAd(Context context, String codeId) {
        this.codeId = codeId;
    }

    public boolean isExpressAd() {
        return false;
    }

    public View getExpressView() {
        return null;
    }

    /**
     * render does nothing in this stub, which never makes an express ad; the mediation SDK renders
     * express ads and gives their view.
     */
    public void render() {
    }

    public void setTTNativeAdListener(TTNativeAdListener listener) {
        this.listener = listener;
    }

    public void setTTVideoListener(TTVideoListener listener) {
    }

    public boolean hasDislike() {
        return false;
    }

    /**
     * The dislike callback is dropped and hasDislike is always false here, unlike the mediation
     * SDK, which offers a dislike dialog for ads that have one.
     */
    public void setDislikeCallback(Activity activity, TTDislikeCallback callback) {
    }

    /**
     * Title, description, action text, rating and images are fixed placeholders here, unlike the
     * mediation SDK, which returns the content of the loaded ad.
     */
    public String getTitle() {
        return "Ad";
    }

    public String getDescription() {
        return "Placeholder ad";
    }

    public String getSource() {
        return "";
    }

    public String getActionText() {
        return "Open";
    }

    public String getImageUrl() {
        return "";
    }

    public List<String> getImageList() {
        return new ArrayList<>();
    }

    public String getIconUrl() {
        return "";
    }

    public double getStarRating() {
        return 5;
    }

    public int getInteractionType() {
        return 2;
    }

    public int getAdImageMode() {
        return IMAGE_MODE;
    }

    public int getSdkNumType() {
        return 0;
    }

    /**
     * A fixed 0 here and a fixed "0" from getPreEcpm, unlike the mediation SDK, which reports the
     * network and price of the loaded ad.
     */
    public int getAdNetworkPlatformId() {
        return 0;
    }

    public String getAdNetworkRitId() {
        return codeId;
    }

    public String getPreEcpm() {
        return "0";
    }

    /**
     * The click views report clicks; the ad counts as shown once its container is in a window.
     */
    public void registerView(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                             TTViewBinder viewBinder) {
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAdClick();
                        }
                    }
                });
            }
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
