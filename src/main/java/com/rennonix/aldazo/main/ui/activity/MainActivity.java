/*
 * Runs the app's main tabbed screen. onCreate sets up a fullscreen window, license and update
 * checks, the coin and diamond counters, the tab pager, the "unfinished picture" badge and a queue
 * of startup pop-up dialogs. Later lifecycle callbacks refresh the counters, preload ads and show
 * queued pop-ups on each resume. Two AsyncTasks read the local drawing database off the main
 * thread through weak references and send results back to the activity. Ad presenters for the exit
 * dialog, the finished-art card and the list cells are created on demand, kept in fields and
 * destroyed in onDestroy. Every exit path ends in checkAdsAndFinish, which reports session
 * statistics before finishing.
 */
package com.rennonix.aldazo.main.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.rennonix.aldazo.ads.MainRewardedVideoActivity;
import com.rennonix.aldazo.main.business.PopPageHelper;
import com.rennonix.aldazo.main.business.feature.UserAssetsManager;
import com.rennonix.aldazo.main.business.feature.finance.FinanceManager;
import com.rennonix.aldazo.main.business.feature.honor.HonorManager;
import com.rennonix.aldazo.main.business.feature.honor.bean.HonorTaskAction;
import com.rennonix.aldazo.main.model.ColorFillInfo;
import com.rennonix.aldazo.main.model.LocalHonorTaskItemInfo;
import com.rennonix.aldazo.main.model.PicDrawInfo;
import com.rennonix.aldazo.main.model.PropsInfo;
import com.rennonix.aldazo.main.model.UserRetainInfo;
import com.rennonix.aldazo.main.ui.dialog.AddPointDialogFragment;
import com.rennonix.aldazo.main.ui.dialog.ChallengeHalloweenDialogFragment;
import com.rennonix.aldazo.main.ui.dialog.ChinaPrivacyPolicyDialogFragment;
import com.rennonix.aldazo.main.ui.dialog.DailyCheckInDialogFragment;
import com.rennonix.aldazo.main.ui.dialog.DailyRewardDialogFragment;
import com.rennonix.aldazo.main.ui.dialog.FacebookBonusDialogFragment;
import com.rennonix.aldazo.main.ui.dialog.FinishArtShowDialogFragment;
import com.rennonix.aldazo.main.ui.dialog.FloatingWindowPermissionDialogFragment;
import com.rennonix.aldazo.main.ui.dialog.GreetingCardChristmasDialogFragment;
import com.rennonix.aldazo.main.ui.dialog.HonorBadgeUpgradeDialogFragment;
import com.rennonix.aldazo.main.ui.dialog.ProUpgradeDialogFragment;
import com.rennonix.aldazo.main.ui.dialog.RateStarsDialogFragment;
import com.rennonix.aldazo.main.ui.dialog.UnlockArtDialogFragment;
import com.rennonix.aldazo.main.ui.fragment.ExploreFragment;
import com.rennonix.aldazo.main.ui.fragment.GalleryFragment;
import com.rennonix.aldazo.main.ui.fragment.MineFragment;
import com.rennonix.aldazo.main.ui.presenter.MainPresenter;
import com.fenvitro.unified.sdk.api.FenviTro;
import com.welvelix.common.appupdate.UpdateController;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import daily.color.paint.R;

import app.antiaddiction.sdk.AntiAddictionManager;
import app.core.AsyncTaskRunner;
import app.core.ThemeHelper;
import app.core.ThinkLog;
import ads.core.AdManager;
import ad.presenter.BannerAdPresenter;
import ads.presenter.listener.ClosedListenerAdapter;
import app.remoteconfig.DefaultRemoteConfigController;
import app.remoteconfig.JsonObjectReader;
import app.remoteconfig.KeyParts;
import app.remoteconfig.RemoteConfigBase;
import app.tracking.EasyTracker;
import app.store.tabs.TabLayoutManager;
import app.common.core.report.ReportController;
import app.common.core.ui.mvp.annotation.PresenterBinding;
import license.billing.LicenseManager;
import e.s.d.b.manager.ProCheckTask;
import app.common.license.business.manager.ProLicenseController;
import e.s.d.b.manager.ProManager;
import app.license.activity.LicenseCheckActivityHelper;
import app.main.AppInfo;
import app.main.DialogUtils;
import app.main.PermissionGuard;
import app.main.PrefsStore;
import app.main.RemoteFlags;
import app.main.UserProfilePrefs;
import app.main.glide.DateUtils2;
import app.main.glide.GlideRequestBuilder;
import app.paint.main.feature.business.ChallengeBootstrap;
import app.challenge.DailyRewardController;
import app.challenge.ShortcutHelper;
import app.challenge.ShowTopWindowController;
import app.challenge.UpgradeHelper;
import app.challenge.VipUnlockTracker;
import app.net.colorapi.ColorApiClient;
import app.net.colorapi.ServerTimeRequest;
import app.net.colorapi.PictureApi;
import app.tags.TagsController;
import app.drawinfo.PicDrawInfoCursor;
import app.drawinfo.PicDrawInfoDao;
import app.model.extra.BannerModel;
import app.model.extra.DailyModel;
import app.model.extra.ExploreModel;
import app.model.extra.PictureModel;
import app.view.contract.ContextView;
import app.coloring.util.CacheFiles;
import app.coloring.util.GsonHelper;
import app.coloring.util.GuideModes;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main tab host, bound to MainPresenter through the annotation. It also receives the
 * privacy-disagree click, hosts the finished-art card ad for FinishArtShowDialogFragment and
 * learns from FloatingWindowPermissionDialogFragment when a permission request was started.
 */
@PresenterBinding(MainPresenter.class)
public class MainActivity extends MainRewardedVideoActivity<MainPresenter> implements ContextView,
        ChinaPrivacyPolicyDialogFragment.PrivacyDisagreeListener,
        FinishArtShowDialogFragment.FinishArtCardAdHost, FloatingWindowPermissionDialogFragment.OnRequestPermissionListener {

    public static final ThinkLog gDebug = ThinkLog.forClass(MainActivity.class);

    /**
     * Fragment tags for the tabs; getTabItems builds its three tabs from the Gallery, Explore and
     * Mine tags only.
     */
    public static final String TAB_FRAGMENT_TAG_GALLERY = "Gallery";
    public static final String TAB_FRAGMENT_TAG_EVENT = "Event";
    public static final String TAB_FRAGMENT_TAG_EXPLORE = "Explore";
    public static final String TAB_FRAGMENT_TAG_MINE = "Mine";
    public static final String TAB_FRAGMENT_TAG_DAILY = "Daily";
    /**
     * Tag looked up by onBackPressed so that a second back press never stacks another exit dialog
     * on top of one already showing.
     */
    public static final String DIALOG_TAG_EXIT_CONFIRM = "ExitConfirmAndReminderDialogFragment";

    /**
     * True from onCreate until the end of the first onStart. onStart uses it to decide whether
     * exit ads load at once or only when remote config allows loading them on the first start.
     */
    public boolean mIsFreshStart;
    /**
     * Set from checkIfJump's result in onCreate when the launching intent opened another screen or
     * dialog. While true, the pop-up queue's gate, the daily reward pop-up and the rate pop-up all
     * stay closed so nothing covers the target screen.
     */
    public boolean mIsFromFeatureJump = false;
    /**
     * Created and attached in onCreate; it is registered on EventBus in onStart and unregistered
     * in onStop, so it only receives events while the activity is visible.
     */
    public UpgradeHelper mSubscribeActivityHelper;

    /**
     * Tab pager; its page listener in onCreate decides whether the title store is visible for the
     * selected page.
     */
    public ViewPager vpModule;
    public LicenseCheckActivityHelper mLicenseCheckActivityHelper;
    /**
     * Read only by the page listener when page 0 is selected; every other page uses a fixed rule.
     */
    public boolean showGalleryTitleStore;
    /**
     * Native banner presenter for the exit dialog. showExitDialogCardAd destroys the previous one
     * before replacing it, and onDestroy destroys the last one.
     */
    public BannerAdPresenter mExitDialogAdPresenter;
    public View vGoldCoinContainer;
    public View vDiamondContainer;
    public AppCompatTextView tvDiamondCount;
    public AppCompatTextView tvGoldCoinCount;

    /**
     * Cleared and cancelled by releasePreLoadedItemNativeBannerAdTask, which runs in onStart and
     * onDestroy.
     */
    public PreLoadItemNativeAdTask mPreLoadedItemNativeBannerAdTask;

    // unfinished picture
    public View vUnfinishedPictureContainer;
    /**
     * Glide target for the saved progress image of the newest unfinished drawing.
     */
    public AppCompatImageView ivUnfinishedPicture;
    /**
     * Started in onCreate and cancelled, then set to null, in onDestroy so a late result is not
     * delivered to a destroyed screen.
     */
    public UnfinishedPictureTask mUnfinishedPictureTask;
    /**
     * Set by updateUnfinishedPicture and consumed by the badge click, which sets it back to null;
     * a second tap on the badge then shows the data-error toast instead of reopening the drawing.
     */
    public ColorFillInfo mUnfinishedColorFillInfo;

    // Ad Card for item view
    public List<BannerAdPresenter> mItemCardAdPresenterList;
    /**
     * Presenter behind showFinishArtCardAd; it is replaced on each call and destroyed in
     * onDestroy.
     */
    public BannerAdPresenter mFinishArtAdPresenter;

    /**
     * Set by checkAdsAndFinish after it has reported the session, so onDestroy does not report the
     * same session a second time under the "end" event names.
     */
    public boolean mIsUserPaintHistoryTracked = false;

    /**
     * Raised by onRequestPermission while the user is away granting the permission. It closes the
     * pop-up gate until the next onStart re-checks accessibility and clears it.
     */
    public boolean mIsShownFloatingWindowPermissionRequest = false;

    /**
     * Queue of startup pop-ups. The lambda is its global gate, and all four conditions must hold:
     * the launch count is above 1, no floating-window permission request is pending, the launch
     * was not a feature jump, and neither the state dialog nor the finished-art dialog is
     * attached.
     */
    public final PopPageHelper mPopPageHelper = PopPageHelper.newInstance(this, () -> {
        Fragment stateDialogFragment = getSupportFragmentManager().findFragmentByTag("StateDialogFragment");
        Fragment finishArtShowDialogFragment = getSupportFragmentManager().findFragmentByTag("FinishArtShowDialogFragment");
        boolean existStateFragment = stateDialogFragment != null || finishArtShowDialogFragment != null;
        // onCreate increments the stored launch count before onResume shows any pop-up, so the
        // very first launch reads 1 here and gets no pop-ups; from the second launch on it reads 2
        // or more.
        boolean isSecondOpenApp = PrefsStore.getLaunchTimes(MainActivity.this) > 1;
        return isSecondOpenApp && !mIsShownFloatingWindowPermissionRequest && !mIsFromFeatureJump && !existStateFragment;
    });

    // 退出应用两段确认时长，大于3秒确认无效
    public long mLastBackPressedTimeMS = 0;

    /**
     * Registers the SDK callback; it only logs the time-limit and window show/dismiss codes and
     * ignores every other code. initializeAntiAddiction calls this last, after both config
     * singletons have been filled in.
     */
    private void initAntiAddiction() {
        AntiAddictionManager.init(this, (code, msg) -> {
            switch (code) {
                case 1030:
                    gDebug.warn("Time Limit");
                    break;
                case 2000:
                    gDebug.warn("AAk Window Show");
                    break;
                case 2500:
                    gDebug.warn("AAk Window Dismiss");
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * The rewarded video is only logged here; nothing is shown automatically when it loads.
     */
    @Override
    public void onRewardedVideoLoaded() {
        gDebug.debug("==> onRewardedVideoLoaded");
    }

    @Override
    public String getRewardedVideoPresenterStr() {
        return "R_UnlockVipReward";
    }

    /**
     * Background check for whether any drawing rows exist. Only when the DAO's full listing is
     * non-empty does it ask the activity to preload the list-cell native ad, so users with no
     * drawings cause no ad request. The weak reference lets a finished activity be collected while
     * the task is still queued.
     */
    public static class PreLoadItemNativeAdTask extends AsyncTask<Void, Void, Void> {

        public final WeakReference<MainActivity> activityRef;

        public PreLoadItemNativeAdTask(@NonNull MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Does nothing once the activity has been collected or the reference is empty.
            if (activityRef != null && activityRef.get() != null) {
                List unfinishedItemList = new PicDrawInfoDao(activityRef.get()).listAll();
                if (unfinishedItemList.size() > 0) {
                    // Runs on the background thread; preLoadItemNativeAdIfNeeded still returns
                    // early for Pro or test devices and when both item-card flags are off.
                    activityRef.get().preLoadItemNativeAdIfNeeded();
                }
            }

            return null;
        }
    }

    /**
     * Finds the most recently modified unfinished drawing and turns it into a ColorFillInfo with
     * its progress counts. onPostExecute then hands the result to updateUnfinishedPicture on the
     * main thread.
     */
    public static class UnfinishedPictureTask extends AsyncTask<Void, Void, ColorFillInfo> {
        public final WeakReference<MainActivity> activityRef;

        public UnfinishedPictureTask(@NonNull MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public ColorFillInfo doInBackground(Void... voids) {
            if (activityRef != null && activityRef.get() != null) {
                PicDrawInfo unfinishedItem = null;

                // Queries the pic_draw_info table through the DAO's database helper, filtered to
                // is_finish = 0 and sorted by modified_time descending, so row 0 is the latest
                // unfinished drawing.
                SQLiteDatabase db = new PicDrawInfoDao(activityRef.get()).prefs.getReadableDatabase();
                Cursor picDrawInfoCursor = db.query("pic_draw_info",
                        null, "is_finish=?", new String[]{String.valueOf(0)},
                        null, null, "modified_time DESC", null);

                if (picDrawInfoCursor != null) {
                    // An empty result leaves unfinishedItem null, so the task returns null and
                    // onPostExecute shows nothing.
                    if (picDrawInfoCursor.getCount() > 0) {
                        picDrawInfoCursor.moveToFirst();
                        // Wraps the raw cursor so its row-to-PicDrawInfo mapping can be used;
                        // position 0 is selected again on the wrapper before reading.
                        PicDrawInfoCursor cursor = new PicDrawInfoCursor(picDrawInfoCursor);
                        cursor.moveToPosition(0);
                        unfinishedItem = cursor.toPicDrawInfo();
                    }

                    // Closed on both the empty and the non-empty path, and only after
                    // toPicDrawInfo has read the row.
                    picDrawInfoCursor.close();
                }

                ColorFillInfo colorFillInfo = null;
                if (unfinishedItem != null) {
                    // The progress pair is the number of stored points over the total seed count.
                    // For example, 120 stored points in a picture with 400 seeds gives a current
                    // count of 120 and a total of 400.
                    colorFillInfo = new ColorFillInfo(unfinishedItem.getId(), unfinishedItem.getSourceType(), unfinishedItem.isSourceLock());
                    colorFillInfo.setCurrentCount(unfinishedItem.getPointList().size());
                    colorFillInfo.setTotalCount(unfinishedItem.getTotalSeedCount());
                }

                return colorFillInfo;
            }
            return null;
        }

        @Override
        public void onPostExecute(ColorFillInfo unfinishedItem) {
            super.onPostExecute(unfinishedItem);

            // Skips the update when the activity is gone or no unfinished drawing was found.
            if (activityRef != null && activityRef.get() != null && unfinishedItem != null) {
                activityRef.get().updateUnfinishedPicture(unfinishedItem);
            }
        }
    }

    /**
     * requestWindowFeature only works before a content view exists, so both window calls come
     * before super.onCreate. After that, the order matters: bootstrap and event registration,
     * assets, fresh-start-only bookkeeping, license, jump handling, policy or guide screen, views,
     * background task, pop-up queue, anti-addiction.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        ChallengeBootstrap.bootstrap(this);
        // Unregistered in onDestroy, so onEvent and onAntiAdditionOpenRealNameEvent receive events
        // for the whole activity lifetime. The ExploreModel posted right after goes to every
        // registered subscriber.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new ExploreModel());

        // Asset counts are initialised before the counters further down read them for their first
        // text.
        UserAssetsManager.getInstance().initUserPropsData(this);
        mIsFreshStart = true;
        // This block runs only on a genuine start, not when the activity is recreated from saved
        // state (for example after rotation). That keeps the launch count, update check,
        // server-time request and session counters from being repeated or reset mid-session.
        if (savedInstanceState == null) {
            ColorApiClient apiClient = ColorApiClient.getInstance(this);
            Runnable dailyBoundsCallback = () -> FinanceManager.getSubscribeHelper().receiveDailyBounds(this);
            // Server time is fetched on a plain background thread; when it completes, the callback
            // grants daily bonuses through the finance subscribe helper.
            new Thread(new ServerTimeRequest(apiClient, dailyBoundsCallback)).start();
            //统计APP的启动次数
            PrefsStore.setLaunchTimes(this, PrefsStore.getLaunchTimes(this) + 1);
            long lastLaunchTime = System.currentTimeMillis();
            // Stores the launch time in milliseconds; unlike the usage time written later in
            // onCreate, it is not rounded down to the start of the day.
            PrefsStore.prefs.putLong(this, "last_launch_time", lastLaunchTime);
            checkAppUpdate();
            DefaultRemoteConfigController.getInstance().refreshFromServer();
            // Resets the static session counters that trackUserPicPlayHistory later reports.
            // Because this happens only on a fresh start, the counters cover the whole app session
            // across recreations.
            VipUnlockTracker.finishedPicIds.clear();
            VipUnlockTracker.openedPicIds.clear();
            VipUnlockTracker.tipUsedTimes = 0;
            VipUnlockTracker.bucketUsedTimes = 0;
            VipUnlockTracker.unlockVipPicTimes = 0;
            VipUnlockTracker.clickVipPicTimes = 0;
        }
        //这里判断用户是否已经订阅了Pro用户
        LicenseCheckActivityHelper licenseCheckActivityHelper = new LicenseCheckActivityHelper(this);
        mLicenseCheckActivityHelper = licenseCheckActivityHelper;
        FragmentActivity helperActivity = licenseCheckActivityHelper.activity;
        // Double-checked creation of the ProManager singleton under the class lock, so concurrent
        // callers end up sharing one ProLicenseController built from the helper's activity.
        if (ProManager.instance == null) {
            synchronized (ProManager.class) {
                if (ProManager.instance == null) {
                    ProManager.instance = new ProLicenseController(helperActivity);
                }
            }
        }
        ((ProLicenseController) (licenseCheckActivityHelper.licenseController = ProManager.instance)).refresher.refresh();
        // The license is not refreshed for the "cn" region
        if (!"cn".equalsIgnoreCase(mLicenseCheckActivityHelper.region)) {
            ProLicenseController licenseController = (ProLicenseController) mLicenseCheckActivityHelper.licenseController;
            ProLicenseController.gDebug.debug("==> checkLicenseIfNeeded");
            LicenseManager licenseManager = licenseController.licenseManager;
            long refreshTimestamp = licenseManager.prefs.getLong(licenseManager.context, "RefreshLicenseTimestamp", 0L);
            long currentTimeMillis = System.currentTimeMillis();
            // Refresh at most once a day
            if (currentTimeMillis <= refreshTimestamp || currentTimeMillis - refreshTimestamp > 86400000L) {
                licenseManager.prefs.putLong(licenseManager.context, "RefreshLicenseTimestamp", System.currentTimeMillis());
                new Thread(new ProCheckTask(licenseController)).start();
            }
        }

        mSubscribeActivityHelper = new UpgradeHelper(this);
        mSubscribeActivityHelper.attach(this);

        // Feeds a "time" action to the honor task helper on every creation, recreations included.
        HonorManager.getTaskHelper().consumeTaskAction(this, new HonorTaskAction("time"));
        sendUserRetainEventIfNeed();

        updateParseInstance();

        // Jump intents are handled only on a fresh creation. Later intents arrive through
        // onNewIntent, which handles them but does not change mIsFromFeatureJump.
        if (savedInstanceState == null && getIntent() != null) {
            gDebug.debug("intent ===> " + getIntent());
            mIsFromFeatureJump = checkIfJump(getIntent());
        }

        // Without accepted policy, the policy screen opens and the guide check is skipped. With
        // accepted policy, the novice guide opens once on the very first color-fill open in
        // fresh-guide mode; the flag is cleared before the guide starts so it never opens twice.
        if (!FenviTro.isUserAgreePolicy(this)) {
            Intent intent = new Intent(this, AcceptPolicyActivity.class);
            startActivity(intent);
        } else {
            boolean isFirstTimeOpenColorFill = PrefsStore.isFirstTimeOpenColorFill(this);
            if (isFirstTimeOpenColorFill && GuideModes.isFreshGuideMode("initshowguide")) {
                PrefsStore.setFirstTimeOpenColorFill(this, false);
                EasyTracker.getInstance().trackEvent("show_guide_init_start", null);
                Intent intent = new Intent(this, NoviceGuideActivity.class);
                startActivity(intent);
            }
        }

        vDiamondContainer = findViewById(R.id.ll_diamond_container);
        tvDiamondCount = findViewById(R.id.tv_diamond_count);
        vGoldCoinContainer = findViewById(R.id.ll_gold_coin_container);
        tvGoldCoinCount = findViewById(R.id.tv_gold_coin_count);

        // A diamond click takes the first-click-dialog path in onDiamondContainerClick, while a
        // gold click always opens the store with source 0.
        vDiamondContainer.setOnClickListener(this::onDiamondContainerClick);
        tvDiamondCount.setText(UserAssetsManager.getInstance().getFormattedPropsCount(this, "diamond"));
        // Each counter keeps the raw count in a view tag next to the formatted text shown to the
        // user.
        tvDiamondCount.setTag(R.id.tag_props_count, UserAssetsManager.getInstance().getPropsCount(this, "diamond"));
        vGoldCoinContainer.setOnClickListener(view -> {
            Intent intent = new Intent(MainActivity.this, StoreActivity.class);
            intent.putExtra("start_store_source", 0);
            startActivity(intent);
            // The store slides in from the bottom while fix_stand keeps this screen in place under
            // it.
            overridePendingTransition(R.anim.slide_bottom_in, R.anim.fix_stand);
        });
        tvGoldCoinCount.setText(UserAssetsManager.getInstance().getFormattedPropsCount(this, "gold_coin"));
        tvGoldCoinCount.setTag(R.id.tag_props_count, UserAssetsManager.getInstance().getPropsCount(this, "gold_coin"));

        vpModule = findViewById(R.id.vp_content);
        vpModule.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 follows showGalleryTitleStore, pages 2 and 3 hide the title store and
                // every other page shows it. Selecting page 1, for example, gives true.
                boolean showTitleStore;
                if (position == 0) {
                    showTitleStore = showGalleryTitleStore;
                } else {
                    showTitleStore = position != 2 && position != 3;
                }

                controlTitleStoreVisible(showTitleStore);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        vUnfinishedPictureContainer = findViewById(R.id.ll_main_unfinished_picture_container);
        ivUnfinishedPicture = findViewById(R.id.iv_main_unfinished_picture);
        // Opens the remembered unfinished drawing and slides the badge away. The info is cleared
        // first, so stale data cannot be reopened before the next task result arrives.
        vUnfinishedPictureContainer.setOnClickListener(view -> {
            EasyTracker.getInstance().trackEvent("first_unfinished_picture_click", null);
            if (mUnfinishedColorFillInfo != null && !TextUtils.isEmpty(mUnfinishedColorFillInfo.getId())) {
                ColorFillActivity.start(this, mUnfinishedColorFillInfo, false, "first_unfinished");
                mUnfinishedColorFillInfo = null;
                hideUnfinishedPictureView();
            } else {
                DateUtils2.showToast(this, getString(R.string.data_exception));
            }
        });
        // task to load first unfinished draw info
        mUnfinishedPictureTask = new UnfinishedPictureTask(this);
        // The result comes back through onPostExecute; onDestroy cancels the task if it is still
        // pending.
        AsyncTaskRunner.executeTask(mUnfinishedPictureTask, new Void[0]);

        long currentAppUsageTimeMS = System.currentTimeMillis();
        // The stored last usage time is rounded down to the start of today, so it only has day
        // resolution.
        long todayAppUsageTimeMS = DateUtils2.getDayStartMillis(currentAppUsageTimeMS);
        UserProfilePrefs.setLastAppUsageTime(this, todayAppUsageTimeMS);
        // Registers the pop-ups once per creation; onResume then shows whichever are eligible on
        // each resume.
        initPopPageInfoData();

        // Anti-addiction is configured and initialised on every creation, but the tourist login
        // only happens when the remote flag is on, which it is not by default.
        initializeAntiAddiction();
        RemoteConfigBase remoteConfig = DefaultRemoteConfigController.getInstance();
        boolean isOpenAntiAddition = remoteConfig.getBooleanWithYesOrNo(remoteConfig.createKey("app_IsOpenAntiAdditionEnabled"), false);
        if (isOpenAntiAddition) {
            loginByTourist();
        }
    }

    /**
     * Works in two phases. First it looks for an already downloaded APK recorded in prefs; if that
     * APK is valid and newer, it shows the install dialog and stops. Otherwise it builds version
     * info from the remote "com_AppUpdate" object and passes it to handleNewVersion, subject to a
     * frequency rule. Both phases throw IllegalStateException when the controller has no update
     * host while the activity is not finishing.
     */
    private void checkAppUpdate() {
        UpdateController.UpdateMode downloadBackground = UpdateController.UpdateMode.DownloadBackground;
        UpdateController controller = UpdateController.getInstance();
        boolean hasDownloadedApk;
        if (!isFinishing()) {
            if (controller.updateHost == null) {
                throw new IllegalStateException("Not inited");
            }
            String downloadedApkFilePath = controller.prefs.getString(this, "DownloadedApkFilePath", null);
            // A missing stored path and a path whose file has gone both clear the stored download
            // info, so a stale record cannot trigger an install dialog.
            if (TextUtils.isEmpty(downloadedApkFilePath)) {
                UpdateController.logger.info("No DownloadedApkFilePath, reset update info.");
                UpdateController.clearDownloadedApkInfo(this, controller.prefs);
                hasDownloadedApk = false;
            } else if (!new File(downloadedApkFilePath).exists()) {
                UpdateController.logger.info("DownloadedApkFile does not exist, reset update info, DownloadedApkFilePath="
                        + downloadedApkFilePath);
                UpdateController.clearDownloadedApkInfo(this, controller.prefs);
                hasDownloadedApk = false;
            } else {
                long downloadedApkVersionCode = controller.prefs.getLong(this, "DownloadedApkVersionCode", 0L);
                AppInfo.getVersionCode();
                // The downloaded APK is used only when its version code exceeds 28946, the value
                // the log messages report as the current version. A stored 28950 shows the dialog,
                // while a stored 28946 clears the record.
                if (downloadedApkVersionCode > 28946) {
                    UpdateController.logger.info("DownloadedApk for update is available, 28946 -> " + downloadedApkVersionCode);
                    UpdateController.VersionInfo versionInfo = new UpdateController.VersionInfo();
                    versionInfo.updateMode = downloadBackground;
                    versionInfo.versionName = controller.prefs.getString(this, "DownloadedApkVersionName", null);
                    versionInfo.minSkippableVersionCode = controller.prefs.getLong(this, "DownloadedApkMinSkippableVersionCode", 0L);
                    String description = controller.prefs.getString(this, "DownloadedApkVersionDescription", null);
                    if (description != null) {
                        // The stored description is a single string with pipe separators; "a|b",
                        // for example, becomes two lines, "a" and "b".
                        versionInfo.descriptions = description.split("\\|");
                    }
                    versionInfo.localApkPath = downloadedApkFilePath;
                    controller.showUpdateDialog(this, versionInfo);
                    hasDownloadedApk = true;
                } else {
                    UpdateController.logger.info("DownloadedApk version is not bigger than current version, downloadedApkVersionCode="
                            + downloadedApkVersionCode + ", currentVersionCode=28946");
                    UpdateController.clearDownloadedApkInfo(this, controller.prefs);
                    hasDownloadedApk = false;
                }
            }
        } else {
            hasDownloadedApk = false;
        }
        if (hasDownloadedApk) {
            return;
        }

        // Second phase, reached only when no downloaded APK was offered; it stops quietly if the
        // activity began finishing meanwhile.
        UpdateController checkController = UpdateController.getInstance();
        if (isFinishing()) {
            return;
        }
        if (checkController.updateHost == null) {
            throw new IllegalStateException("Not inited");
        }
        Context applicationContext = getApplicationContext();
        AppInfo.getVersionCode();
        UpdateController.logger.debug("Check new version. Current version: 28946");
        UpdateController.UpdateMode downloadForeground = UpdateController.UpdateMode.DownloadForeground;
        UpdateController.UpdateMode openUrl = UpdateController.UpdateMode.OpenUrl;
        UpdateController.VersionInfo versionInfo = null;
        // When remote config is not ready, or the update object is absent, versionInfo stays null
        // and the method returns without checking.
        if (DefaultRemoteConfigController.getInstance().ready) {
            versionInfo = new UpdateController.VersionInfo();
            JsonObjectReader updateData = DefaultRemoteConfigController.getInstance().getRawJSONObject(new KeyParts("com_AppUpdate"), null);
            UpdateController.logger.debug("Update data: " + updateData);
            if (updateData != null) {
                versionInfo.versionCode = updateData.getLong("LatestVersionCode", 0L);
                versionInfo.versionName = updateData.getString("LatestVersionName", null);
                versionInfo.minAndroidVersionCode = updateData.getLong("LatestVersionMinAndroidVersionCode", 0L);
                versionInfo.backKeyExitEnabled = updateData.getBoolean("BackKeyExitEnabled", false);
                // Descriptions are looked up from the most specific key to the least: language
                // plus country (such as LatestVersionDescription_en_US), then language alone
                // (LatestVersionDescription_en), then the plain key.
                Locale locale = ThemeHelper.getLocale();
                if (locale != null) {
                    versionInfo.descriptions = UpdateController.getJsonStringArray(updateData, "LatestVersionDescription_"
                            + locale.getLanguage().toLowerCase() + "_" + locale.getCountry().toUpperCase());
                    if (versionInfo.descriptions == null) {
                        versionInfo.descriptions = UpdateController.getJsonStringArray(updateData,
                                "LatestVersionDescription_" + locale.getLanguage().toLowerCase());
                    }
                }
                if (versionInfo.descriptions == null) {
                    versionInfo.descriptions = UpdateController.getJsonStringArray(updateData, "LatestVersionDescription");
                }
                // Trims every description line so stray spaces in the remote config do not show in
                // the dialog.
                if (versionInfo.descriptions != null && versionInfo.descriptions.length > 0) {
                    for (int i = 0; i < versionInfo.descriptions.length; i++) {
                        versionInfo.descriptions[i] = versionInfo.descriptions[i].trim();
                    }
                }
                String updateMode = updateData.getString("LatestVersionUpdateMode", null);
                // The mode string is compared with each mode's key ignoring case; a missing or
                // unknown value falls back to OpenUrl.
                if (openUrl.key.equalsIgnoreCase(updateMode)) {
                    versionInfo.updateMode = openUrl;
                } else if (downloadForeground.key.equalsIgnoreCase(updateMode)) {
                    versionInfo.updateMode = downloadForeground;
                } else if (downloadBackground.key.equalsIgnoreCase(updateMode)) {
                    versionInfo.updateMode = downloadBackground;
                } else {
                    versionInfo.updateMode = openUrl;
                }
                versionInfo.downloadUrl = updateData.getString("LatestVersionDownloadUrl", null);
                versionInfo.downloadMd5 = updateData.getString("LatestVersionApkMd5", null);
                versionInfo.minSkippableVersionCode = updateData.getInt("LatestVersionMinSkippableVersionCode", 0);
                // Defaults when keys are absent: ShowNextTime for the unskippable mode and Daily
                // for the frequency.
                versionInfo.unskippableMode = updateData.getString("LatestVersionUnskippableMode", "ShowNextTime");
                versionInfo.imageUrl = updateData.getString("LatestVersionImageUrl", null);
                versionInfo.frequencyMode = updateData.getString("LatestVersionFrequencyMode", "Daily");
                if (locale != null) {
                    // The title uses the same language-plus-country, language, then plain-key
                    // fallback as the descriptions.
                    versionInfo.title = updateData.getString("LatestVersionTitle_" + locale.getLanguage().toLowerCase()
                            + "_" + locale.getCountry().toUpperCase(), null);
                    if (versionInfo.title == null) {
                        versionInfo.title = updateData.getString("LatestVersionTitle_" + locale.getLanguage().toLowerCase(), null);
                    }
                }
                if (versionInfo.title == null) {
                    versionInfo.title = updateData.getString("LatestVersionTitle", null);
                }
                // ForceUpdate without a positive minimum skippable code is only logged; processing
                // continues with the values as read.
                if ("ForceUpdate".equalsIgnoreCase(versionInfo.unskippableMode) && versionInfo.minSkippableVersionCode <= 0L) {
                    UpdateController.logger.error("LatestVersionUnskippableMode ForceUpdate can not work without LatestVersionUnskippableMode");
                }
                UpdateController.logger.debug(versionInfo.toString());
            } else {
                versionInfo = null;
            }
        }
        if (versionInfo == null) {
            return;
        }
        // Stops when the remote minimum code is above 28946, so a build below the stated minimum
        // is not offered this update.
        if (28946 < versionInfo.minAndroidVersionCode) {
            UpdateController.logger.debug("Current support min android version code is "
                    + versionInfo.minAndroidVersionCode + ", skip check update.");
            return;
        }
        // In Daily mode a check runs when no time was recorded, when more than 86400000 ms have
        // passed, or when the elapsed time is negative after a clock change, and the time is then
        // recorded. A check 10 hours after the last is skipped. Launch and every other mode check
        // on each call.
        if ("Daily".equalsIgnoreCase(versionInfo.frequencyMode)) {
            long lastCheckTime = checkController.prefs.getLong(applicationContext, "LastCheckTime", -1L);
            long sinceLastCheck = System.currentTimeMillis() - lastCheckTime;
            if (lastCheckTime <= 0L || sinceLastCheck > 86400000L || sinceLastCheck < 0L) {
                checkController.handleNewVersion(this, applicationContext, 28946, versionInfo);
                checkController.prefs.putLong(applicationContext, "LastCheckTime", System.currentTimeMillis());
            }
        } else if ("Launch".equalsIgnoreCase(versionInfo.frequencyMode)) {
            checkController.handleNewVersion(this, applicationContext, 28946, versionInfo);
        } else {
            checkController.handleNewVersion(this, applicationContext, 28946, versionInfo);
        }
    }

    /**
     * Registers seven pop-ups with distinct order values running from 5000 down to 4994 in the
     * listed sequence; each one's canShow and show callbacks decide when it appears.
     */
    private void initPopPageInfoData() {
        mPopPageHelper.addPopPage(initGreetingCardChristmasDialogPopInfo(5000))
                .addPopPage(initChallengeHalloweenDialogPopInfo(4999))
                .addPopPage(initDailyCheckInDialogPopInfo(4998))
                .addPopPage(initDailyRewardDialogPopInfo(4997))
                .addPopPage(initFloatingWindowDialogPopInfo(4996))
                .addPopPage(initPersonalPreferenceActivityPopInfo(4995))
                .addPopPage(initHonorBadgeUpgradeDialogPopInfo(4994));
    }

    /**
     * canShow is true when the stored day-start stamp differs from today's, so the check-in
     * appears once per calendar day. The day is recorded only after the dialog is actually shown,
     * so a call that finds the dialog already attached does not use up the day. Claiming a reward
     * animates both counters.
     */
    @NonNull
    private PopPageHelper.PopPageInfo initDailyCheckInDialogPopInfo(int order) {
        return new PopPageHelper.PopPageInfo(order, new PopPageHelper.PopPageCallback() {
            @Override
            public boolean canShow(@NonNull FragmentActivity activity) {
                long lastDailyCheckInStartMillis = UserProfilePrefs.PREFS.getLong(activity, "show_daily_check_in_date", 0L);
                long todayStartMillis = DateUtils2.getDayStartMillis(System.currentTimeMillis());
                return lastDailyCheckInStartMillis != todayStartMillis;

            }

            @Override
            public void show(@NonNull FragmentActivity activity) {
                // 如果已经显示了，那么就不显示了。
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("DailySignInDialogFragment");

                if (fragment == null) {
                    EasyTracker.getInstance().trackEvent("show_checkin_auto", null);
                    DailyCheckInDialogFragment dailyCheckInDialogFragment = DailyCheckInDialogFragment.newInstance(
                            () -> {
                                DateUtils2.playPropAnimation(activity, vGoldCoinContainer, tvGoldCoinCount, "gold_coin");
                                DateUtils2.playPropAnimation(activity, vDiamondContainer, tvDiamondCount, "diamond");
                            });
                    dailyCheckInDialogFragment.showSafely(activity, "DailySignInDialogFragment");

                    long todayStartMillis = DateUtils2.getDayStartMillis(System.currentTimeMillis());
                    UserProfilePrefs.PREFS.putLong(activity, "show_daily_check_in_date", todayStartMillis);
                }
            }
        });
    }

    /**
     * Uses the constructor that also takes a tag and the RESUMED state. canShow is true when
     * completed honor tasks exist. show takes the last completed task and that task's first
     * reward, and gives up without showing anything when the task, its reward list, the first
     * reward or an attached dialog is missing or empty.
     */
    @NonNull
    private PopPageHelper.PopPageInfo initHonorBadgeUpgradeDialogPopInfo(int order) {
        return new PopPageHelper.PopPageInfo("HonorBadgeUpgradeDialogFragment",
                order, Lifecycle.State.RESUMED, new PopPageHelper.PopPageCallback() {
            @Override
            public boolean canShow(@NonNull FragmentActivity activity) {
                List<LocalHonorTaskItemInfo> itemInfoList = HonorManager.getTaskHelper().getCompletedTaskList();
                return !itemInfoList.isEmpty();
            }

            @Override
            public void show(@NonNull FragmentActivity activity) {
                List<LocalHonorTaskItemInfo> itemInfoList = HonorManager.getTaskHelper().getCompletedTaskList();
                // If there is no honor item upgrade completed, exit directly.
                if (itemInfoList.size() == 0) {
                    return;
                }

                // Only the latest completed task is shown
                LocalHonorTaskItemInfo itemInfo = itemInfoList.get(itemInfoList.size() - 1);
                if (itemInfo == null) {
                    return;
                }

                List<PropsInfo> propsInfoList = itemInfo.getRewards();
                if (propsInfoList == null || propsInfoList.size() == 0) {
                    return;
                }
                PropsInfo propsRewardInfo = propsInfoList.get(0);
                if (propsRewardInfo == null) {
                    return;
                }

                Fragment fragment = getSupportFragmentManager().findFragmentByTag("HonorBadgeUpgradeDialogFragment");
                if (fragment != null) {
                    return;
                }

                HonorBadgeUpgradeDialogFragment honorBadgeUpgradeDialogFragment = HonorBadgeUpgradeDialogFragment
                        .newInstance(DateUtils2.getHonorTaskIcon(itemInfo.getId()),
                                itemInfo.getCurrentLevel(),
                                DateUtils2.getHonorTaskName(activity, itemInfo.getId()),
                                DateUtils2.getPropIcon(propsRewardInfo.getId()),
                                propsRewardInfo.getCount());

                if (honorBadgeUpgradeDialogFragment.isAdded()) {
                    return;
                }
                EasyTracker easyTracker = EasyTracker.getInstance();
                Map<String, String> eventMap = new HashMap<>();
                eventMap.put("taskId", itemInfo.getId());
                eventMap.put("level", String.valueOf(itemInfo.getCurrentLevel()));
                eventMap.put("rewardId", propsRewardInfo.getId());
                eventMap.put("rewardCount", String.valueOf(propsRewardInfo.getCount()));
                // The event map records the task id, its current level and the first reward's id
                // and count as strings.
                easyTracker.trackEvent("show_honor_upgrade_tip", eventMap);

                honorBadgeUpgradeDialogFragment.showSafely(activity, "HonorBadgeUpgradeDialogFragment");
                itemInfoList.clear();
            }
        });
    }

    /**
     * Applies the same selection as the honor pop-up's show, but directly on this activity and
     * without the pop-up queue's gate. It checks for an attached dialog before picking the task,
     * returns early on an empty list or missing reward, and clears the returned list after
     * showing.
     */
    private void showHonorBadgeUpgradeDialogIfNeeded() {
        List<LocalHonorTaskItemInfo> itemInfoList = HonorManager.getTaskHelper().getCompletedTaskList();
        if (itemInfoList.size() == 0) {
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("HonorBadgeUpgradeDialogFragment");
        if (fragment != null) {
            return;
        }

        LocalHonorTaskItemInfo itemInfo = itemInfoList.get(itemInfoList.size() - 1);
        if (itemInfo == null) {
            return;
        }
        List<PropsInfo> propsInfoList = itemInfo.getRewards();
        if (propsInfoList == null || propsInfoList.size() == 0) {
            return;
        }
        PropsInfo propsRewardInfo = propsInfoList.get(0);
        if (propsRewardInfo == null) {
            return;
        }

        HonorBadgeUpgradeDialogFragment honorBadgeUpgradeDialogFragment = HonorBadgeUpgradeDialogFragment
                .newInstance(DateUtils2.getHonorTaskIcon(itemInfo.getId()),
                        itemInfo.getCurrentLevel(),
                        DateUtils2.getHonorTaskName(this, itemInfo.getId()),
                        DateUtils2.getPropIcon(propsRewardInfo.getId()),
                        propsRewardInfo.getCount());
        if (honorBadgeUpgradeDialogFragment.isAdded()) {
            return;
        }
        EasyTracker easyTracker = EasyTracker.getInstance();
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("taskId", itemInfo.getId());
        eventMap.put("level", String.valueOf(itemInfo.getCurrentLevel()));
        eventMap.put("rewardId", propsRewardInfo.getId());
        eventMap.put("rewardCount", String.valueOf(propsRewardInfo.getCount()));
        easyTracker.trackEvent("show_honor_upgrade_tip", eventMap);

        honorBadgeUpgradeDialogFragment.showSafely(this, "HonorBadgeUpgradeDialogFragment");
        itemInfoList.clear();
    }

    /**
     * canShow excludes Pro and test devices. It also requires that the color-fill page has been
     * opened and that the day-start gap exceeds the remote interval in days (default 3) converted
     * to milliseconds. With the default, the interval is 259200000 ms; a gap of exactly three days
     * is not greater, so the dialog next appears on day four. show records today's day start after
     * showing.
     */
    @NonNull
    private PopPageHelper.PopPageInfo initProUpgradeDialogPopInfo(int order) {
        return new PopPageHelper.PopPageInfo(order, new PopPageHelper.PopPageCallback() {
            @Override
            public boolean canShow(@NonNull FragmentActivity activity) {
                if (LicenseManager.getInstance(activity).isProOrTestDevice()) {
                    return false;
                }
                // 默认每 3 天只显示一次 Pro Upgrade Dialog，这个数值由远程配置控制
                long currMills = DateUtils2.getDayStartMillis(System.currentTimeMillis());
                long lastShowTimeMills = PrefsStore.prefs.getLong(activity,
                        "show_pro_upgrade_dialog_last_time", 0L);
                long showInterval = DefaultRemoteConfigController.getInstance()
                        .getLong("app_ShowProUpgradeDialogInterval", 3L) * 24L * 60L * 60L * 1000L;

                return (currMills - lastShowTimeMills > showInterval)
                        && PrefsStore.prefs.getBoolean(activity, "opened_color_fill_page", false);
            }

            @Override
            public void show(@NonNull FragmentActivity activity) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("ProUpgradeDialogFragment");
                if (fragment != null) {
                    return;
                }

                ProUpgradeDialogFragment proUpgradeDialogFragment = ProUpgradeDialogFragment.newInstance();

                if (proUpgradeDialogFragment.isAdded()) {
                    return;
                }
                proUpgradeDialogFragment.showSafely(activity, "ProUpgradeDialogFragment");

                // show 完成之后更新上一次展示的时间，用于展示间隔的判断
                long currMills = DateUtils2.getDayStartMillis(System.currentTimeMillis());
                PrefsStore.prefs.putLong(activity, "show_pro_upgrade_dialog_last_time", currMills);
            }
        });
    }

    /**
     * Shown once in the app's lifetime: canShow needs the remote flag, which defaults to on, and a
     * false "shown" pref, which show then sets to true.
     */
    @NonNull
    private PopPageHelper.PopPageInfo initChallengeHalloweenDialogPopInfo(int order) {
        return new PopPageHelper.PopPageInfo(order, new PopPageHelper.PopPageCallback() {

            @Override
            public boolean canShow(@NonNull FragmentActivity activity) {
                RemoteConfigBase remoteConfig = DefaultRemoteConfigController.getInstance();
                return remoteConfig.getBooleanWithYesOrNo(remoteConfig.createKey("app_ShouldShowChallengeDialog"), true)
                        && !PrefsStore.prefs.getBoolean(activity, "show_challenge_halloween_dialog", false);
            }

            @Override
            public void show(@NonNull FragmentActivity activity) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("ChallengeHalloweenDialogFragment");
                if (fragment != null) {
                    return;
                }

                ChallengeHalloweenDialogFragment challengeHalloweenDialogFragment;
                challengeHalloweenDialogFragment = ChallengeHalloweenDialogFragment.newInstance();

                if (challengeHalloweenDialogFragment.isAdded()) {
                    return;
                }
                challengeHalloweenDialogFragment.showSafely(activity, "ChallengeHalloweenDialogFragment");

                // show完成之后，设置已经显示
                PrefsStore.prefs.putBoolean(activity, "show_challenge_halloween_dialog", true);
            }
        });
    }

    /**
     * Same once-only pattern as the challenge dialog, but its remote flag defaults to off, so it
     * needs remote config to enable it.
     */
    @NonNull
    private PopPageHelper.PopPageInfo initGreetingCardChristmasDialogPopInfo(int order) {
        return new PopPageHelper.PopPageInfo(order, new PopPageHelper.PopPageCallback() {

            @Override
            public boolean canShow(@NonNull FragmentActivity activity) {
                RemoteConfigBase remoteConfig = DefaultRemoteConfigController.getInstance();
                return remoteConfig.getBooleanWithYesOrNo(remoteConfig.createKey("app_ShouldShowGreetingCardDialog"), false)
                        && !PrefsStore.prefs.getBoolean(activity, "shown_greeting_card_christmas_dialog", false);
            }

            @Override
            public void show(@NonNull FragmentActivity activity) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("GreetingCardChristmasDialogFragment");
                if (fragment != null) {
                    return;
                }

                GreetingCardChristmasDialogFragment greetingCardChristmasDialogFragment;
                greetingCardChristmasDialogFragment = GreetingCardChristmasDialogFragment.newInstance();

                if (greetingCardChristmasDialogFragment.isAdded()) {
                    return;
                }
                greetingCardChristmasDialogFragment.showSafely(activity, "GreetingCardChristmasDialogFragment");

                // show完成之后，设置已经显示
                PrefsStore.prefs.putBoolean(activity, "shown_greeting_card_christmas_dialog", true);
            }
        });
    }

    /**
     * canShow needs the remote flag (default on), a pref asking for the page, the page never shown
     * before, and at least one stored tag. show opens the activity and marks the page as shown so
     * it never returns.
     */
    @NonNull
    private PopPageHelper.PopPageInfo initPersonalPreferenceActivityPopInfo(int order) {
        return new PopPageHelper.PopPageInfo(order, new PopPageHelper.PopPageCallback() {

            @Override
            public boolean canShow(@NonNull FragmentActivity activity) {
                RemoteConfigBase remoteConfig = DefaultRemoteConfigController.getInstance();
                boolean shouldShow = remoteConfig.getBooleanWithYesOrNo(remoteConfig.createKey("app_ShouldShowPersonalPreferencePage"), true)
                        && PrefsStore.prefs.getBoolean(activity, "should_show_personal_preference_page", false)
                        && !PrefsStore.prefs.getBoolean(activity, "shown_personal_preference_page", false);

                List usedTagList = TagsController.getInstance(activity).loadTags();
                return shouldShow && !usedTagList.isEmpty();
            }

            @Override
            public void show(@NonNull FragmentActivity activity) {
                PersonalPreferenceActivity.start(activity);
                PrefsStore.prefs.putBoolean(activity, "shown_personal_preference_page", true);
            }
        });
    }

    /**
     * canShow picks today's reward before checking the jump flag, and is false after a feature
     * jump, when the remote flag is off (its default), or when no reward is available. show picks
     * again and returns if none is available at that point.
     */
    @NonNull
    private PopPageHelper.PopPageInfo initDailyRewardDialogPopInfo(int order) {
        return new PopPageHelper.PopPageInfo(order, new PopPageHelper.PopPageCallback() {
            @Override
            public boolean canShow(@NonNull FragmentActivity activity) {
                DailyRewardController controller = DailyRewardController.getInstance(activity);
                ColorFillInfo rewardInfo = controller.pickDailyReward();
                if (mIsFromFeatureJump) {
                    return false;
                }
                RemoteConfigBase remoteConfig = DefaultRemoteConfigController.getInstance();
                return remoteConfig.getBooleanWithYesOrNo(remoteConfig.createKey("app_ShowDailyReward"), false) && rewardInfo != null;
            }

            @Override
            public void show(@NonNull FragmentActivity activity) {
                DailyRewardController controller = DailyRewardController.getInstance(activity);
                ColorFillInfo rewardInfo = controller.pickDailyReward();
                if (rewardInfo == null) {
                    return;
                }

                EasyTracker.getInstance().trackEvent("show_daily_reward_dialog", EasyTracker.ParameterMaps.createSingleValueMap(rewardInfo.getId()));
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("DailyRewardDialogFragment");
                if (fragment != null) {
                    return;
                }

                DailyRewardDialogFragment dailyRewardDialogFragment = DailyRewardDialogFragment.newInstance(rewardInfo);
                if (dailyRewardDialogFragment.isAdded()) {
                    return;
                }

                dailyRewardDialogFragment.showSafely(activity, "DailyRewardDialogFragment");
                // today's gift is given: DailyRewardController offers none again today
                ReportController.getInstance().timestamp = System.currentTimeMillis();
            }
        });
    }

    /**
     * Reading the flag also resets it, whatever the result, so one request leads to at most one
     * check. The dialog appears only when the flag was set and accessibility is still off.
     */
    @NonNull
    private PopPageHelper.PopPageInfo initFloatingWindowDialogPopInfo(int order) {
        return new PopPageHelper.PopPageInfo(order, new PopPageHelper.PopPageCallback() {

            @Override
            public boolean canShow(@NonNull FragmentActivity activity) {
                boolean shouldShow = PrefsStore.prefs.getBoolean(activity, "should_show_grant_float_window_permission", false);
                boolean result = shouldShow && !PermissionGuard.isAccessibilityEnabled(activity);

                // 检查之后直接把值置成false
                PrefsStore.prefs.putBoolean(activity, "should_show_grant_float_window_permission", false);
                return result;
            }

            @Override
            public void show(@NonNull FragmentActivity activity) {
                showFloatingWindowPermissionDialog(activity);
            }
        });
    }

    /**
     * The shortcut helper is created once per PopPageInfo and shared by both callbacks. canShow
     * needs accepted policy and the helper's approval, plus either the "add after paint" flag off
     * or at least one opened picture. show pins a shortcut only on Android 8.0 or later and
     * records the attempt.
     */
    @NonNull
    private PopPageHelper.PopPageInfo initAppShortcutPopInfo(int order) {
        return new PopPageHelper.PopPageInfo(order, new PopPageHelper.PopPageCallback() {
            public final ShortcutHelper shortcutHelper = new ShortcutHelper(MainActivity.this);

            @Override
            public boolean canShow(@NonNull FragmentActivity activity) {
                boolean canShowForUserPolicy;
                if (FenviTro.isUserAgreePolicy(activity)) {
                    RemoteConfigBase remoteConfig = DefaultRemoteConfigController.getInstance();
                    canShowForUserPolicy = !remoteConfig.getBooleanWithYesOrNo(remoteConfig.createKey("app_ShouldAddShortcutAfterPaint"), true)
                            || UserProfilePrefs.getOpenPicCount(activity) > 0;
                } else {
                    canShowForUserPolicy = false;
                }

                return canShowForUserPolicy && shortcutHelper.shouldAddShortcut();
            }

            @Override
            public void show(@NonNull FragmentActivity activity) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    shortcutHelper.addShortcutWithPin(activity);
                    PrefsStore.prefs.putBoolean(activity, "has_tried_to_add_shortcut", true);
                }
            }
        });
    }

    /**
     * Offered only when the launch was not a feature jump and the rating rule agrees; show returns
     * if the rating dialog is already attached.
     */
    @NonNull
    private PopPageHelper.PopPageInfo initRateStarsDialogPopInfo(int order) {
        return new PopPageHelper.PopPageInfo(order, new PopPageHelper.PopPageCallback() {

            @Override
            public boolean canShow(@NonNull FragmentActivity activity) {
                return !mIsFromFeatureJump && AppInfo.shouldAskForRating(activity);
            }

            @Override
            public void show(@NonNull FragmentActivity activity) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("RateStarsDialogFragment");
                if (fragment != null) {
                    return;
                }

                RateStarsDialogFragment rateStarsDialogFragment = RateStarsDialogFragment.newInstance();
                if (rateStarsDialogFragment.isAdded()) {
                    return;
                }
                rateStarsDialogFragment.showSafely(activity, "RateStarsDialogFragment");
            }
        });
    }

    /**
     * Shows the permission dialog unless one with the same tag is already attached; used both by
     * the pop-up queue and by onStart's re-check.
     */
    private void showFloatingWindowPermissionDialog(@NonNull FragmentActivity activity) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("FloatingWindowPermissionDialogFragment");
        if (fragment != null) {
            return;
        }

        FloatingWindowPermissionDialogFragment floatingWindowPermissionDialogFragment = FloatingWindowPermissionDialogFragment.newInstance();
        if (floatingWindowPermissionDialogFragment.isAdded()) {
            return;
        }
        floatingWindowPermissionDialogFragment.showSafely(activity, "FloatingWindowPermissionDialogFragment");
    }

    /**
     * Called by the permission dialog when it sends the user off to grant permission; onStart acts
     * on the flag when the user returns.
     */
    @Override
    public void onRequestPermission() {
        mIsShownFloatingWindowPermissionRequest = true;
    }

    /**
     * The tourist id is a random UUID created the first time and stored, so every later login
     * reuses the same id.
     */
    private void loginByTourist() {
        String userId = UserProfilePrefs.PREFS.getString(this, "user_id", null);
        if (TextUtils.isEmpty(userId)) {
            userId = UUID.randomUUID().toString();
            UserProfilePrefs.PREFS.putString(this, "user_id", userId);
        }
        gDebug.error("[AntiAddiction] " + userId);
        AntiAddictionManager.login(userId, 0);
    }

    /**
     * Writes to the shared FunctionConfig instance, turning the time limit and real-name checks on
     * and the pay limit off.
     */
    private void setFunctionConfig() {
        AntiAddictionManager.FunctionConfig functionConfig = AntiAddictionManager.functionConfig;
        AntiAddictionManager.FunctionConfig.instance.timeLimitEnabled = true;
        AntiAddictionManager.FunctionConfig.instance.realNameEnabled = true;
        AntiAddictionManager.FunctionConfig.instance.payLimitEnabled = false;
    }

    private void setCommonConfig() {
        AntiAddictionManager.CommonConfig commonConfig = AntiAddictionManager.commonConfig;
        AntiAddictionManager.CommonConfig config = AntiAddictionManager.CommonConfig.instance;
        // Durations are written as products of 60. Play time is 60 * 60 = 3600 seconds (one hour),
        // night stop is 22 * 60 * 60 = 79200 seconds (22 hours), day start is 8 hours, the
        // reminder comes every 90 minutes and the minor limit is 180 minutes.
        config.playTimeLimit = 60 * 60;
        config.nightStopTime = 22 * 60 * 60;
        config.dayStartTime = 8 * 60 * 60;
        config.reminderInterval = 90 * 60;
        config.minorTimeLimit = 180 * 60;

        // Colour strings use #RRGGBB or #AARRGGBB; "#cc000000", for instance, is black with alpha
        // cc.
        config.textColorPrimary = "#ffffff";
        config.textColorSecondary = "#999999";
        config.backgroundColor = "#2b2b2b";
        config.accentColor = "#FF414ACC";
        config.buttonTextColor = "#ffffff";

        config.textColorDark = "#000000";
        config.shadowColor = "#cc000000";
        config.titleColor = "#ffffff";
        config.subtitleColor = "#ffffff";
        config.hintColor = "#000000";
    }

    /**
     * Fills both config singletons before init runs, so init starts with these values already set.
     */
    private void initializeAntiAddiction() {
        setFunctionConfig();
        setCommonConfig();
        initAntiAddiction();
    }

    /**
     * Handles jump actions for a running activity; its result is ignored, so mIsFromFeatureJump
     * keeps the value set in onCreate.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        gDebug.debug("==> onNewIntent");
        checkIfJump(intent);
    }

    /**
     * Adds the legacy shortcut only below Android 8.0, where pinned shortcuts are unavailable, and
     * records the attempt like the pinned path does.
     */
    private void autoCreateAppShortcutIfNeeded() {
        ShortcutHelper appShortcutHelper = new ShortcutHelper(this);
        if (appShortcutHelper.shouldAddShortcut() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            appShortcutHelper.addLegacyShortcut(this);
            PrefsStore.prefs.putBoolean(this, "has_tried_to_add_shortcut", true);
        }
    }

    /**
     * Matches the intent action ignoring case and returns true only when it starts a screen or
     * shows a dialog. A missing action, an unknown action or bad extras return false, after a
     * toast or log where the action was recognised.
     */
    private boolean checkIfJump(Intent intent) {
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            gDebug.debug("action: " + action);
            if ("action_jump_daily_new".equalsIgnoreCase(action)) {
                // The parcelable extra is only checked for presence; the screen that opens is
                // chosen by the picture_module category.
                ColorFillInfo colorFillInfo = intent.getParcelableExtra("color_fill_info");
                if (colorFillInfo != null) {
                    String pictureModule = intent.getStringExtra("picture_module");
                    startDailyNewPictureWithCategory(pictureModule);
                    return true;
                } else {
                    DateUtils2.showToast(this, getString(R.string.data_exception));
                }
            } else if ("action_jump_daily_recall".equalsIgnoreCase(action)) {
                String recallInfoJson = intent.getStringExtra("recall_info");
                if (TextUtils.isEmpty(recallInfoJson)) {
                    gDebug.error("checkIfJump ===> TextUtils.isEmpty(recallInfoJson)");
                } else {
                    ShowTopWindowController.WindowInfo floatingWindowInfo = null;
                    try {
                        // optString and optInt return empty or zero for missing keys, so only
                        // malformed JSON throws; that is caught, logged and leaves
                        // floatingWindowInfo null.
                        JSONObject object = new JSONObject(recallInfoJson);
                        String title = object.optString("title");
                        String content = object.optString("content");
                        String sourceId = object.optString("source_id");
                        int sourceType = object.optInt("source_type");
                        String baseUrl = object.optString("source_url_base");
                        ShowTopWindowController.LOG.debug("{\n[title:" + title + "],\n[content:" + content + "],\n[id:"
                                + sourceId + "],\n[type:" + sourceType + "],\n[baseUrl:" + baseUrl + "\n");
                        // URLs are built from the base and the id. Base B with id 42 gives
                        // B/42.svg and B/42_draft.png, plus B/42_bottom.png only when source_type
                        // is 1; without both id and base, no window info is built.
                        if (!TextUtils.isEmpty(sourceId) && !TextUtils.isEmpty(baseUrl)) {
                            String svgUrl = baseUrl + "/" + sourceId + ".svg";
                            String draftUrl = baseUrl + "/" + sourceId + "_draft.png";
                            String bottomUrl = sourceType == 1 ? baseUrl + "/" + sourceId + "_bottom.png" : null;
                            floatingWindowInfo = new ShowTopWindowController.WindowInfo(title, content, sourceId,
                                    sourceType, draftUrl, svgUrl, bottomUrl);
                        }
                    } catch (JSONException e) {
                        ShowTopWindowController.LOG.error("parseFloatingWindowInfoFromJson ===> " + e.getMessage());
                    }
                    if (floatingWindowInfo != null) {
                        gDebug.info("checkIfJump ===> FloatingWindow ColorFillActivity.start");
                        ColorFillActivity.start(this,
                                new ColorFillInfo(
                                        floatingWindowInfo.name,
                                        floatingWindowInfo.count,
                                        floatingWindowInfo.url,
                                        floatingWindowInfo.path,
                                        floatingWindowInfo.label),
                                false,
                                "floating_window"
                        );
                        return true;
                    } else {
                        gDebug.error("checkIfJump ===> FloatingWindowInfo == null");
                    }
                }
            } else if ("action_jump_paint_continue".equalsIgnoreCase(action)) {
                ColorFillInfo colorFillInfo = intent.getParcelableExtra("color_fill_info");
                if (colorFillInfo != null) {
                    // Continues an existing drawing straight from the ColorFillInfo carried in the
                    // intent.
                    ColorFillActivity.start(this, colorFillInfo, false, "push_new_pic");
                    return true;
                } else {
                    DateUtils2.showToast(this, getString(R.string.error_data));
                }
            } else if ("action_jump_add_point".equalsIgnoreCase(action)) {
                // The add-point and bonus actions always return true, because showing their
                // dialogs needs no extras to be checked.
                AddPointDialogFragment addPointDialogFragment = AddPointDialogFragment.newInstance();
                DialogUtils.showDialog(this, addPointDialogFragment, "AddPointDialogFragment");
                return true;
            } else if ("action_jump_facebook_bonus".equalsIgnoreCase(action)) {
                String picId = intent.getStringExtra("extra_pic_id");
                EasyTracker.getInstance().trackEvent("show_bonus_dialog", EasyTracker.ParameterMaps.createSingleValueMap(picId));
                FacebookBonusDialogFragment facebookBonusDialogFragment = FacebookBonusDialogFragment.newInstance(picId);
                DialogUtils.showDialog(this, facebookBonusDialogFragment, "FacebookBonusDialogFragment");
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        RemoteConfigBase remoteConfig = DefaultRemoteConfigController.getInstance();
        if (remoteConfig.getBooleanWithYesOrNo(remoteConfig.createKey("com_ExitConfirmDialogEnabled"), true)) {
            if (getSupportFragmentManager().findFragmentByTag(DIALOG_TAG_EXIT_CONFIRM) == null) {
                ExitConfirmAndReminderDialogFragment.newInstance().showSafely(this, DIALOG_TAG_EXIT_CONFIRM);
            }
        } else if (SystemClock.elapsedRealtime() - mLastBackPressedTimeMS <= 3000L) {
            checkAdsAndFinish();
        } else {
            Toast.makeText(this, R.string.th_toast_press_again_to_exit, Toast.LENGTH_SHORT).show();
            mLastBackPressedTimeMS = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().post(new DailyModel());

        //判断用户设备是否已经订阅了
        LicenseCheckActivityHelper licenseCheckActivityHelper = mLicenseCheckActivityHelper;
        LicenseManager licenseManager = LicenseManager.getInstance(licenseCheckActivityHelper.activity);
        int licenseDowngraded = licenseManager.prefs.getInt(licenseManager.context, "LicenseDowngraded", 0);
        if (licenseDowngraded != 0) {
            licenseCheckActivityHelper.onLicenseDowngraded(licenseDowngraded);
        }
        EventBus.getDefault().register(mLicenseCheckActivityHelper);
        if (!mIsFreshStart) {
            preloadExitAdsIfNeeded();
        } else {
            RemoteConfigBase remoteConfig = DefaultRemoteConfigController.getInstance();
            boolean onlyLoadExitAdsOnBackMain = remoteConfig.getBooleanWithYesOrNo(
                    remoteConfig.createKey("app_OnlyLoadAppExitAdsOnBackMain"), true);

            if (!onlyLoadExitAdsOnBackMain) {
                preloadExitAdsIfNeeded();
            }
        }

        // Clears any older tracked preload task before a new one is started below; Pro and test
        // devices get no preload.
        releasePreLoadedItemNativeBannerAdTask();
        if (!LicenseManager.getInstance(this).isProOrTestDevice()) {
            AsyncTaskRunner.executeTask(new PreLoadItemNativeAdTask(this), new Void[0]);
        }

        // Cleared here, so only the first onStart after creation counts as a fresh start.
        mIsFreshStart = false;
        if (mSubscribeActivityHelper != null) {
            EventBus.getDefault().register(mSubscribeActivityHelper);
        }

        // On return from the permission screen, the dialog is shown again if accessibility is
        // still off, and the flag is cleared either way.
        if (mIsShownFloatingWindowPermissionRequest) {
            if (!PermissionGuard.isAccessibilityEnabled(this)) {
                showFloatingWindowPermissionDialog(this);
            }
            mIsShownFloatingWindowPermissionRequest = false;
        }
    }

    /**
     * Unregisters this activity, destroys every ad presenter it created and cancels the pending
     * tasks before super.onDestroy.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mExitDialogAdPresenter != null) {
            mExitDialogAdPresenter.destroy(this);
        }
        releasePreLoadedItemNativeBannerAdTask();

        if (mFinishArtAdPresenter != null) {
            mFinishArtAdPresenter.destroy(this);
        }

        if (mItemCardAdPresenterList != null) {
            for (BannerAdPresenter presenter : mItemCardAdPresenterList) {
                if (presenter != null) {
                    presenter.destroy(this);
                }
            }
            // The list is emptied and set to null once its presenters are destroyed, so
            // showItemNativeCardAd would start a new list if it were called later.
            mItemCardAdPresenterList.clear();
            mItemCardAdPresenterList = null;
        }

        // Covers a close that did not go through checkAdsAndFinish; the session is then reported
        // under the "end" event names instead of the "exit" ones.
        if (!mIsUserPaintHistoryTracked) {
            trackUserPicPlayHistory(false);
        }

        if (mUnfinishedPictureTask != null) {
            mUnfinishedPictureTask.cancel(true);
            mUnfinishedPictureTask = null;
        }
        mUnfinishedColorFillInfo = null;
        mIsShownFloatingWindowPermissionRequest = false;
        super.onDestroy();
    }

    /**
     * Counters are refreshed on every resume because assets can change on other screens; pop-ups
     * eligible at RESUMED are shown afterwards.
     */
    @Override
    public void onResume() {
        super.onResume();

        AntiAddictionManager.onForeground();

        updateUserAssets();
        mPopPageHelper.showPopPage(Lifecycle.State.RESUMED);
    }

    /**
     * Mirrors onStart: the SDK learns the app went to the background, and both helpers stop
     * receiving events while hidden.
     */
    @Override
    public void onStop() {
        super.onStop();

        AntiAddictionManager.onBackground();

        EventBus.getDefault().unregister(mLicenseCheckActivityHelper);
        if (mSubscribeActivityHelper != null) {
            EventBus.getDefault().unregister(mSubscribeActivityHelper);
        }
    }

    /**
     * The very first diamond tap ever shows the unlock-art dialog and clears the first-click flag;
     * every later tap opens the store with source 1.
     */
    public void onDiamondContainerClick(View view) {
        if (UserProfilePrefs.PREFS.getBoolean(this, "is_first_click_vip_art", true)) {
            UserProfilePrefs.PREFS.putBoolean(this, "is_first_click_vip_art", false);
            UnlockArtDialogFragment.newInstance(1, null).showSafely(this, "UnlockArtDialogFragment");
        } else {
            Intent intent = new Intent(this, StoreActivity.class);
            intent.putExtra("start_store_source", 1);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_bottom_in, R.anim.fix_stand);
        }
    }

    public void onExitReminderTryItButtonClicked() {
    }

    /**
     * The exit reminder's exit button goes through the same ad-and-tracking path as the double
     * back press.
     */
    public void onExitReminderExitButtonClicked() {
        checkAdsAndFinish();
    }

    /**
     * The badge is hidden on pause, so a returning user never finds it left half-shown.
     */
    @Override
    public void onPause() {
        super.onPause();
        hideUnfinishedPictureView();
    }

    /**
     * Refreshes only the formatted texts; each view is null-checked because EventBus events can
     * call this.
     */
    private void updateUserAssets() {
        if (tvDiamondCount != null) {
            tvDiamondCount.setText(UserAssetsManager.getInstance().getFormattedPropsCount(this, "diamond"));
        }

        if (tvGoldCoinCount != null) {
            tvGoldCoinCount.setText(UserAssetsManager.getInstance().getFormattedPropsCount(this, "gold_coin"));
        }
    }

    /**
     * Slides the badge right by its own width over 600 ms, then makes it INVISIBLE so it keeps its
     * layout space. It runs only while the badge is VISIBLE, so repeated calls do not start the
     * animation again.
     */
    private void hideUnfinishedPictureView() {
        if (vUnfinishedPictureContainer != null) {
            if (vUnfinishedPictureContainer.getVisibility() == View.VISIBLE) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(vUnfinishedPictureContainer, "translationX", 0, vUnfinishedPictureContainer.getWidth());
                animator.setInterpolator(new AnticipateOvershootInterpolator());
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        vUnfinishedPictureContainer.setVisibility(View.INVISIBLE);
                    }
                });
                animator.setDuration(600);
                animator.start();
            }
        }
    }

    /**
     * Shows the badge only when the remote flag is on (the default) and the drawing's progress
     * file exists. The info is stored before the file check, but if the file is missing the badge
     * stays hidden, so it cannot be tapped.
     */
    private void updateUnfinishedPicture(@NonNull ColorFillInfo colorFillInfo) {
        RemoteConfigBase remoteConfig = DefaultRemoteConfigController.getInstance();
        boolean isFirstUnfinishedPictureEnabled = remoteConfig.getBooleanWithYesOrNo(
                remoteConfig.createKey("app_ShouldShowFirstUnfinishedPicture"), true);

        if (!isFirstUnfinishedPictureEnabled) {
            return;
        }

        if (vUnfinishedPictureContainer != null && ivUnfinishedPicture != null) {
            mUnfinishedColorFillInfo = colorFillInfo;
            File file = CacheFiles.getProgressFile(this, mUnfinishedColorFillInfo.getId());
            if (!file.exists()) {
                return;
            }

            RequestBuilder requestBuilder = DateUtils2.glideWith(MainActivity.this)
                    .asDrawable();

            // Memory and disk caching are both off, so the latest progress image is always read
            // from the file rather than an older cached copy.
            requestBuilder.load(file);
            ((GlideRequestBuilder) requestBuilder)
                    .error(R.drawable.ic_vector_loading)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(ivUnfinishedPicture);

            // With default delays the badge slides in at about 3 s, the slide ends about 600 ms
            // later, and it starts hiding about 5 s after that. Each delay is a remote value in
            // seconds multiplied by 1000.
            vUnfinishedPictureContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    vUnfinishedPictureContainer.setVisibility(View.VISIBLE);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(vUnfinishedPictureContainer,
                            "translationX", vUnfinishedPictureContainer.getWidth(), 0);
                    animator.setInterpolator(new OvershootInterpolator());
                    animator.setDuration(600);
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (vUnfinishedPictureContainer == null) {
                                return;
                            }

                            vUnfinishedPictureContainer.postDelayed(() -> hideUnfinishedPictureView(),
                                    DefaultRemoteConfigController.getInstance().getLong("app_HideFirstUnfinishedPictureDelay", 5L) * 1000L);
                        }
                    });
                    animator.start();
                }
            }, DefaultRemoteConfigController.getInstance().getLong("app_ShowFirstUnfinishedPictureDelay", 3L) * 1000L);
        }
    }

    /**
     * The exit interstitial is always requested. The exit-dialog native banner is preloaded only
     * when the exit dialog is enabled and its presenter id is enabled.
     */
    private void preloadExitAdsIfNeeded() {
        AdManager adManager = AdManager.getInstance();
        AdManager.getInstance().loadInterstitialAd(getContext(), "I_ExitApp");

        RemoteConfigBase remoteConfig = DefaultRemoteConfigController.getInstance();
        boolean showExitConfirmAndReminderDialog = remoteConfig.getBooleanWithYesOrNo(
                remoteConfig.createKey("com_ExitConfirmDialogEnabled"), true);
        if (showExitConfirmAndReminderDialog && adManager.isPresenterEnabled("NB_AppExitDialogCard_V1")) {
            gDebug.debug("PreLoad ad, presenterId: " + "NB_AppExitDialogCard_V1");
            adManager.preloadNativeBannerAd(this, "NB_AppExitDialogCard_V1");
        }
    }

    /**
     * Skips Pro and test devices, and preloads only when either the Mine or the Gallery item-card
     * flag is on and the list-cell presenter is enabled.
     */
    private void preLoadItemNativeAdIfNeeded() {
        if (LicenseManager.getInstance(this).isProOrTestDevice()) {
            return;
        }
        AdManager adManager = AdManager.getInstance();
        boolean isItemCardEnabled = RemoteFlags.isShowMineNativeAdItem() || RemoteFlags.isShowGalleryNativeAdItem();

        if (isItemCardEnabled && adManager.isPresenterEnabled("NB_PicListCell")) {
            gDebug.debug("PreLoad ad, presenterId: NB_PicListCell");
            adManager.preloadNativeBannerAd(this, "NB_PicListCell");
        }
    }

    /**
     * Cancels the tracked task if it is still live and drops the reference in every case.
     */
    private void releasePreLoadedItemNativeBannerAdTask() {
        if (mPreLoadedItemNativeBannerAdTask != null) {
            if (!mPreLoadedItemNativeBannerAdTask.isCancelled()) {
                mPreLoadedItemNativeBannerAdTask.cancel(true);
            }
            mPreLoadedItemNativeBannerAdTask = null;
        }
    }

    /**
     * Runs on the main thread because it updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PictureModel pictureModel) {
        updateUserAssets();
    }

    /**
     * A BannerModel event repeats the tourist login with the same stored id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAntiAdditionOpenRealNameEvent(BannerModel bannerModel) {
        loginByTourist();
    }

    /**
     * Does nothing for users migrated from an old version. A missing record starts at day 1 with
     * today's date and counts as a first time. A first-time or later-day launch tracks a
     * "retain_day_open_N" event for N up to 30, plus a "retain_day_sleep" event for each skipped
     * day. A reopen on the same day does nothing.
     */
    private void sendUserRetainEventIfNeed() {
        if (UserProfilePrefs.PREFS.getBoolean(this, "migrate_from_old_version", false)) {
            return;
        }

        String userRetainInfoJson = UserProfilePrefs.PREFS.getString(this, "user_retain_info", "");
        UserRetainInfo userRetainInfo = null;
        if (!TextUtils.isEmpty(userRetainInfoJson)) {
            userRetainInfo = GsonHelper.getInstance().fromJson(userRetainInfoJson, UserRetainInfo.class);
        }

        // Exception or first time record user retained days.
        boolean isFirstTime = false;
        if (userRetainInfo == null) {
            userRetainInfo = new UserRetainInfo();
            userRetainInfo.setCurrentRetainDays(1);
            long currentLastAppUsageTimeMS = System.currentTimeMillis();
            long dayStartLastAppUsageTimeMS = DateUtils2.getDayStartMillis(currentLastAppUsageTimeMS);
            userRetainInfo.setLastRetainDate(dayStartLastAppUsageTimeMS);

            isFirstTime = true;
        }

        long currentAppUsageTimeMS = System.currentTimeMillis();
        long todayAppUsageTimeMS = DateUtils2.getDayStartMillis(currentAppUsageTimeMS);
        long diffRetainMS = todayAppUsageTimeMS - userRetainInfo.getLastRetainDate();
        // Integer division of the gap between the two day starts. With day 3 recorded two days
        // ago, the difference is 2: the code tracks open_5 and sleep_4, then stores day 5. A first
        // run gives a difference of 0 and tracks open_1 only.
        long diffRetainDays = diffRetainMS / (1000 * 60 * 60 * 24);

        if (isFirstTime || diffRetainDays > 0) {
            if (userRetainInfo.getCurrentRetainDays() + diffRetainDays <= 30) {
                EasyTracker.getInstance().trackEvent("retain_day_open_" + (userRetainInfo.getCurrentRetainDays() + diffRetainDays), null);
            }
            for (int i = 1; i <= diffRetainDays - 1; ++i) {
                if (userRetainInfo.getCurrentRetainDays() + i <= 30) {
                    EasyTracker.getInstance().trackEvent("retain_day_sleep_" + (userRetainInfo.getCurrentRetainDays() + i), null);
                }
            }
            userRetainInfo.setCurrentRetainDays((int) (userRetainInfo.getCurrentRetainDays() + diffRetainDays));
            userRetainInfo.setLastRetainDate(todayAppUsageTimeMS);

            String newUserRetainInfoJson = GsonHelper.getInstance().toJson(userRetainInfo);
            // A null serialisation is stored as an empty string, which the next launch reads as a
            // missing record and treats as a first time.
            if (newUserRetainInfoJson == null) {
                newUserRetainInfoJson = "";
            }
            UserProfilePrefs.PREFS.putString(this, "user_retain_info", newUserRetainInfoJson);
        }
    }

    private void updateParseInstance() {
    }

    /**
     * An empty or null category, "daily" and any unknown value all open DailyActivity; only
     * "challenge" and "greeting_card" go elsewhere. The switch matches case-sensitively.
     */
    private void startDailyNewPictureWithCategory(@Nullable String category) {
        if (TextUtils.isEmpty(category)) {
            DailyActivity.start(this);
            return;
        }

        switch (category) {
            case "daily":
                DailyActivity.start(this);
                break;
            case "challenge":
                ChallengeActivity.start(this);
                break;
            case "greeting_card":
                GreetingCardActivity.start(this);
                break;
            default:
                DailyActivity.start(this);
                break;
        }
    }

    /**
     * Sends the current session's counts from VipUnlockTracker under "exit" or "end" names,
     * depending on isClickToExit. Users not migrated from an old version also get a second history
     * event built from stored totals. Both events include the current gold coin count.
     */
    private void trackUserPicPlayHistory(boolean isClickToExit) {
        int currentOpenPicCount = VipUnlockTracker.openedPicIds.size();
        int currentFinishPicCount = VipUnlockTracker.finishedPicIds.size();
        int currentTipsUsedTimes = VipUnlockTracker.tipUsedTimes;
        int currentBucketUsedTimes = VipUnlockTracker.bucketUsedTimes;
        int currentClickVipPictureTimes = VipUnlockTracker.clickVipPicTimes;
        int currentVipUnlockTimes = VipUnlockTracker.unlockVipPicTimes;

        String trackName = isClickToExit ? "track_play_exit_session" : "track_play_end_session";
        EasyTracker easyTracker = EasyTracker.getInstance();
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("open_pics", String.valueOf(currentOpenPicCount));
        eventMap.put("finish_pics", String.valueOf(currentFinishPicCount));
        eventMap.put("tip_used_times", String.valueOf(currentTipsUsedTimes));
        eventMap.put("bucket_used_times", String.valueOf(currentBucketUsedTimes));
        eventMap.put("click_vip_pic_times", String.valueOf(currentClickVipPictureTimes));
        eventMap.put("unlock_vip_pic_times", String.valueOf(currentVipUnlockTimes));
        eventMap.put("gold_coin_count", String.valueOf(UserAssetsManager.getInstance().getPropsCount(this, "gold_coin")));
        easyTracker.trackEvent(trackName, eventMap);

        boolean isMigrated = UserProfilePrefs.PREFS.getBoolean(this, "migrate_from_old_version", false);
        if (!isMigrated) {
            long oldOpenPicCount = UserProfilePrefs.getOpenPicCount(MainActivity.this);
            long oldFinishPicCount = UserProfilePrefs.getFinishPicCount(MainActivity.this);
            long oldTipUsedTimes = UserProfilePrefs.PREFS.getLong(this, "tip_used_times", 0L);
            long oldBucketUsedTimes = UserProfilePrefs.PREFS.getLong(this, "bucket_used_times", 0L);
            long oldClickVipPicCount = UserProfilePrefs.PREFS.getLong(this, "click_vip_pic_count", 0L);
            long oldUnlockVipPicCount = UserProfilePrefs.PREFS.getLong(this, "unlock_vip_pic_count", 0L);

            String trackHistoryName = isClickToExit ? "track_play_exit_history" : "track_play_end_history";
            EasyTracker historyTracker = EasyTracker.getInstance();
            HashMap<String, String> historyMap = new HashMap<>();
            historyMap.put("open_pics", String.valueOf(oldOpenPicCount));
            historyMap.put("finish_pics", String.valueOf(oldFinishPicCount));
            historyMap.put("tip_used_times", String.valueOf(oldTipUsedTimes));
            historyMap.put("bucket_used_times", String.valueOf(oldBucketUsedTimes));
            historyMap.put("click_vip_pic_times", String.valueOf(oldClickVipPicCount));
            historyMap.put("unlock_vip_pic_times", String.valueOf(oldUnlockVipPicCount));
            historyMap.put("gold_coin_count",
                    String.valueOf(UserAssetsManager.getInstance().getPropsCount(this, "gold_coin")));
            historyTracker.trackEvent(trackHistoryName, historyMap);
        }
    }

    /**
     * Opens ExitingActivity when the exit interstitial is loaded, otherwise records that no ad was
     * ready. It then marks the session as reported, sends the "exit" variant and finishes, so
     * onDestroy does not report again.
     */
    private void checkAdsAndFinish() {
        if (AdManager.getInstance().isInterstitialAdLoaded(this, "I_ExitApp")) {
            ExitingActivity.start(this);
        } else {
            //用户无广告情况退出事件
            EasyTracker.getInstance().trackEvent("exit_no_ads_loaded", null);
        }
        mIsUserPaintHistoryTracked = true;
        trackUserPicPlayHistory(true);
        finish();
    }

    private void controlTitleStoreVisible(boolean visible) {
    }

    /**
     * Declining the privacy dialog simply finishes this activity.
     */
    @Override
    public void onDisagreePrivacyDialogClick() {
        finish();
    }

    /**
     * Destroys the previous presenter so only one exit-dialog ad is live, then shows the
     * placeholder on a white container. If creation fails, the field is null and the placeholder
     * stays. On load, unless the activity is finishing or the presenter was cleared, the
     * placeholder is hidden and the ad shown.
     */
    private void showExitDialogCardAd(LinearLayout adContainer, ImageView adPlaceholder) {
        if (mExitDialogAdPresenter != null) {
            mExitDialogAdPresenter.destroy(this);
        }

        adContainer.setBackgroundColor(Color.WHITE);
        adPlaceholder.setVisibility(View.VISIBLE);

        BannerAdPresenter adPresenter = AdManager.getInstance().createNativeAndBannerPresenter(getContext(),
                "NB_AppExitDialogCard_V1");
        mExitDialogAdPresenter = adPresenter;
        if (adPresenter == null) {
            gDebug.error("Create AdPresenter from AD_PRESENTER_APP_EXIT_DIALOG is null");
            return;
        }

        adPresenter.callback = new ClosedListenerAdapter() {

            @Override
            public void onAdError() {
                gDebug.error("onAdError");
            }

            @Override
            public void onAdLoaded(String type) {
                if (isFinishing()) {
                    return;
                }

                if (mExitDialogAdPresenter != null) {
                    adPlaceholder.setVisibility(View.GONE);
                    adContainer.setVisibility(View.VISIBLE);
                    if ("NativeBanner".equals(type)) {
                        adContainer.setBackgroundColor(Color.WHITE);
                    }
                    mExitDialogAdPresenter.showAd(MainActivity.this, adContainer);
                } else {
                    gDebug.debug("mExitDialogAdPresenter is null");
                }
            }
        };

        mExitDialogAdPresenter.loadAd(MainActivity.this);
    }

    /**
     * Called by FinishArtShowDialogFragment through the host interface. It follows the same
     * replace, placeholder and load steps as the exit-dialog ad, using the result-card presenter
     * id.
     */
    @Override
    public void showFinishArtCardAd(@NonNull LinearLayout adContainer, @NonNull ImageView adPlaceholder) {
        if (mFinishArtAdPresenter != null) {
            mFinishArtAdPresenter.destroy(this);
        }

        adContainer.setBackgroundColor(Color.WHITE);
        adPlaceholder.setVisibility(View.VISIBLE);

        BannerAdPresenter adPresenter = AdManager.getInstance().createNativeAndBannerPresenter(getContext(),
                "NB_ColorResultCard");
        mFinishArtAdPresenter = adPresenter;
        if (adPresenter == null) {
            gDebug.error("Create AdPresenter from AD_PRESENTER_COLOR_FILL_EXIT_CONFIRM_DIALOG_CARD is null");
            return;
        }

        adPresenter.callback = new ClosedListenerAdapter() {

            @Override
            public void onAdError() {
                gDebug.error("onAdError");
            }

            @Override
            public void onAdLoaded(String type) {
                if (isFinishing()) {
                    return;
                }

                if (mFinishArtAdPresenter == null) {
                    return;
                }
                adPlaceholder.setVisibility(View.GONE);
                adContainer.setVisibility(View.VISIBLE);
                if ("NativeBanner".equals(type)) {
                    adContainer.setBackgroundColor(Color.WHITE);
                }
                mFinishArtAdPresenter.showAd(MainActivity.this, adContainer);
            }
        };

        mFinishArtAdPresenter.loadAd(MainActivity.this);
    }

    /**
     * A recycled list cell passes back its previous presenter, which is destroyed and removed from
     * the list. The cell receives a new presenter to keep for next time, or null when a view is
     * missing or creation fails. Every presenter created here is added to the list so onDestroy
     * can destroy it.
     */
    public BannerAdPresenter showItemNativeCardAd(@Nullable BannerAdPresenter itemCardAdPresenter,
                                                  @Nullable ViewGroup adContainer,
                                                  @Nullable ImageView adPlaceholder) {

        if (itemCardAdPresenter != null) {
            itemCardAdPresenter.destroy(this);
            if (mItemCardAdPresenterList != null) {
                mItemCardAdPresenterList.remove(itemCardAdPresenter);
            }
        }

        if (adContainer == null || adPlaceholder == null) {
            return null;
        }

        adContainer.setBackgroundColor(Color.WHITE);
        adPlaceholder.setVisibility(View.VISIBLE);

        itemCardAdPresenter = AdManager.getInstance().createNativeAndBannerPresenter(getContext(),
                "NB_PicListCell");

        if (itemCardAdPresenter == null) {
            gDebug.error("Create AdPresenter from NB_PicListCell is null");
            return null;
        }
        // A final copy is needed because the callback captures the presenter, and the parameter
        // variable is reassigned above.
        final BannerAdPresenter finalItemCardAdPresenter = itemCardAdPresenter;
        itemCardAdPresenter.callback = new ClosedListenerAdapter() {

            @Override
            public void onAdError() {
                gDebug.error("onAdError");
            }

            @Override
            public void onAdLoaded(String type) {
                if (isFinishing()) {
                    return;
                }
                adPlaceholder.setVisibility(View.GONE);
                adContainer.setVisibility(View.VISIBLE);
                if ("NativeBanner".equals(type)) {
                    adContainer.setBackgroundColor(Color.WHITE);
                }
                finalItemCardAdPresenter.showAd(MainActivity.this, adContainer);
            }
        };

        itemCardAdPresenter.loadAd(MainActivity.this);
        if (mItemCardAdPresenterList == null) {
            mItemCardAdPresenterList = new ArrayList<>();
        }
        mItemCardAdPresenterList.add(finalItemCardAdPresenter);

        return finalItemCardAdPresenter;
    }

    /**
     * Supplies the tab setup through an anonymous BaseTabStyle. getTabItems creates the pages in
     * the order Gallery, Explore, Mine, which are the positions the page listener tests.
     */
    @Override
    public TabLayoutManager.TabStyleConfig getTabDescriptor() {
        return new TabLayoutManager.BaseTabStyle(this) {
            @Override
            public int getIconSize() {
                return R.id.vp_content;
            }

            @Override
            public int getTabWidth() {
                return 4;
            }

            @Override
            public int getPadding() {
                return R.id.tl_titles;
            }

            @Override
            public int getTabHeight() {
                return R.layout.activity_main;
            }

            @Override
            public boolean isSelectedBold() {
                return true;
            }

            @Override
            public boolean isAnimated() {
                return true;
            }

            @Override
            public boolean isIconEnabled() {
                return false;
            }

            @Override
            public boolean isIconColorFilterEnabled() {
                return false;
            }


            @Override
            public boolean hasRedDot() {
                return true;
            }
            // Returns 1 only when the stored launch count is 0 and the remote fresh-start flag is
            // on, and 0 in every other case; 1 is Explore's position in getTabItems.
            @Override
            public int getTabTextSize() {
                // 首次启动时可由远程配置切到 Explore 页
                int launchTimes = PrefsStore.getLaunchTimes(MainActivity.this);
                if (launchTimes == 0) {
                    RemoteConfigBase remoteConfig = DefaultRemoteConfigController.getInstance();
                    boolean isFreshStartExplore = remoteConfig.getBooleanWithYesOrNo(remoteConfig.createKey("app_IsFreshStartExplore"), false);
                    if (isFreshStartExplore) {
                        return 1;
                    }
                }
                return 0;
            }

            @Override
            public List<TabLayoutManager.TabItemInfo> getTabItems() {
                ArrayList<TabLayoutManager.TabItemInfo> tabItemInfoList = new ArrayList<>(3);
                tabItemInfoList.add(new TabLayoutManager.TabItemInfo(TAB_FRAGMENT_TAG_GALLERY, GalleryFragment.getResourceHandler(MainActivity.this), GalleryFragment.class));

                tabItemInfoList.add(new TabLayoutManager.TabItemInfo(TAB_FRAGMENT_TAG_EXPLORE, ExploreFragment.getResourceHandler(MainActivity.this), ExploreFragment.class));

                tabItemInfoList.add(new TabLayoutManager.TabItemInfo(TAB_FRAGMENT_TAG_MINE, MineFragment.getResourceHandler(MainActivity.this), MineFragment.class));
                return tabItemInfoList;
            }
        };
    }

    public void controlGalleryTitleStore(boolean visible) {
    }


    /**
     * The activity is its own context for the ad manager calls above.
     */
    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Exit confirmation dialog, cancelable by touch or back. Creating its view loads a fresh exit
     * ad into the dialog through the host. Both buttons dismiss the dialog before notifying the
     * host: Later leaves the app running, while Exit goes through checkAdsAndFinish.
     */
    public static class ExitConfirmAndReminderDialogFragment extends ThinkDialogFragment<MainActivity> {
        public static ExitConfirmAndReminderDialogFragment newInstance() {
            ExitConfirmAndReminderDialogFragment fragment = new ExitConfirmAndReminderDialogFragment();
            fragment.setCancelable(true);
            return fragment;
        }

        @Override
        @Nullable
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = View.inflate(getContext(), R.layout.dialog_exit_reminder, null);
            LinearLayout adContainer = view.findViewById(R.id.ll_ad_container);
            ImageView adPlaceholder = view.findViewById(R.id.iv_ad_placeholder);
            // Runs each time the view is created, and the host destroys the presenter left from
            // the previous opening before creating a new one.
            getHostActivity().showExitDialogCardAd(adContainer, adPlaceholder);
            ((ImageView) view.findViewById(R.id.iv_image)).setImageResource(R.drawable.ic_launcher_big);
            TextView exitButton = view.findViewById(R.id.btn_exit);
            TextView laterButton = view.findViewById(R.id.btn_try_now);
            ((TextView) view.findViewById(R.id.tv_warning_details))
                    .setText(getString(R.string.dialog_msg_app_exit_confirm));
            laterButton.setText(getString(R.string.btn_later));
            laterButton.setOnClickListener(v -> {
                dismissSafely(getHostActivity());
                getHostActivity().onExitReminderTryItButtonClicked();
            });
            exitButton.setOnClickListener(v -> {
                dismissSafely(getHostActivity());
                getHostActivity().onExitReminderExitButtonClicked();
            });
            return view;
        }
    }

}
