/*
 * Passes the ad from caller to screen through the static sHolder: showAd stores it and starts the
 * activity, and onCreate moves it to mHolder and clears the static so it is taken only once. The
 * screen is a black FrameLayout holding either the splash adapter's ad or the given view,
 * centered. Back works only when the holder allows it, and onDestroy calls both close listeners.
 */
package com.tornerel.ads.core.api.ad.mixfull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.tornerel.ads.core.api.model.AdType;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.ViewUtil;

import ad.adapter.SplashAdapter;

/**
 * Shows a banner, native or feed view, or a splash, as a full-screen ad. The holder is handed over
 * in memory; closing the screen tells the holder's listener.
 */
public class MixFullAdActivity extends Activity {

    public interface MixFullAdCloseListener {
        void onClose();
    }

    /**
     * Everything the screen needs; splashAdapter is used only when adType is Splash, otherwise
     * view is shown.
     */
    public static class MixFullAdHolder {
        public View view;
        public AdType adType;
        public ILineItem lineItem;
        public boolean enableBack;
        public MixFullAdCloseListener listener;
        public SplashAdapter splashAdapter;
        public MixFullAdCloseListener splashCloseListener;
    }

    public static MixFullAdHolder sHolder;

    public MixFullAdHolder mHolder;

    public static void showAd(Context context, MixFullAdHolder holder) {
        sHolder = holder;
        Intent intent = new Intent(context, MixFullAdActivity.class);
        // A context that is not an activity has no task to start into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHolder = sHolder;
        sHolder = null;
        // Without a holder, for example when the activity starts again after sHolder was already
        // taken, there is nothing to show, so it closes at once.
        if (mHolder == null) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        setContentView(root);
        if (mHolder.adType == AdType.Splash && mHolder.splashAdapter != null) {
            mHolder.splashAdapter.setContainer(root);
            mHolder.splashAdapter.innerGetAdView();
        } else if (mHolder.view != null) {
            // A view can have only one parent, so it is detached from any earlier one before being
            // added; it fills the width, keeps its own height and sits in the center.
            ViewUtil.removeFromParent(mHolder.view);
            root.addView(mHolder.view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        }
    }

    @Override
    public void onBackPressed() {
        if (mHolder == null || mHolder.enableBack) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHolder != null) {
            if (mHolder.listener != null) {
                mHolder.listener.onClose();
            }
            if (mHolder.splashCloseListener != null) {
                mHolder.splashCloseListener.onClose();
            }
        }
    }
}
