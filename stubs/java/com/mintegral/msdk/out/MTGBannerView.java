package com.mintegral.msdk.out;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import adnetwork.standin.PlaceholderAds;

/**
 * Stand-in for the Mintegral SDK (com.mintegral.msdk): a banner view that loads the placeholder
 * ad; a tap is a click and the optional "x" closes it.
 */
public class MTGBannerView extends FrameLayout {

    private BannerAdListener listener;
    private boolean allowShowCloseBtn;

    public MTGBannerView(Context context) {
        super(context);
    }

    /**
     * The size and both IDs are ignored in this stub, while the Mintegral SDK uses them to set the
     * banner's size and ad unit.
     */
    public void init(BannerSize bannerSize, String placementId, String unitId) {
    }

    /**
     * The value is ignored in this stub, while the Mintegral SDK refreshes the banner on this
     * interval.
     */
    public void setRefreshTime(int seconds) {
    }

    public void setAllowShowCloseBtn(boolean allowShowCloseBtn) {
        this.allowShowCloseBtn = allowShowCloseBtn;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        PlaceholderAds.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (PlaceholderAds.loadFails(PlaceholderAds.MINTEGRAL)) {
                    listener.onLoadFailed("no fill");
                    return;
                }
                removeAllViews();
                FrameLayout adView = PlaceholderAds.createAdView(getContext());
                adView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick();
                    }
                });
                if (allowShowCloseBtn) {
                    TextView close = new TextView(getContext());
                    close.setText("x");
                    close.setTextColor(Color.WHITE);
                    close.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeAllViews();
                            listener.onCloseBanner();
                        }
                    });
                    adView.addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                }
                addView(adView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                listener.onLoadSuccessed();
            }
        });
    }

    public void loadFromBid(String bidToken) {
        load();
    }

    public void release() {
        removeAllViews();
        listener = null;
    }
}
