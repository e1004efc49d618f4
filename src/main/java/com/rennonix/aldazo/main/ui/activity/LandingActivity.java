/*
 * Launch screen that decides where the app goes next, warming up data and ads along the way.
 * onCreate records the open day, restarts the user-profile request and starts base-URL and
 * top-banner requests on their own threads. It also refreshes remote config, schedules an
 * interstitial load 150 ms later, preloads the "featured" tag file and, if remote config allows,
 * loads an app-open ad. A user who has agreed to the policy goes straight on to the splash-ad
 * activity; otherwise an intro animation plays, then either a loaded app-open ad shows or
 * navigation continues. The ad callback and onStop set hasShownAppOpenAd and
 * isStoppedAfterAppOpenAd, so onResume can continue after a full-screen ad, and all delayed work
 * runs on mHandler.
 */
package com.rennonix.aldazo.main.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.rennonix.aldazo.common.ui.activity.CBBaseActivity;
import com.fenvitro.unified.sdk.api.FenviTro;
import com.welvelix.common.ad.activity.SplashAdActivity;

import daily.color.paint.R;

import app.core.ThinkLog;
import ads.core.AdManager;
import ad.presenter.AdType2;
import ad.presenter.AppOpenPresenter;
import ads.presenter.listener.AdListener2;
import app.remoteconfig.DefaultRemoteConfigController;
import app.remoteconfig.RemoteConfigBase;
import app.tracking.EasyTracker;
import app.files.DeviceUtils;
import license.billing.LicenseManager;
import app.challenge.DayRangeTracker;
import app.net.colorapi.BaseUrlRequest;
import app.net.colorapi.ColorApiClient;
import app.net.colorapi.PictureApi;
import app.net.colorapi.TopBannerRequest;
import app.download.DownloadManager;
import app.model.extra.ExploreModel;
import app.coloring.util.CacheFiles;
import app.main.PrefsStore;
import app.main.glide.DateUtils2;

import java.io.File;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LandingActivity extends CBBaseActivity {
    public static final ThinkLog gDebug = ThinkLog.forClass(LandingActivity.class);
    /**
     * Set as the forwarded intent's action when the launch link's linktype is "bonus".
     * EXTRA_BONUS_PIC_ID then carries that link's picid.
     */
    public static final String INTENT_ACTION_JUMP_FACEBOOK_BONUS = "action_jump_facebook_bonus";
    public static final String EXTRA_BONUS_PIC_ID = "extra_pic_id";

    /**
     * Set on every onStop. onResume navigates only when this and hasShownAppOpenAd are both true,
     * and both are reset after that navigation and in onDestroy.
     */
    public boolean isStoppedAfterAppOpenAd;
    public boolean hasShownAppOpenAd;
    /**
     * Created in onCreate and nulled in onDestroy; executeAction creates a new one if it is null.
     */
    public MainLooperHandler mHandler;
    /**
     * Non-null only after loadAppOpenAd managed to create a presenter. isAppOpenAdLoaded and
     * showAppOpenAdIfLoaded both treat null as not loaded.
     */
    public AppOpenPresenter mAdPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_landing);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        DayRangeTracker.recordOpenDay(this);

        ColorApiClient apiClient = PictureApi.getInstance(this).api;
        if (apiClient != null) {
            if (apiClient.context == null) {
                ColorApiClient.LOG.error("requestCheckCursorAction ===> onResponse: mAppContext == null");
            } else {
                // Cancel a pending check request before sending a new one
                Call call = apiClient.profileCall;
                if (call != null) {
                    if (!call.isCanceled()) {
                        apiClient.profileCall.cancel();
                    }
                    apiClient.profileCall = null;
                }
                // The track id is fetched first, and its result is passed to requestUserProfile,
                // so the profile request waits on that lookup.
                apiClient.fetchTrackId(information -> apiClient.requestUserProfile(information));
            }
        }

        // Lets onLandingActivityDestroyEvent receive ExploreModel events; the matching unregister
        // is in onDestroy.
        EventBus.getDefault().register(this);

        ColorApiClient baseUrl = PictureApi.getInstance(this).api;
        if (baseUrl == null) {
            throw null;
        }
        // Each request runs on a new thread so the network work stays off the UI thread during
        // onCreate.
        new Thread(new BaseUrlRequest(baseUrl)).start();
        ColorApiClient topBanner = PictureApi.getInstance(this).api;
        if (topBanner == null) {
            throw null;
        }
        new Thread(new TopBannerRequest(topBanner)).start();

        DefaultRemoteConfigController.getInstance().refreshFromServer();

        mHandler = new MainLooperHandler();
        // When the user has already agreed to the policy, startLandingAnimation below calls
        // finish() straight away. After 150 ms isFinishing() is then true, so the interstitial
        // load is skipped.
        mHandler.postDelayed(() -> {
            if (!isFinishing()) {
                loadAppEnterAd();
            }
        }, 150);

        startLandingAnimation();

        preLoadTagData("featured");

        RemoteConfigBase remoteConfig = DefaultRemoteConfigController.getInstance();
        // The key defaults to false, so app-open ads on this screen stay off unless remote config
        // says yes.
        if (remoteConfig.getBooleanWithYesOrNo(remoteConfig.createKey("app_ShouldShowLandingAppOpenAds"), false)) {
            String presenterStr = "O_AppOpen";
            loadAppOpenAd(presenterStr);
        }
    }

    private void loadAppOpenAd(@NonNull String presenterStr) {
        LicenseManager licenseManager = LicenseManager.getInstance(this);
        // Pro or test devices never get an app-open presenter, so mAdPresenter stays null for
        // them.
        if (licenseManager.isProOrTestDevice()) {
            return;
        }

        mAdPresenter = AdManager.getInstance().createAppOpenPresenter(this, presenterStr);
        if (mAdPresenter == null) {
            gDebug.error("Failed to create Ad presenter for " + presenterStr);
            return;
        }

        // Only onAdClosed moves on to the next screen, and onAdShown records that an ad appeared
        // for the onResume check. Load and show errors are only logged, so after a failure
        // navigation relies on the animation-end path.
        mAdPresenter.callback = new AdListener2() {
            @Override
            public void onAdLoaded(String s) {
                gDebug.debug("onAdLoaded");
            }

            @Override
            public void onAdClosed() {
                gDebug.debug("onAdClosed");
                startNextActivity(true);
            }

            @Override
            public void onAdError() {
                gDebug.debug("onAdError");
            }

            @Override
            public void onAdShown() {
                gDebug.debug("onAdShown");
                hasShownAppOpenAd = true;
            }

            @Override
            public void onAdClicked() {
                gDebug.debug("onAdClicked");
            }
        };

        mAdPresenter.loadAd(this);
    }

    public void showAppEnterAd() {
        AdManager.getInstance().showInterstitialAd(this, "I_EnterApp");
    }

    private void preLoadTagData(String tagName) {
        gDebug.debug("tag name ==> " + tagName);
        final File targetFile = CacheFiles.getTagFile(this, tagName);

        // The file is downloaded again when it is missing or was last modified on a different
        // formatted date than today. For example, a file from yesterday formats differently from
        // today and is fetched again. The download listener only logs.
        String targetTime = DateUtils2.formatDate(System.currentTimeMillis());

        String fileTime = DateUtils2.formatDate(targetFile.lastModified());
        if (!targetTime.equals(fileTime) || !targetFile.exists()) {
            gDebug.debug("download file from server ===> " + tagName);
            final String url = PictureApi.getInstance(this).getTagUrl(tagName);
            final DownloadManager.DownloadListener listener = new DownloadManager.DownloadListener() {
                @Override
                public void onSuccess(File file) {
                    gDebug.debug("downloadSuccess ===> " + file.getName());
                }

                @Override
                public void onFailure(String message) {
                    gDebug.info("downloadFailed ===> " + message);
                }

                @Override
                public void onProgress(float progress) {
                }

                @Override
                public void onStart() {
                }
            };
            DownloadManager.download(url, tagName, false, new File(CacheFiles.getTagDir(this), tagName), listener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        hasShownAppOpenAd = false;
        isStoppedAfterAppOpenAd = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLandingActivityDestroyEvent(@NonNull ExploreModel event) {
        // Any ExploreModel posted on the bus closes this screen on the main thread, unless it is
        // already finishing or destroyed.
        if (!isFinishing() && !isDestroyed()) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After 1500 ms, if an ad was shown and the activity has been stopped since, it navigates
        // on. It then clears both flags so this happens once.
        executeAction(() -> {
            if (hasShownAppOpenAd && isStoppedAfterAppOpenAd) {
                startNextActivity(true);
                hasShownAppOpenAd = false;
                isStoppedAfterAppOpenAd = false;
            }
        }, 1500);
    }

    @Override
    public void onStop() {
        super.onStop();
        isStoppedAfterAppOpenAd = true;
    }

    private void startLandingAnimation() {
        View landingImg = findViewById(R.id.iv_landing_img);
        View landingSlogan = findViewById(R.id.iv_landing_slogan);

        final LottieAnimationView background = findViewById(R.id.lav_background);

        // If the user has agreed to the terms and policy, we should start main activity directly
        // otherwise, we should show landing animation
        if (FenviTro.isUserAgreePolicy(this)) {
            // Jumps the Lottie background to its last frame while the activity moves straight on.
            background.setProgress(1.0f);
            startNextActivity(true);
        } else {
            // The image starts invisible and the slogan starts 200 px lower and invisible. The
            // image fades in over 1000 ms; then the slogan slides up and fades in together over
            // another 1000 ms, about 2000 ms in all.
            landingImg.setAlpha(0F);
            landingSlogan.setTranslationY(200);
            landingSlogan.setAlpha(0F);

            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator animator01 = ObjectAnimator.ofFloat(landingImg, View.ALPHA, 0F, 1F);
            animator01.setDuration(1000);

            ObjectAnimator animator02 = ObjectAnimator.ofFloat(landingSlogan, View.TRANSLATION_Y, 200, 0);
            animator02.setDuration(1000);
            animator02.setInterpolator(new DecelerateInterpolator());

            ObjectAnimator animator03 = ObjectAnimator.ofFloat(landingSlogan, View.ALPHA, 0F, 1F);
            animator03.setDuration(1000);
            animator03.setInterpolator(new DecelerateInterpolator());

            AnimatorSet childAnimatorSet = new AnimatorSet();
            childAnimatorSet.playTogether(animator02, animator03);
            animatorSet.playSequentially(animator01, childAnimatorSet);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // 500 ms after the animation ends, it moves on unless an app-open ad may show
                    // and is loaded. If showing still fails, it also moves on. A shown ad leads
                    // onward through onAdClosed or onResume instead.
                    executeAction(() -> {
                        String presenterStr = "O_AppOpen";
                        if (!AdManager.getInstance().shouldShow(presenterStr, AdType2.AppOpen)
                                || !isAppOpenAdLoaded()) {
                            startMainActivity(background);
                            return;
                        }

                        if (!showAppOpenAdIfLoaded(presenterStr)) {
                            startMainActivity(background);
                        }
                    }, 500);
                }
            });

            background.playAnimation();
            animatorSet.start();
        }
    }

    private void startMainActivity(@NonNull LottieAnimationView background) {
        // Stops the Lottie playback before leaving the screen.
        background.cancelAnimation();
        startNextActivity(true);
    }

    private void startNextActivity(boolean finishNow) {
        // Several paths can reach here: ad closed, resume after an ad, and animation end. This
        // guard keeps a finishing activity from launching again.
        if (isFinishing()) {
            return;
        }

        Intent intent;

        // An agreed user goes to SplashAdActivity with extras naming MainActivity as the target
        // and "S_AppOpen" as its presenter; anyone else goes to AcceptPolicyActivity.
        if (FenviTro.isUserAgreePolicy(this)) {
            intent = new Intent(this, SplashAdActivity.class);
            intent.putExtra("target_class_name", MainActivity.class.getName());
            String presenterStr = "S_AppOpen";
            intent.putExtra("ad_presenter_str", presenterStr);
            intent.putExtra("background_drawable_res_id", R.drawable.img_splash_bg);
            intent.putExtra("is_fullscreen_enabled", true);
            intent.putExtra("is_need_transfer_intent", true);

        } else {
            intent = new Intent(this, AcceptPolicyActivity.class);
        }

        if (getIntent() != null) {
            // Copies the launch intent's extras onto the next intent so they reach the following
            // screen.
            intent.putExtras(getIntent());

            Uri uri = getIntent().getData();
            if (uri != null) {
                String linkTypeStr = uri.getQueryParameter("linktype");
                String picidStr = uri.getQueryParameter("picid");

                // The event is tracked for any launch URI, and picid may be null.
                EasyTracker.getInstance().trackEvent("jump_from_fb", EasyTracker.ParameterMaps.createSingleValueMap(picidStr));

                if (linkTypeStr != null) {
                    // For example, ...?linktype=bonus&picid=123 sets
                    // INTENT_ACTION_JUMP_FACEBOOK_BONUS and puts "123" under EXTRA_BONUS_PIC_ID.
                    if ("bonus".equals(linkTypeStr)) {
                        intent.setAction(INTENT_ACTION_JUMP_FACEBOOK_BONUS);
                        intent.putExtra(EXTRA_BONUS_PIC_ID, picidStr);
                    }
                }
            }
        }

        startActivity(intent);

        if (finishNow) {
            finish();
        }

        // The fade transition applies to the switch just started.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Returns true only when showing the ad reports loaded, and the caller moves on for every
     * false result. It requires the remote-config flag, a stored launch count of at least 1 and a
     * non-pro device. If no ad is loaded, it starts a load when the network is up and the
     * presenter is enabled, but still returns false.
     */
    public boolean showAppOpenAdIfLoaded(@NonNull String presenterStr) {
        RemoteConfigBase remoteConfig = DefaultRemoteConfigController.getInstance();
        if (!remoteConfig.getBooleanWithYesOrNo(remoteConfig.createKey("app_ShouldShowLandingAppOpenAds"), false)) {
            return false;
        }

        int launchTimes = PrefsStore.getLaunchTimes(this);
        if (launchTimes < 1) {
            return false;
        }

        LicenseManager licenseManager = LicenseManager.getInstance(this);
        if (licenseManager.isProOrTestDevice()) {
            gDebug.debug("Should not show ads");
            return false;
        }

        if (mAdPresenter == null || !mAdPresenter.isLoaded()) {
            if (!DeviceUtils.isNetworkAvailable(this)) {
                gDebug.debug("No network");
                return false;
            } else {
                if (!AdManager.getInstance().isPresenterEnabled(presenterStr)) {
                    gDebug.info(presenterStr + " not enabled.");
                    return false;
                }

                loadAppOpenAd(presenterStr);
                return false;
            }
        }

        boolean success = mAdPresenter.showAd(this).loaded;
        if (success) {
            // After a successful show, if the activity is still not paused 1 s later, the ad never
            // took the foreground and this screen finishes.
            executeAction(() -> {
                if (isFinishing()) {
                    return;
                }

                if (isPaused()) {
                    return;
                }

                gDebug.debug("After 1 second the ad still not showing. Finish splash");
                finish();
            }, 1000);
        }
        return success;
    }

    public boolean isAppOpenAdLoaded() {
        // Null presenter or an unfinished load both count as not loaded.
        return mAdPresenter != null && mAdPresenter.isLoaded();
    }

    private void loadAppEnterAd() {
        AdManager.getInstance().loadInterstitialAd(this, "I_EnterApp");
    }

    /**
     * Every delay goes through the main-looper handler, so actions run on the UI thread and
     * onDestroy can drop any that are still pending.
     */
    private void executeAction(@NonNull Runnable action, long delay) {
        if (mHandler == null) {
            mHandler = new MainLooperHandler();
        }

        mHandler.postDelayed(action, delay);
    }

    public static class MainLooperHandler extends Handler {
        public MainLooperHandler() {
            // Binding to the main looper explicitly makes posted work run on the UI thread
            // whichever thread builds the handler.
            super(Looper.getMainLooper());
        }
    }
}
