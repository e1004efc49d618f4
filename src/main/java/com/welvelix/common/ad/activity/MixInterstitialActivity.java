/*
 * Shows a mixed interstitial ad rendered from a MixInterstitialAdPresenter's loaded provider, in a
 * layout chosen from intent extras. start passes the presenter through a static weak reference and
 * picks this class or the transparent subclass. onCreate takes the presenter once, renders its
 * view with BannerAdPresenter.createAdView and binds it into fl_ad_container, finishing early if
 * any step yields nothing. The activity closes on its close button, on an EventBus AdClosedEvent,
 * or on back unless the config forbids it. onDestroy then reports the close to the provider's
 * callback.
 */
package com.welvelix.common.ad.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvelix.common.ad.R;
import com.welvelix.common.ui.activity.ThemedBaseActivity;

import app.core.ThinkLog;
import ads.core.AdConfigs;
import app.ads.model.ProviderEntity;
import ad.presenter.BannerAdPresenter;
import ad.presenter.MixInterstitialAdPresenter;
import ads.provider.AdProvider;
import ads.provider.BannerAdProvider;
import ads.provider.InterstitialAdProvider;
import ads.provider.NativeAdProvider;
import ads.provider.listener.FullAdListener;
import ads.provider.listener.NativeAdEventListener;
import ads.provider.listener.RewardedListener;
import app.remoteconfig.JsonObjectReader;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MixInterstitialActivity extends ThemedBaseActivity {
    public static final ThinkLog gDebug = ThinkLog.forTag("MixInterstitialActivity");
    public static final String KEY_NATIVE_LAYOUT_TYPE = "native_layout_type";
    public static final String KEY_CONTAINER_LAYOUT_TYPE = "container_layout_type";

    public MixInterstitialAdPresenter mAdPresenter;
    /**
     * Weak, so the handoff does not keep the presenter alive. If it is collected before onCreate
     * runs, get() returns null and the activity finishes.
     */
    public static WeakReference<MixInterstitialAdPresenter> sTempAdPresenter;

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 right after finish turns off the exit animation, matching the disabled
        // enter animation.
        overridePendingTransition(0, 0);
    }

    public static void start(Context context, MixInterstitialAdPresenter adPresenter, String nativeLayoutType, String containerLayoutType) {
        Intent intent;
        // The match ignores case: "container_4" or "Container_5" opens
        // MixInterstitialTransparentActivity, while null or any other value opens this class.
        if (containerLayoutType != null &&
                (containerLayoutType.equalsIgnoreCase("Container_4") ||
                containerLayoutType.equalsIgnoreCase("Container_5"))) {
            intent = new Intent(context, MixInterstitialTransparentActivity.class);
        } else {
            intent = new Intent(context, MixInterstitialActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_NATIVE_LAYOUT_TYPE, nativeLayoutType);
        intent.putExtra(KEY_CONTAINER_LAYOUT_TYPE, containerLayoutType);
        sTempAdPresenter = new WeakReference<>(adPresenter);
        context.startActivity(intent);
        // Only an Activity context can override its own transition.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * The container type wins over the native type: extras Container_3 and Native_4 give layout 3,
     * not 2. An unknown container value gives layout 1, and an empty or missing one defers to the
     * native type. The argument is only tested for null; the extras come from getIntent().
     */
    public int getLayoutResId(Intent intent) {
        if (intent == null) {
            return R.layout.activity_mix_interstitial_1;
        }
        String containerLayoutType = getIntent().getStringExtra(KEY_CONTAINER_LAYOUT_TYPE);
        if (!TextUtils.isEmpty(containerLayoutType)) {
            switch (containerLayoutType) {
                case "Container_1":
                    return R.layout.activity_mix_interstitial_1;
                case "Container_2":
                    return R.layout.activity_mix_interstitial_2;
                case "Container_3":
                    return R.layout.activity_mix_interstitial_3;
                case "Container_4":
                    return R.layout.activity_mix_interstitial_4;
                case "Container_5":
                    return R.layout.activity_mix_interstitial_5;
                case "Container_6":
                    return R.layout.activity_mix_interstitial_6;
                default:
                    return R.layout.activity_mix_interstitial_1;
            }
        }
        return getLayoutResIdByNativeLayoutType();
    }

    private int getLayoutResIdByNativeLayoutType() {
        String nativeLayoutType = getIntent().getStringExtra(KEY_NATIVE_LAYOUT_TYPE);
        if (TextUtils.isEmpty(nativeLayoutType)) {
            return R.layout.activity_mix_interstitial_1;
        }
        // Native_6 maps to layout 3 and Native_4 to layout 2; Native_3 and any other value fall to
        // layout 1.
        switch (nativeLayoutType) {
            case "Native_6":
                return R.layout.activity_mix_interstitial_3;
            case "Native_4":
                return R.layout.activity_mix_interstitial_2;
            case "Native_3":
            default:
                return R.layout.activity_mix_interstitial_1;
        }
    }

    /**
     * Follows presenter, then loaded provider, then ad unit, then its config, returning null at
     * the first missing link; onBackPressed treats null as no config.
     */
    private JsonObjectReader getAdUnitParams() {
        AdProvider adProvider = mAdPresenter.getLoadedProvider();
        if (adProvider == null) {
            return null;
        }
        ProviderEntity providerEntity = adProvider.getAdUnit();
        if (providerEntity == null) {
            return null;
        }
        return providerEntity.config;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses getLayoutResId as overridden, so the transparent subclass picks its own layouts
        // here.
        setContentView(getLayoutResId(getIntent()));
        overridePendingTransition(0, 0);
        if (android.os.Build.VERSION.SDK_INT > 21) {
            getWindow().setStatusBarColor(Color.GRAY);
        }
        if (sTempAdPresenter == null) {
            gDebug.e("sTempViewData is null");
            finish();
            return;
        }
        // Reading and then clearing the static makes the handoff one-shot. A later start sets it
        // anew, which the delayed restart in onNewIntent relies on.
        mAdPresenter = sTempAdPresenter.get();
        sTempAdPresenter = null;
        if (mAdPresenter == null) {
            gDebug.e("mAdPresenter is null");
            finish();
            return;
        }
        // initView needs mAdPresenter for presenterType, so it can only run after the null check
        // above.
        initView();
        mAdPresenter.adView = BannerAdPresenter.createAdView(this, null, mAdPresenter.getLoadedProvider(),
                mAdPresenter.presenterType, mAdPresenter.adLayout, mAdPresenter.containerLayout);
        boolean isRendered = mAdPresenter.adView != null;
        if (!isRendered) {
            gDebug.e("Failed to render ad view");
            finish();
            return;
        }
        View adView = mAdPresenter.adView;
        if (adView == null) {
            gDebug.e("Failed to get adView from sTempAdPresenter");
            finish();
            return;
        }
        // bindAdView receives the same provider and layouts that createAdView used, plus the
        // container found in the inflated layout.
        ViewGroup adContainer = findViewById(R.id.fl_ad_container);
        if (mAdPresenter.adView == null) {
            MixInterstitialAdPresenter.logger.e("No mAdView");
        } else {
            BannerAdPresenter.bindAdView(this, adContainer, mAdPresenter.getLoadedProvider(), mAdPresenter.adView,
                    mAdPresenter.adLayout, mAdPresenter.containerLayout);
        }

        // Registration happens only on the success path; every early return above skips it.
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the main thread, so finish is safe to call directly when the presenter posts its
     * closed event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdCloseEventReceived(MixInterstitialAdPresenter.AdClosedEvent event) {
        finish();
    }

    private void initView() {
        // If AdConfigs says the close button is not clickable, no listener is set and tapping it
        // does nothing.
        if (AdConfigs.isCloseButtonClickable(mAdPresenter.presenterType, true)) {
            ((ImageView) findViewById(R.id.btn_close)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Reopen with the new intent's layout types after this instance has finished
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The presenter comes from the static reference that start refreshed before
                // sending this intent. If it or the intent is missing, only a log entry is made.
                if (sTempAdPresenter == null || intent == null) {
                    gDebug.e("sTempAdPresenter is null");
                } else {
                    start(getApplicationContext(), sTempAdPresenter.get(), intent.getStringExtra(KEY_NATIVE_LAYOUT_TYPE), intent.getStringExtra(KEY_CONTAINER_LAYOUT_TYPE));
                }
            }
        }, 500);
        // This instance finishes at once; the replacement starts 500 ms later from the application
        // context.
        finish();
    }

    @Override
    public void onDestroy() {
        // Only the callback field of the matching provider type is notified. Interstitial is
        // tested first, then native, then banner; any other provider type gets no close call. This
        // runs on every close path once a presenter was obtained.
        if (mAdPresenter != null) {
            AdProvider adProvider = mAdPresenter.getLoadedProvider();
            if (adProvider instanceof InterstitialAdProvider) {
                RewardedListener callback = ((InterstitialAdProvider) adProvider).callback;
                if (callback != null) {
                    callback.onAdClosed();
                }
            } else if (adProvider instanceof NativeAdProvider) {
                NativeAdEventListener callback = ((NativeAdProvider) adProvider).callback;
                if (callback != null) {
                    callback.onAdClosed();
                }
            } else if (adProvider instanceof BannerAdProvider) {
                FullAdListener callback = ((BannerAdProvider) adProvider).callback;
                if (callback != null) {
                    callback.onAdClosed();
                }
            }
        }
        mAdPresenter = null;

        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mAdPresenter != null) {
            NativeAdProvider nativeAdProvider = mAdPresenter.nativeAdProvider;
            NativeAdProvider pendingNativeAdProvider = mAdPresenter.pendingNativeAdProvider;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mAdPresenter != null) {
            NativeAdProvider nativeAdProvider = mAdPresenter.nativeAdProvider;
            NativeAdProvider pendingNativeAdProvider = mAdPresenter.pendingNativeAdProvider;
        }
    }

    @Override
    public void onBackPressed() {
        // getBoolean defaults to true, so back is blocked only when the ad unit config explicitly
        // sets FinishByBackKey to false; a missing config always allows back.
        JsonObjectReader params = getAdUnitParams();
        if (params != null) {
            boolean finishByBackKey = params.getBoolean("FinishByBackKey", true);
            if (!finishByBackKey) {
                return;
            }
        }
        super.onBackPressed();
    }
}
