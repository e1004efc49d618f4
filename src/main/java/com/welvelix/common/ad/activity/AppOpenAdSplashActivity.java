/*
 * Shows a full-screen placeholder with the app's icon and label while an app-open ad loads and is
 * shown. It finishes when the ad closes or fails, when loading times out, or when the app goes to
 * the background. onCreate registers for AppOpenAdController's EventBus events, then either shows
 * an already-loaded ad or asks the controller to load one under a timeout; onAppOpenAdLoaded then
 * shows it. Delayed runnables act as fallbacks so the screen never lingers: the load timeout, a
 * one-second check after showing, and a check after each resume.
 */
package com.welvelix.common.ad.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelix.common.ad.AppOpenAdController;
import com.welvelix.common.ad.R;
import com.welvelix.common.ui.activity.ThemedBaseActivity;

import app.core.ThinkLog;
import app.remoteconfig.DefaultRemoteConfigController;
import app.remoteconfig.RemoteConfigController;
import app.remoteconfig.KeyParts;
import app.remoteconfig.ValueParser;
import app.tracking.EasyTracker;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppOpenAdSplashActivity extends ThemedBaseActivity {

    public static final ThinkLog gDebug = ThinkLog.forTag("AppOpenAdSplashActivity");

    /**
     * True until the first onResume ends, so a later resume can be told apart as a return after
     * the ad covered this screen.
     */
    public boolean mIsFirstToResume = true;
    /**
     * Created in onCreate; it carries the load timeout, which onAppOpenAdLoaded cancels.
     */
    public Handler mHandler;

    // Set to true once showAd() has been called
    public boolean mIsShowingAd = false;

    /**
     * Label and icon come from PackageManager for this package. If the lookup fails, the views
     * keep whatever the layout defines.
     */
    public View getLayoutView() {
        View view = View.inflate(this, R.layout.activity_default_splash, null);
        ImageView imageView = view.findViewById(R.id.iv_icon);
        TextView textView = view.findViewById(R.id.tv_name);

        PackageManager packageManager = getPackageManager();
        try {
            String name = (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA));
            textView.setText(name);
            imageView.setImageDrawable(packageManager.getApplicationIcon(getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            // Ignore
        }

        return view;
    }

    /**
     * Each event handler here ignores events once finishing, since events can still arrive between
     * finish and the unregister in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppGoBack(AppOpenAdController.AppBackgroundEvent event) {
        if (isFinishing()) {
            return;
        }

        gDebug.debug("App go to background. Finish");
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppOpenAdClosed(AppOpenAdController.AdClosedEvent event) {
        if (isFinishing()) {
            return;
        }

        gDebug.debug("Ad Close. Finish Activity");

        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppOpenAdError(AppOpenAdController.AdErrorEvent event) {
        if (isFinishing()) {
            return;
        }

        gDebug.debug("Ad Error. Finish. ErrorMessage: " + event.message);
        HashMap<String, String> params = new HashMap<>();
        // The reason is the controller's message, such as "Disabled" when no presenter could be
        // created.
        params.put("reason", event.message);
        EasyTracker.getInstance().trackEvent("AppOpenAd_AdError", params);

        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppOpenAdLoaded(AppOpenAdController.AdLoadedEvent event) {
        if (isFinishing()) {
            return;
        }

        gDebug.debug("Ad loaded. Show Ad");

        showAd();

        EasyTracker.getInstance().trackEvent("AppOpenAd_Show", null);

        if (mHandler != null) {
            mHandler.removeCallbacks(mLoadTimeoutRunnable);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Nothing is set up, including EventBus registration, if the Activity is already finishing
        // after the base onCreate.
        if (isFinishing()) {
            return;
        }

        mHandler = new Handler();

        View layoutView = getLayoutView();
        setContentView(layoutView);

        // Registered before loadAd is requested, so the loaded or error event from that load
        // reaches this Activity.
        EventBus.getDefault().register(this);

        EasyTracker.getInstance().trackEvent("AppOpenAd_Request", null);
        if (AppOpenAdController.getInstance().isLoaded()) {
            gDebug.debug("Already loaded. Show Ad");
            showAd();

            EasyTracker.getInstance().trackEvent("AppOpenAd_Show", null);
        } else {
            gDebug.debug("Not loaded. Load Ad");
            AppOpenAdController.getInstance().loadAd();
            // Example: with remote config not ready, the timeout fires after 4000 ms unless an
            // AdLoadedEvent cancels it first.
            mHandler.postDelayed(mLoadTimeoutRunnable, getMaxWaitingInterval());
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();

        gDebug.debug("onResume");

        // Coming back here after the ad was shown means the ad is gone
        if (!mIsFirstToResume && mIsShowingAd) {
            gDebug.debug("onResume after showing ad, finish");

            finish();
        }

        // Safety net: finish if still in foreground after the max waiting interval.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isPaused()) {
                    return;
                }

                gDebug.error("Showing to long. It should be finished. Finish now");

                finish();
            }
        }, getMaxWaitingInterval() + 200);

        mIsFirstToResume = false;
    }

    /**
     * Reads the "ads" group key AppOpenAdSplashWaitInterval. It uses 4000 ms when config is not
     * ready, the value is empty, or parsing gives a negative result, e.g. a parsed -1 becomes
     * 4000.
     */
    private long getMaxWaitingInterval() {
        DefaultRemoteConfigController remoteConfigController = DefaultRemoteConfigController.getInstance();
        KeyParts configKey = remoteConfigController.createGroupedKey("ads", "AppOpenAdSplashWaitInterval");
        long interval = 4000L;
        if (!remoteConfigController.ready) {
            RemoteConfigController.logger.warn("getTime. RemoteConfigController is not ready, return default. Key: " + configKey
                    + ", defaultValue: 4000");
        } else {
            String value = remoteConfigController.resolveValue(configKey);
            if (!TextUtils.isEmpty(value)) {
                long parsed = ValueParser.parseTime(value);
                interval = parsed < 0 ? 4000L : parsed;
            }
        }
        return interval;

    }

    @Override
    public void finish() {
        super.finish();

        // Zero animations make the splash disappear without a visible transition.
        overridePendingTransition(0, 0);

    }

    /**
     * Tracked as AppOpenAd_AdError with reason "Timeout" before finishing, so slow loads are
     * counted with other errors.
     */
    public Runnable mLoadTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("reason", "Timeout");
            EasyTracker.getInstance().trackEvent("AppOpenAd_AdError", params);

            gDebug.debug("Timeout for loading AppOpenAds");
            finish();
        }
    };

    /**
     * If no ad is loaded, doShowAd only starts a new load. An ad Activity that appears pauses this
     * one, so the one-second check returns. If nothing covers the splash within that second, it
     * finishes. mIsShowingAd is then set so the next resume finishes too.
     */
    private void showAd() {
        AppOpenAdController.getInstance().doShowAd(this);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                if (isPaused()) {
                    return;
                }

                gDebug.debug("After 1 second the ad still not showing. Finish splash");

                finish();
            }
        }, 1000L);

        mIsShowingAd = true;
    }

}
