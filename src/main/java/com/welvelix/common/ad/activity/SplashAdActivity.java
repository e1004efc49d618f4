/*
 * Shows a splash screen that can ask for runtime permissions, loads and shows one splash ad, then
 * starts a target activity named in its launching intent and finishes itself. onCreate reads the
 * intent extras and sets up the window. It then loads the ad at once if AdManager is initialized,
 * or polls every 100 ms for up to 2 s before loading or giving up. On Android M and above, loading
 * first goes through a permission check. doLoadAd then builds a SplashPresenter, wires its
 * callback and starts the load. Several delayed tasks race to call finishAndStartNextActivity; it
 * returns early once the activity is finishing, so only the first one takes effect. mAdClicked and
 * mPaused are shared by these tasks, and a click defers navigation to the next onResume.
 */
package com.welvelix.common.ad.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.welvelix.common.ad.R;
import com.welvelix.common.ui.activity.ThemedBaseActivity;

import app.core.ThinkLog;
import ads.core.AdManager;
import ads.core.AdShowPolicy;
import app.ads.model.AdPresenterEntity;
import ad.presenter.AdPresenterListener;
import ad.presenter.AdType2;
import ad.presenter.BaseAdPresenter;
import ad.presenter.SplashPresenter;
import ads.presenter.listener.ShownListenerAdapter;
import ads.provider.AdProvider;
import app.ads.provider2.SplashAdProvider;
import app.ads.config.AdController;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SplashAdActivity extends ThemedBaseActivity {
    /**
     * Milliseconds (4000) that onResume waits for a load before moving on. It is also the minimum
     * time since the load started that finishAndStartNextActivity(true) keeps the splash visible.
     */
    public static final long MAX_LOAD_DURATION = 4 * 1000;
    /**
     * Milliseconds (6000) the splash stays after an ad has loaded before starting the target,
     * unless the ad was clicked or the activity is paused.
     */
    public static final long MAX_SHOW_DURATION = 6 * 1000;
    /**
     * Request code for every permission request here; onRequestPermissionsResult treats any other
     * code as a failure.
     */
    public static final int ACTIVITY_RESULT_REQUEST_PERMISSION = 1024;

    /**
     * Extra keys read in onCreate. open sets only the logo, presenter, permissions, wait flag and
     * background keys. KEY_AD_CLICKED is used only in the saved instance state bundle.
     */
    public static final String KEY_TARGET_CLASS_NAME = "target_class_name";
    public static final String KEY_TARGET_INTENT_BUNDLE = "target_intent_bundle";
    public static final String KEY_TARGET_INTENT_FLAGS = "target_intent_flags";
    public static final String KEY_TARGET_INTENT_ACTION = "target_intent_action";
    public static final String KEY_AD_PRESENTER_STR = "ad_presenter_str";
    public static final String KEY_BOTTOM_LOGO_RES_ID = "bottom_logo_res_id";
    public static final String KEY_AD_CLICKED = "ad_clicked";
    public static final String KEY_REQUEST_PERMISSIONS = "request_permissions";
    public static final String KEY_BACKGROUND_DRAWABLE_RES_ID = "background_drawable_res_id";
    public static final String KEY_IS_WAIT_FOR_COMPLETE_PERMISSIONS = "is_wait_for_complete_permissions";
    public static final String KEY_IS_FULLSCREEN_ENABLED = "is_fullscreen_enabled";
    public static final String KEY_IS_NEED_TRANSFER_INTENT = "is_need_transfer_intent";

    public ThinkLog gDebug = ThinkLog.forTag("SplashAdActivity");

    /**
     * Created in onCreate on the main thread; it runs the delayed timeout and show-duration tasks.
     */
    public Handler mHandler;
    /**
     * Replaced on each doLoadAd call. It stays null until a load is attempted, and again when the
     * presenter can't be built.
     */
    public SplashPresenter mSplashAdPresenter;

    public Bundle mTargetIntentBundle;
    public String mTargetClassName;
    /**
     * -1 means no flags; only values of 0 or more are applied to the next intent, and they replace
     * its flags.
     */
    public int mTargetIntentFlags = -1;
    public String mTargetIntentAction;

    /**
     * 是否广告被点击了
     */
    public boolean mAdClicked;
    /**
     * Presenter identifier passed to AdManager to check whether it is enabled and to build its
     * providers.
     */
    public String mAdPresenterStr;

    /**
     * 是否处于 Paused
     */
    public boolean mPaused;
    /**
     * elapsedRealtime when the last load started, or 0 before any load;
     * finishAndStartNextActivity(true) measures elapsed load time from it.
     */
    public long mLoadAdTime;
    /**
     * 0 means no logo, and the logo view is hidden.
     */
    @DrawableRes
    public int mBottomLogoResId;

    /**
     * 是否正在请求权限
     */
    public boolean mIsInRequestPermissions;
    /**
     * Permissions to ensure before loading; null or empty skips the check entirely.
     */
    public ArrayList<String> mPermissionList;

    /**
     * When true, a pending permission dialog stops onResume and its timeout from leaving the
     * splash. The AdManager wait also asks for permissions instead of leaving.
     */
    public boolean mIsWaitForCompletePermissions;
    /**
     * When true, the next intent is a copy of this activity's intent with its component swapped
     * for the target class.
     */
    public boolean mIsNeedTransferIntent;

    /**
     * 0 keeps whatever image the layout defines for the background view.
     */
    @DrawableRes
    public int mBackgroundDrawableResId;
    /**
     * When false, the status bar is painted gray instead of hiding it.
     */
    public boolean mIsFullscreenEnabled;

    /**
     * Only reached through loadAd on API 23+, since it calls the framework permission methods
     * directly. It filters out granted permissions; for example, [A, B] with A granted requests
     * only B. If nothing is missing it loads now; otherwise loading continues in
     * onRequestPermissionsResult.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermissionAndLoadAd() {
        if (mPermissionList == null || mPermissionList.isEmpty()) {
            doLoadAd();
            return;
        }

        ArrayList<String> needRequestedPermission = new ArrayList<>();
        for (String permission : mPermissionList) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                needRequestedPermission.add(permission);
            }
        }

        if (needRequestedPermission.size() == 0) {
            doLoadAd();
        } else {
            //Request Permission
            String[] permissions = new String[needRequestedPermission.size()];
            needRequestedPermission.toArray(permissions);
            requestPermissions(permissions, ACTIVITY_RESULT_REQUEST_PERMISSION);
            // The request is asynchronous, so this flag marks the wait until the result callback
            // clears it.
            mIsInRequestPermissions = true;
        }
    }

    /**
     * Same filtering through the compat helpers, but it never loads itself. Used on the AdManager
     * timeout path; a full grant then loads through onRequestPermissionsResult.
     */
    private void checkAndRequestPermissions() {
        if (mPermissionList == null || mPermissionList.isEmpty()) {
            return;
        }

        ArrayList<String> needRequestedPermission = new ArrayList<>();
        for (String permission : mPermissionList) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                needRequestedPermission.add(permission);
            }
        }

        if (needRequestedPermission.size() > 0) {
            //Request Permission
            String[] permissions = new String[needRequestedPermission.size()];
            needRequestedPermission.toArray(permissions);
            ActivityCompat.requestPermissions(this, permissions, ACTIVITY_RESULT_REQUEST_PERMISSION);
            mIsInRequestPermissions = true;
        }
    }

    /**
     * 当前是否需要继续等待请求权限
     */
    private boolean checkIsNeededWaitForRequestPermissions() {
        // True only when the caller asked to wait and a request is still pending.
        if (mIsWaitForCompletePermissions && mIsInRequestPermissions) {
            gDebug.info("User set wait for complete permissions and is in request permissions status");
            return true;
        }
        return false;
    }

    /**
     * 计时器任务。等待显示的广告加载完毕。
     * 如果 AdController 在一定时间内还未初始化完成，就请求权限或进入目标界面。
     */
    private void waitForAdControllerInited() {
        // The timer runs on its own thread, so UI work below is posted with runOnUiThread.
        final Timer timer = new Timer();
        final long startTime = SystemClock.elapsedRealtime();

        gDebug.debug("AdController not ready. Wait 100ms and load Ad");

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Polled on each tick; once true, the timer is cancelled so loadAd runs only once.
                if (AdManager.getInstance().initialized) {
                    timer.cancel();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadAd();
                        }
                    });
                } else {
                    // Measured from the first scheduling, so after roughly 20 ticks of 100 ms the
                    // wait ends without an ad.
                    long durationMillis = SystemClock.elapsedRealtime() - startTime;
                    if (durationMillis >= 2 * 1000) {
                        timer.cancel();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // With the wait flag, permissions are requested; the ad then loads
                                // on full grant, or the target starts on denial. Without the flag,
                                // the splash leaves at once.
                                if (mIsWaitForCompletePermissions) {
                                    checkAndRequestPermissions();
                                } else {
                                    finishAndStartNextActivity(false);
                                }
                            }
                        });
                    }
                }
                gDebug.debug("AdController not ready. Wait 100ms and load Ad");
            }
        };
        // First run after 100 ms, then every 100 ms until one of the branches cancels it.
        timer.schedule(timerTask, 100, 100);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored until the ad has been clicked, so the splash can't be dismissed before
        // its flow ends.
        if (mAdClicked) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gDebug.debug("onCreate");

        setContentView(R.layout.activity_app_open_ad);

        mHandler = new Handler();

        mTargetClassName = getIntent().getStringExtra(KEY_TARGET_CLASS_NAME);
        mTargetIntentBundle = getIntent().getBundleExtra(KEY_TARGET_INTENT_BUNDLE);
        mTargetIntentAction = getIntent().getStringExtra(KEY_TARGET_INTENT_ACTION);
        // Defaults to -1 so an absent extra applies no flags later.
        mTargetIntentFlags = getIntent().getIntExtra(KEY_TARGET_INTENT_FLAGS, -1);
        mBottomLogoResId = getIntent().getIntExtra(KEY_BOTTOM_LOGO_RES_ID, 0);
        mAdPresenterStr = getIntent().getStringExtra(KEY_AD_PRESENTER_STR);
        mPermissionList = getIntent().getStringArrayListExtra(KEY_REQUEST_PERMISSIONS);
        mIsWaitForCompletePermissions = getIntent().getBooleanExtra(KEY_IS_WAIT_FOR_COMPLETE_PERMISSIONS, false);
        mBackgroundDrawableResId = getIntent().getIntExtra(KEY_BACKGROUND_DRAWABLE_RES_ID, 0);
        mIsFullscreenEnabled = getIntent().getBooleanExtra(KEY_IS_FULLSCREEN_ENABLED, false);
        mIsNeedTransferIntent = getIntent().getBooleanExtra(KEY_IS_NEED_TRANSFER_INTENT, false);

        // Restores the click so that, after recreation, onResume still sends the user on to the
        // target.
        if (savedInstanceState != null) {
            mAdClicked = savedInstanceState.getBoolean(KEY_AD_CLICKED);
        }

        if (mIsFullscreenEnabled) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // Applies only from API 22 up; on older versions the status bar is left as themed.
            if (android.os.Build.VERSION.SDK_INT > 21) {
                getWindow().setStatusBarColor(Color.GRAY);
            }
        }

        initView();

        // 判断广告控制器是否已经初始化完成
        if (!AdManager.getInstance().initialized) {
            // Polls in the background; the permission check and load happen later from the timer.
            waitForAdControllerInited();
        } else {
            gDebug.debug("AdController is initialized. Just load Ad");
            loadAd();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Read by the onAdClosed and show-duration tasks to tell whether the user left after a
        // click.
        mPaused = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Cleared first so later waits no longer block. A different request code, any denial or an
        // empty result skips the ad and starts the target.
        mIsInRequestPermissions = false;
        if (requestCode == ACTIVITY_RESULT_REQUEST_PERMISSION && hasAllPermissionsGranted(grantResults)) {
            doLoadAd();
        } else {
            gDebug.error("Request permission failed.");
            finishAndStartNextActivity(false);
        }
    }

    /**
     * Requires every entry to be granted; a single DENIED value makes the whole request a failure.
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        // An empty result array means the request was interrupted, so nothing was granted.
        if (grantResults.length == 0) {
            return false;
        }
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // 如果广告被点击了，且从后台返回了，则进入目标界面
        if (mAdClicked) {
            finishAndStartNextActivity(false);
            return;
        }

        // Reset only when not navigating away, since a clicked ad returns above.
        mPaused = false;

        // While a permission dialog is pending, no timeout is scheduled;
        // onRequestPermissionsResult decides what comes next.
        if (checkIsNeededWaitForRequestPermissions()) {
            return;
        }

        // 超过一定时间之后，如果还未加载完广告，就进入目标界面
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                // loaded means the load callback already fired, so the splash waits a further
                // MAX_SHOW_DURATION instead of leaving now.
                if (mSplashAdPresenter != null && mSplashAdPresenter.loaded) {
                    gDebug.debug("Already loaded, Wait for Show PostDelayed to finish Splash.");
                    // 已经触发加载 loadPresenterListener 的回调，说明广告已经加载成功了
                    // 但是给到 ViewGroup，可能需要一定时间，所以不能立即进入下一个界面
                    // 而 ViewGroup 添加到 ViewParent 过程中，显示新的 Activity 会因为 ViewParent 为 null 而报错
                    // 此时 postDelayed 一个 runnable，延迟 MAX_SHOW_DURATION 进入下一个 Activity
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing()) {
                                return;
                            }

                            // 如果广告被点击了，等待用户返回，在 onResume 里面启动下一个Activity
                            if (mAdClicked) {
                                return;
                            }
                            // If the user left the app, the splash just finishes without starting
                            // the target.
                            if (isPaused()) {
                                finish();
                                return;
                            }
                            gDebug.debug("Reach max show duration. Just finish splash");
                            finishAndStartNextActivity(false);
                        }
                    }, MAX_SHOW_DURATION);
                    return;
                }

                //如果正在等待权限请求, 不进行下步的操作
                if (checkIsNeededWaitForRequestPermissions()) {
                    return;
                }

                gDebug.debug("Reach max duration after on Resume. Just finish splash");
                finishAndStartNextActivity(false);
            }
        }, MAX_LOAD_DURATION);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before super so the flag is part of the saved state.
        outState.putBoolean(KEY_AD_CLICKED, mAdClicked);

        super.onSaveInstanceState(outState);
    }

    private void initView() {
        ImageView splashBackgroundImageView = (ImageView) findViewById(R.id.iv_splash_background);
        //设置背景图片
        if (mBackgroundDrawableResId != 0) {
            splashBackgroundImageView.setImageResource(mBackgroundDrawableResId);
        }

        ImageView splashLogoImageView = (ImageView) findViewById(R.id.iv_splash_bottom);
        //设置底部 LOGO 图片
        if (mBottomLogoResId != 0) {
            splashLogoImageView.setImageResource(mBottomLogoResId);
            splashLogoImageView.setVisibility(View.VISIBLE);
        } else {
            splashLogoImageView.setVisibility(View.GONE);
        }

    }

    /**
     * 跳转到目标 Activity [KEY_TARGET_CLASS_NAME]
     */
    private void finishAndStartNextActivity(boolean checkAdLoadFinished) {
        // Makes repeated calls from the competing timers and callbacks no-ops once finishing has
        // begun.
        if (isFinishing()) {
            return;
        }

        final Runnable finishAndStartNextActivityRunnable = new Runnable() {
            @Override
            public void run() {
                // Checked again because this runnable may run after a delay, when another path has
                // already finished the activity.
                if (isFinishing()) {
                    return;
                }

                if (mTargetClassName != null) {
                    try {
                        Intent nextIntent;
                        if (mIsNeedTransferIntent) {
                            // The clone keeps the original data, action and extras; the bundle,
                            // action and flags below then override or add to them.
                            nextIntent = getIntent() != null ? (Intent) getIntent().clone() : new Intent();
                            nextIntent.setComponent(new ComponentName(SplashAdActivity.this, Class.forName(mTargetClassName)));
                        } else {
                            nextIntent = new Intent(SplashAdActivity.this, Class.forName(mTargetClassName));
                        }
                        // Extras from the bundle are merged onto whatever the intent already
                        // carries.
                        if (mTargetIntentBundle != null) {
                            nextIntent.putExtras(mTargetIntentBundle);
                        }
                        if (mTargetIntentAction != null) {
                            nextIntent.setAction(mTargetIntentAction);
                        }
                        if (mTargetIntentFlags >= 0) {
                            nextIntent.setFlags(mTargetIntentFlags);
                        }
                        startActivity(nextIntent);
                        // Zero animations make the switch from splash to target instant.
                        overridePendingTransition(0, 0);

                    } catch (ClassNotFoundException e) {
                        // An unknown class name is only logged; the splash still finishes below,
                        // leaving no target started.
                        gDebug.logThrowable(e);
                    }
                }

                // Runs even when mTargetClassName is null, so the splash always closes on this
                // path.
                finish();
            }
        };

        if (!checkAdLoadFinished) {
            finishAndStartNextActivityRunnable.run();
        } else {
            // 判断广告是否展现。如果没有展现，就看下是否需要等到 MAX_LOAD_DURATION 后再展现目标界面
            long currentElapseRealtime = SystemClock.elapsedRealtime();
            long loadAdUsedTime = currentElapseRealtime - mLoadAdTime;
            // A zero mLoadAdTime means no load started, and a non-positive difference is treated
            // the same; both navigate immediately.
            if (mLoadAdTime > 0 && loadAdUsedTime > 0 && loadAdUsedTime < MAX_LOAD_DURATION) {
                // 如果还未到 MAX_LOAD_DURATION，则再延迟一下进入目标界面
                new Handler().postDelayed(finishAndStartNextActivityRunnable, MAX_LOAD_DURATION - loadAdUsedTime);
            } else {
                finishAndStartNextActivityRunnable.run();
            }
        }
    }

    /**
     * 展示开屏广告
     */
    private void loadAd() {
        // Runtime permissions exist only from API 23, so older devices load straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermissionAndLoadAd();
            return;
        }
        doLoadAd();
    }

    private void doLoadAd() {
        gDebug.debug("doLoadAd");

        if (mSplashAdPresenter != null) {
            // Any earlier presenter is destroyed before being replaced by the new one.
            mSplashAdPresenter.destroy(this);
        }

        AdManager adManager = AdManager.getInstance();
        String adPresenterStr = mAdPresenterStr;
        SplashPresenter splashPresenter = null;
        // A disabled presenter or no providers leaves splashPresenter null, which sends the user
        // to the target below.
        if (adManager.isPresenterEnabled(adPresenterStr)) {
            AdPresenterEntity adPresenterEntity = new AdPresenterEntity(adPresenterStr, AdType2.Splash);
            AdProvider[] adProviders = adManager.createAdProviders(getApplicationContext(), adPresenterEntity);
            if (adProviders != null && adProviders.length > 0) {
                // Building a presenter requires AdManager's presenterFactory; without it this
                // throws NullPointerException.
                if (adManager.presenterFactory == null) {
                    throw new NullPointerException();
                }
                splashPresenter = new SplashPresenter(getApplicationContext().getApplicationContext(),
                        adPresenterEntity, adProviders);
            } else {
                AdManager.logger.error("Failed to get or create adProviders of Presenter: " + adPresenterEntity);
            }
        }
        mSplashAdPresenter = splashPresenter;
        if (mSplashAdPresenter == null) {
            gDebug.error("Cannot create splashAdPresenter");
            // Passes true, so a recent earlier load can still hold the splash; on a first attempt
            // mLoadAdTime is 0 and it navigates at once.
            finishAndStartNextActivity(true);
            return;
        }

        ViewGroup adContainer = (ViewGroup) findViewById(R.id.fl_ad_container);
        mSplashAdPresenter.container = adContainer;
        // 180000 ms load timeout given to the presenter; the onResume timer normally leaves the
        // splash long before this.
        mSplashAdPresenter.timeoutMillis = 180 * 1000L;
        mSplashAdPresenter.callback = new ShownListenerAdapter() {

            @Override
            public void onAdError() {
                // Respects the minimum splash time measured from mLoadAdTime.
                finishAndStartNextActivity(true);
            }

            @Override
            public void onAdClicked() {
                // Stops the show-duration tasks from navigating; the next onResume starts the
                // target instead.
                mAdClicked = true;
            }

            @Override
            public void onAdClosed() {
                // Waits 500 ms so a click followed by leaving the app can set mPaused. In that
                // case the splash stays for onResume; otherwise it leaves now.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mAdClicked && mPaused) {
                            gDebug.debug("AdCountDownOver but is paused. finishAndStartLocking when on resume");
                        } else {
                            gDebug.debug("AdCountDownOver but no activity jumps. Just finish splash");
                            finishAndStartNextActivity(false);
                        }
                    }
                }, 500L);
            }

            @Override
            public void onAdLoaded(String adPresenter) {
                if (isFinishing()) {
                    return;
                }
                gDebug.debug("onAdLoaded");

                // 展示已加载的开屏广告
                BaseAdPresenter presenter = mSplashAdPresenter;
                SplashPresenter.LOG.debug("showAd, Presenter: " + presenter.presenterType);
                if (presenter.destroyed) {
                    SplashPresenter.LOG.warn("Presenter is destroyed, cancel show Ad");
                } else if (!AdShowPolicy.shouldShowOnShow(presenter.presenterType)) {
                    SplashPresenter.LOG.warn("Shouldn't show, cancel show Ad");
                } else {
                    AdProvider loadedAdProvider = presenter.getLoadedProvider();
                    if (loadedAdProvider == null) {
                        SplashPresenter.LOG.error("No ad provider is loaded, cancel show ad");
                    } else if (!(loadedAdProvider instanceof SplashAdProvider)) {
                        SplashPresenter.LOG.error("Not SplashAdProvider");
                    } else {
                        SplashPresenter.LOG.debug("showAd for " + presenter.presenterType
                                + ", loadedAdProvider: " + loadedAdProvider.getAdUnit());
                        SplashAdProvider splashAdProvider = (SplashAdProvider) loadedAdProvider;
                        if (splashAdProvider.adContainer == null) {
                            SplashPresenter.LOG.error("adView of splashAdProvider is null, cancel show ad");
                        } else {
                            // A null splashAd is only logged; recording the show still goes ahead.
                            if (splashAdProvider.splashAd == null) {
                                SplashAdProvider.LOG10.error("showAd: SplashAd == null");
                            }
                            long currentTimeMillis = System.currentTimeMillis();
                            AdController.getInstance().recordAdShowTimeForProvider(presenter.presenterType,
                                    loadedAdProvider.getAdUnit(), currentTimeMillis);
                            AdController.getInstance().recordAdShowTime(presenter.presenterType,
                                    currentTimeMillis);
                            AdPresenterListener innerListener = presenter.listener;
                            if (innerListener != null) {
                                innerListener.onAdShown();
                            }
                            AdController.getInstance().recordAdShown(loadedAdProvider.getAdUnit().vendor);
                        }
                    }
                }

                // Posted whether or not the show checks passed, so the splash always leaves after
                // MAX_SHOW_DURATION unless clicked or already finishing.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }

                        // 如果广告被点击了，等待用户返回，在 onResume 里面启动下一个Activity
                        if (mAdClicked) {
                            return;
                        }
                        if (isPaused()) {
                            finish();
                            return;
                        }
                        gDebug.debug("Reach max show duration. Just finish splash");
                        finishAndStartNextActivity(false);
                    }
                }, MAX_SHOW_DURATION);
            }
        };
        // Loading is asynchronous; its outcome arrives through the callback set above.
        mSplashAdPresenter.loadAd(this);

        // Set after starting the load; finishAndStartNextActivity(true) measures the minimum
        // splash time from here.
        mLoadAdTime = SystemClock.elapsedRealtime();
    }

    /**
     * Uses no permission wait and no background image.
     */
    public static void open(Context context, int requestCode, String adPresenterStr, SplashAdOptions options,
            @DrawableRes int bottomLogoResId, ArrayList<String> permissions) {
        open(context, requestCode, adPresenterStr, options, bottomLogoResId, permissions, false, 0);
    }

    public static void open(Context context, int requestCode, String adPresenterStr, SplashAdOptions options,
            @DrawableRes int bottomLogoResId, ArrayList<String> permissions, boolean waitForCompletePermissions,
            @DrawableRes int backgroundDrawableResId) {
        Intent intent = new Intent(context, SplashAdActivity.class);
        intent.putExtra(KEY_BOTTOM_LOGO_RES_ID, bottomLogoResId);
        // SplashAdOptions holds no fields here, so a non-null value changes nothing.
        if (options != null) {
            // SplashAdOptions holds no settings, so it adds nothing to the intent.
        }
        intent.putExtra(KEY_AD_PRESENTER_STR, adPresenterStr);
        intent.putStringArrayListExtra(KEY_REQUEST_PERMISSIONS, permissions);
        intent.putExtra(KEY_IS_WAIT_FOR_COMPLETE_PERMISSIONS, waitForCompletePermissions);
        intent.putExtra(KEY_BACKGROUND_DRAWABLE_RES_ID, backgroundDrawableResId);
        // A result is requested only from an Activity with a positive code. A non-Activity context
        // needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (context instanceof Activity) {
            if (requestCode > 0) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Has no members; open only checks it for null.
     */
    public static class SplashAdOptions {
    }
}
