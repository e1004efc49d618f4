/*
 * Builds a developer screen from four lists of diagnostic rows (info, common, app and features),
 * each filled from values stored in preferences. Every button row shares one item-click listener,
 * and every switch row shares one toggle listener. Both listeners dispatch on the row's item id to
 * dialogs, activities, cache clearing, preference writes or reward ad tests. Several toggles end
 * by killing the process, so the new value is read on the next start. The nested dialog fragments
 * write their result back to preferences and call the activity's fill methods, which rebuild a
 * list from scratch with fresh values.
 */
package com.rennonix.aldazo.main.ui.activity.developer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.ad.debug.AdsDebugActivity;
import com.rennonix.aldazo.common.glide.MainGlideModule;
import com.rennonix.aldazo.common.ui.activity.CBBaseActivity;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import com.welvelix.common.ui.thinklist.TorveTor;
import com.welvelix.common.ui.view.TitleBar;

import daily.color.paint.R;

import app.main.AppInfo;
import app.main.PermissionChecker;
import app.main.PermissionGrantTask;
import app.main.PermissionGuard;
import app.main.PrefsStore;
import app.main.UserProfilePrefs;
import app.challenge.DayRangeTracker;
import app.challenge.ShortcutHelper;
import app.tags.TagsController;
import app.net.async.BackgroundExecutor;
import app.coloring.util.CacheFiles;
import app.core.ThemeHelper;
import app.core.AsyncTaskRunner;
import app.core.ThinkLog;
import ads.core.AdManager;
import ads.presenter.listener.RewardListenerAdapter;
import ad.presenter.BannerPresenter;
import app.common.core.permission.PermissionManager;
import app.common.core.permission.TipIndicator;
import app.remoteconfig.DefaultRemoteConfigController;
import app.remoteconfig.RemoteConfigSettings;
import app.torvetor.item.ButtonDiagnosticItem;
import app.torvetor.item.DiagnosticItem;
import app.torvetor.item.DiagnosticListAdapter;
import app.torvetor.item.TextKeyValueItemView;
import app.torvetor.item.ThinkItem;
import app.torvetor.item.ToggleDiagnosticItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Developer-only screen. The fill methods can be called again at any time from listeners and
 * dialogs, and each call replaces the adapter of one list.
 */
public class DeveloperActivity extends CBBaseActivity {
    /**
     * Ids are grouped by list. Info rows use values below 100, common rows 101 to 117, the app row
     * 202 and feature rows 301 to 305. Both listeners switch on these values, so every id must
     * stay distinct.
     */
    public static final int ITEM_ID_INSTALL_TIME = 1;
    public static final int ITEM_ID_USER_RANDOM_NUMBER = 2;
    public static final int ITEM_ID_MAKE_LAST_SERVER_TIME_YESTERDAY = 3;
    public static final int ITEM_ID_DEEP_LINK = 4;
    public static final int ITEM_ID_MISC_INFO = 5;
    public static final int ITEM_ID_REMOTE_CONFIG_VERSION_ID = 6;
    public static final int ITEM_ID_ENABLE_REMOTE_CONFIG_TEST = 7;
    public static final int ITEM_ID_ENABLE_REMOTE_CONFIG_FORCE_REFRESH = 8;
    public static final int ITEM_ID_FIREBASE_INSTANCE_ID = 9;
    public static final int ITEM_ID_ENABLE_DEBUG_LOG = 101;
    public static final int ITEM_ID_ENABLE_DEBUG_MODE = 102;
    public static final int ITEM_ID_ENABLE_DEBUG_NO_TIP_ADS = 103;
    public static final int ITEM_ID_COLOR_FILL_IGNORE_AREA = 104;
    public static final int ITEM_ID_USE_FAKE_REGION = 105;
    public static final int ITEM_ID_CLEAR_GLIDE_CACHE = 106;
    public static final int ITEM_ID_CLEAR_TAG_CACHE = 107;
    public static final int ITEM_ID_USE_STAGING_SERVER = 108;
    public static final int ITEM_ID_MAKE_A_CRASH = 109;
    public static final int ITEM_ID_OPEN_SYS_USAGE_SETTING = 110;
    public static final int ITEM_ID_OPEN_NOTIFICATION_ACCESS_PERMISSION_SETTING = 111;
    public static final int ITEM_ID_ENABLE_DEBUG_AUTO_PAINTING = 112;
    public static final int ITEM_ID_ENABLE_DEBUG_CLICK_CIRCLE = 113;
    public static final int ITEM_ID_ENABLE_DEBUG_DAILY_RECOMMEND = 114;
    public static final int ITEM_ID_USER_OPEN_DAY_RANGE = 115;
    public static final int ITEM_ID_LAST_USER_USAGE_TIME = 116;
    public static final int ITEM_ID_LAST_SHOW_TOP_WINDOW_TIME = 117;
    public static final int ITEM_ID_ADS = 301;
    public static final int ITEM_ID_ADS_TEST_LOAD = 302;
    public static final int ITEM_ID_ADS_TEST_SHOW = 303;

    public static final int ITEM_ID_BILLING_DEBUG = 305;

    public static final int ITEM_ID_VIEW_THINK_PROMOTION_WALL = 202;

    /**
     * Logger used only by loadRewardAds, to report a presenter that could not be created.
     */
    public ThinkLog gDebug = ThinkLog.forTag("DeveloperActivity");

    /**
     * Set to true when the usage-settings guide is opened and never set back to false here. From
     * then on, every resume and the final destroy hide the TipIndicator.
     */
    public boolean mIsStartedGrantPermission = false;

    /**
     * Reward ad presenter created by loadRewardAds and read by showReward. It stays null until the
     * first load, and each new load destroys and replaces it.
     */
    public BannerPresenter mRewardAdPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before setupTitle and the fill methods run, because they all look
        // up views by id in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developer);

        setupTitle();

        fillDataOfInfos();
        fillDataOfCommon();
        fillDataOfApp();
        fillDataOfFeatures();
    }

    @Override
    public void onDestroy() {
        // Hides the indicator only if the usage guide was started from this screen, before the
        // activity is torn down.
        if (mIsStartedGrantPermission) {
            TipIndicator.hide(this);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also hides the indicator on each resume, not only on destroy, once the guide has been
        // started.
        if (mIsStartedGrantPermission) {
            TipIndicator.hide(this);
        }
    }

    /**
     * Configures the title bar with a fixed title and a left button that finishes this activity.
     */
    private void setupTitle() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleBarConfigure configure = titleBar.getConfigure();

        configure.setTitle(TitleBar.TitleMode.View, "Developer");
        configure.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        configure.build();
    }

    /**
     * Fills the info list. Runs from onCreate and again after the server-time and remote-config
     * actions, the install-time dialog and the deep link dialog, so each call must read every
     * value fresh. The lint suppression covers the server date format created without a locale.
     */
    @SuppressLint("SimpleDateFormat")
    private void fillDataOfInfos() {
        List<DiagnosticItem> diagnosticItems = new ArrayList<>();

        String appBuildTime = getBuildTime();
        // The build time row has id 0 and no click listener, so it only displays a value.
        diagnosticItems.add(new TextKeyValueItemView(this, 0, "Build Time", appBuildTime));

        // Install time is shown in the device's time zone, with a US locale so the digits are
        // stable. A stored value of 0 shows the epoch instant in local time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        long installTimeMills = PrefsStore.getInstallTime(this);
        Date installTime = new Date(installTimeMills);
        ButtonDiagnosticItem mInstallTimeItem = new ButtonDiagnosticItem(this, ITEM_ID_INSTALL_TIME, "Install Time");
        mInstallTimeItem.setValue(simpleDateFormat.format(installTime));
        mInstallTimeItem.setThinkItemClickListener(mOperationClickListener);
        diagnosticItems.add(mInstallTimeItem);

        ButtonDiagnosticItem mUserRandomNumber = new ButtonDiagnosticItem(this, ITEM_ID_USER_RANDOM_NUMBER, "User Random Number");
        int userRandomNumber = PrefsStore.getUserRandomNumber(this);
        mUserRandomNumber.setValue(String.valueOf(userRandomNumber));
        mUserRandomNumber.setThinkItemClickListener(mOperationClickListener);
        diagnosticItems.add(mUserRandomNumber);

        ButtonDiagnosticItem mMakeLastServerTimeYesterday = new ButtonDiagnosticItem(this, ITEM_ID_MAKE_LAST_SERVER_TIME_YESTERDAY, "Make Server Time To Yesterday");
        // Only the date part is shown. After the yesterday action, the value reads one day earlier
        // than the device date.
        SimpleDateFormat serverSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        long mCurrentServerTime = PrefsStore.getServerTime(this);
        mMakeLastServerTimeYesterday.setValue(serverSimpleDateFormat.format(new Date(mCurrentServerTime)));
        mMakeLastServerTimeYesterday.setThinkItemClickListener(mOperationClickListener);
        diagnosticItems.add(mMakeLastServerTimeYesterday);

        ButtonDiagnosticItem mDeepLink = new ButtonDiagnosticItem(this, ITEM_ID_DEEP_LINK, "Deep Link");
        // An unset source id shows as an empty value. UseDeepLinkDialogFragment writes this same
        // key.
        String sourceId = PrefsStore.prefs.getString(this, "deep_link_source_id", "");
        mDeepLink.setValue(sourceId);
        mDeepLink.setThinkItemClickListener(mOperationClickListener);
        diagnosticItems.add(mDeepLink);

        // This row has no value. Tapping it opens MiscInfoDebugActivity.
        ThinkItem mMiscInfos = new ButtonDiagnosticItem(this, ITEM_ID_MISC_INFO, "Misc Infos");
        mMiscInfos.setThinkItemClickListener(mOperationClickListener);
        diagnosticItems.add(mMiscInfos);

        // The initial state comes from RemoteConfigSettings.isTestEnabled. The toggle handler
        // writes the "test_enabled" key and then kills the process.
        boolean removeConfigTestEnabled = RemoteConfigSettings.isTestEnabled(this);
        ToggleDiagnosticItem mEnableRemoteConfigTestItem = new ToggleDiagnosticItem(this, ITEM_ID_ENABLE_REMOTE_CONFIG_TEST,
                "Enable Remote Config Test", removeConfigTestEnabled);
        mEnableRemoteConfigTestItem.setToggleButtonClickListener(mToggleClickListener);
        diagnosticItems.add(mEnableRemoteConfigTestItem);

        ButtonDiagnosticItem mRemoteConfigVersionIdItem = new ButtonDiagnosticItem(this, ITEM_ID_REMOTE_CONFIG_VERSION_ID, "Remote Config Version ID");

        // The version id is read from the controller singleton when the list is filled. Tapping
        // the row starts a refresh and re-fills the list two seconds later to show the id reported
        // by then.
        mRemoteConfigVersionIdItem.setValue(String.valueOf(DefaultRemoteConfigController.getInstance().getVersionId()));
        mRemoteConfigVersionIdItem.setThinkItemClickListener(mOperationClickListener);
        diagnosticItems.add(mRemoteConfigVersionIdItem);

        // Reads the same "force_refresh_enabled" key, default false, that the toggle handler
        // writes.
        boolean forceRefreshEnabled = RemoteConfigSettings.prefs.getBoolean(this, "force_refresh_enabled", false);
        ToggleDiagnosticItem mEnableForceRefreshItem = new ToggleDiagnosticItem(this, ITEM_ID_ENABLE_REMOTE_CONFIG_FORCE_REFRESH,
                "Remote Config Force Refresh", forceRefreshEnabled);
        mEnableForceRefreshItem.setToggleButtonClickListener(mToggleClickListener);
        diagnosticItems.add(mEnableForceRefreshItem);

        // Setting a new adapter replaces every row, so a re-fill shows current values without
        // updating rows one by one.
        TorveTor mInfosTorveTor = findViewById(R.id.tlv_infos);
        DiagnosticListAdapter infosListAdapter = new DiagnosticListAdapter(diagnosticItems);
        mInfosTorveTor.setAdapter(infosListAdapter);
    }

    /**
     * Fills the common list. It is rebuilt after the fake region toggle or dialog and after the
     * two time-reset dialogs, so it must always read values fresh.
     */
    private void fillDataOfCommon() {
        List<DiagnosticItem> diagnosticItems = new ArrayList<>();
        // The handler for this toggle stores "debug_enabled" and also changes ThinkLog.level at
        // once, so logging changes without a restart.
        ToggleDiagnosticItem mDebugLog = new ToggleDiagnosticItem(this, ITEM_ID_ENABLE_DEBUG_LOG,
                "Enable Debug Log", PrefsStore.isDebugEnabled(this));
        mDebugLog.setToggleButtonClickListener(mToggleClickListener);
        diagnosticItems.add(mDebugLog);

        ToggleDiagnosticItem mDebugMode = new ToggleDiagnosticItem(this, ITEM_ID_ENABLE_DEBUG_MODE,
                "Enable Debug Mode", PrefsStore.isDebugModeEnabled(this));
        mDebugMode.setToggleButtonClickListener(mToggleClickListener);
        diagnosticItems.add(mDebugMode);

        SimpleDateFormat usageTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // A missing "last_app_usage_time" defaults to 0 and shows as the epoch instant.
        // AppLastUsageTimeDialogFragment writes this value through UserProfilePrefs.
        Date lastUsageTime = new Date(UserProfilePrefs.PREFS.getLong(this, "last_app_usage_time", 0L));
        ButtonDiagnosticItem mLastAppUsageTime = new ButtonDiagnosticItem(this, ITEM_ID_LAST_USER_USAGE_TIME, "Last App Usage Time");
        mLastAppUsageTime.setValue(usageTimeFormat.format(lastUsageTime));
        mLastAppUsageTime.setThinkItemClickListener(mOperationClickListener);
        diagnosticItems.add(mLastAppUsageTime);

        // "last_recall_show_time" is shown as the top window time.
        // LastShowTopWindowTimeDialogFragment writes the same key directly.
        Date lastPactHappenTime = new Date(UserProfilePrefs.PREFS.getLong(this, "last_recall_show_time", 0L));
        ButtonDiagnosticItem mLastShowTopWindowTime = new ButtonDiagnosticItem(this, ITEM_ID_LAST_SHOW_TOP_WINDOW_TIME, "Last Show Top Window Time");
        mLastShowTopWindowTime.setValue(usageTimeFormat.format(lastPactHappenTime));
        mLastShowTopWindowTime.setThinkItemClickListener(mOperationClickListener);
        diagnosticItems.add(mLastShowTopWindowTime);

        ButtonDiagnosticItem mOpenDayRangeNumber = new ButtonDiagnosticItem(this, ITEM_ID_USER_OPEN_DAY_RANGE, "User Open DayRangeNumber");
        // The count comes from DayRangeTracker. UserOpenDayRangeDialogFragment uses it as the
        // picker start value and stores the new count through setOpenDays.
        int openDayCount = DayRangeTracker.getOpenDays(this);
        mOpenDayRangeNumber.setValue(String.valueOf(openDayCount));
        mOpenDayRangeNumber.setThinkItemClickListener(mOperationClickListener);
        diagnosticItems.add(mOpenDayRangeNumber);

        // Reads the raw "debug_auto_painting_enabled" key, default false, which the toggle handler
        // writes.
        ToggleDiagnosticItem mDebugAutoPainting = new ToggleDiagnosticItem(this, ITEM_ID_ENABLE_DEBUG_AUTO_PAINTING,
                "Enable Debug Auto Painting", PrefsStore.prefs.getBoolean(this, "debug_auto_painting_enabled", false));
        mDebugAutoPainting.setToggleButtonClickListener(mToggleClickListener);
        diagnosticItems.add(mDebugAutoPainting);

        ToggleDiagnosticItem mDebugDrawClickCircle = new ToggleDiagnosticItem(this, ITEM_ID_ENABLE_DEBUG_CLICK_CIRCLE,
                "Enable Debug Draw Click Circle", PrefsStore.isDebugClickCircleEnabled(this));
        mDebugDrawClickCircle.setToggleButtonClickListener(mToggleClickListener);
        diagnosticItems.add(mDebugDrawClickCircle);

        ToggleDiagnosticItem mDailyRecommendCountdown = new ToggleDiagnosticItem(this, ITEM_ID_ENABLE_DEBUG_DAILY_RECOMMEND,
                "Enable Debug Daily Recommend Countdown", PrefsStore.isDebugDailyRecommendCountdownEnabled(this));
        mDailyRecommendCountdown.setToggleButtonClickListener(mToggleClickListener);
        diagnosticItems.add(mDailyRecommendCountdown);

        ToggleDiagnosticItem mEnableTipNoAds = new ToggleDiagnosticItem(this, ITEM_ID_ENABLE_DEBUG_NO_TIP_ADS,
                "Enable Tips No Ads", PrefsStore.isDebugNoTipAdsEnabled(this));
        mEnableTipNoAds.setToggleButtonClickListener(mToggleClickListener);
        diagnosticItems.add(mEnableTipNoAds);

        ToggleDiagnosticItem mIgnoreStartDrawingInArea = new ToggleDiagnosticItem(this, ITEM_ID_COLOR_FILL_IGNORE_AREA,
                "Color Fill Ignore Area", PrefsStore.isColorFillIgnoreArea(this));
        mIgnoreStartDrawingInArea.setToggleButtonClickListener(mToggleClickListener);
        diagnosticItems.add(mIgnoreStartDrawingInArea);

        // The toggle shows on whenever a non-empty region is stored. A stored "US" shows on. A
        // null or empty value, which is what turning it off writes, shows off after the rebuild.
        String fakeRegion = PrefsStore.getFakeRegion(this);
        ToggleDiagnosticItem mUseFakeRegion = new ToggleDiagnosticItem(this, ITEM_ID_USE_FAKE_REGION,
                "Use Fake Region", !TextUtils.isEmpty(fakeRegion));
        // The row's comment shows the region reported by AppInfo.getRegion.
        String appRegion = AppInfo.getRegion(this);
        mUseFakeRegion.setComment(appRegion);
        mUseFakeRegion.setToggleButtonClickListener(mToggleClickListener);
        diagnosticItems.add(mUseFakeRegion);

        ButtonDiagnosticItem mClearGlideCache = new ButtonDiagnosticItem(this, ITEM_ID_CLEAR_GLIDE_CACHE, "Clear Glide Cache");
        mClearGlideCache.setThinkItemClickListener(mOperationClickListener);
        diagnosticItems.add(mClearGlideCache);

        ButtonDiagnosticItem mClearAllTagCache = new ButtonDiagnosticItem(this, ITEM_ID_CLEAR_TAG_CACHE, "Clear All Tag Cache");
        mClearAllTagCache.setThinkItemClickListener(mOperationClickListener);
        diagnosticItems.add(mClearAllTagCache);

        // Initial state comes from "use_staging_server", default false. Changing it clears tag
        // files and restarts the process.
        ToggleDiagnosticItem mUseStagingServer = new ToggleDiagnosticItem(this, ITEM_ID_USE_STAGING_SERVER,
                "Use Staging Server", PrefsStore.prefs.getBoolean(this, "use_staging_server", false));
        mUseStagingServer.setToggleButtonClickListener(mToggleClickListener);
        diagnosticItems.add(mUseStagingServer);

        ButtonDiagnosticItem mMakeACrash = new ButtonDiagnosticItem(this, ITEM_ID_MAKE_A_CRASH, "Make a Crash");
        mMakeACrash.setThinkItemClickListener(mOperationClickListener);
        diagnosticItems.add(mMakeACrash);

        // The usage-settings row is added only on Android M (API 23) and later. On older releases
        // its id never appears, so its click case cannot be reached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ThinkItem mOpenUsageSetting = new ButtonDiagnosticItem(this, ITEM_ID_OPEN_SYS_USAGE_SETTING, "Open System Usage Setting");
            mOpenUsageSetting.setThinkItemClickListener(mOperationClickListener);
            diagnosticItems.add(mOpenUsageSetting);
        }

        ThinkItem mNotificationAccessSetting = new ButtonDiagnosticItem(this, ITEM_ID_OPEN_NOTIFICATION_ACCESS_PERMISSION_SETTING, "Open Notification Access Setting");
        mNotificationAccessSetting.setThinkItemClickListener(mOperationClickListener);
        diagnosticItems.add(mNotificationAccessSetting);

        // Common rows go into the tlv_common list view.
        TorveTor mCommonTorveTor = findViewById(R.id.tlv_common);
        DiagnosticListAdapter commonListAdapter = new DiagnosticListAdapter(diagnosticItems);
        mCommonTorveTor.setAdapter(commonListAdapter);
    }

    /**
     * Fills the features list. The ads row opens AdsDebugActivity, and the load and show rows
     * drive the reward ad test through mRewardAdPresenter.
     */
    private void fillDataOfFeatures() {
        List<DiagnosticItem> diagnosticItems = new ArrayList<>();
        ThinkItem mAds = new ButtonDiagnosticItem(this, ITEM_ID_ADS, "Ads");
        mAds.setThinkItemClickListener(mOperationClickListener);
        diagnosticItems.add(mAds);

        ThinkItem mTestAdsLoad = new ButtonDiagnosticItem(this, ITEM_ID_ADS_TEST_LOAD, "Load TestAds");
        mTestAdsLoad.setThinkItemClickListener(mOperationClickListener);
        diagnosticItems.add(mTestAdsLoad);

        ThinkItem mTestAdsShow = new ButtonDiagnosticItem(this, ITEM_ID_ADS_TEST_SHOW, "Show TestAds");
        mTestAdsShow.setThinkItemClickListener(mOperationClickListener);
        diagnosticItems.add(mTestAdsShow);

        ThinkItem mBillingDebug = new ButtonDiagnosticItem(this, ITEM_ID_BILLING_DEBUG, "Billing Debug");
        mBillingDebug.setThinkItemClickListener(mOperationClickListener);
        diagnosticItems.add(mBillingDebug);

        TorveTor mFeaturesTorveTor = findViewById(R.id.tlv_features);
        DiagnosticListAdapter commonListAdapter = new DiagnosticListAdapter(diagnosticItems);
        mFeaturesTorveTor.setAdapter(commonListAdapter);
    }

    /**
     * Fills the app list with a single promotion-wall row.
     */
    private void fillDataOfApp() {
        List<DiagnosticItem> diagnosticItems = new ArrayList<>();

        ThinkItem mViewThinkPromotionWall = new ButtonDiagnosticItem(this, ITEM_ID_VIEW_THINK_PROMOTION_WALL,
                "View Promotion AppWall");
        mViewThinkPromotionWall.setThinkItemClickListener(mOperationClickListener);
        diagnosticItems.add(mViewThinkPromotionWall);

        TorveTor mAppTorveTor = findViewById(R.id.tlv_app);
        DiagnosticListAdapter appListAdapter = new DiagnosticListAdapter(diagnosticItems);
        mAppTorveTor.setAdapter(appListAdapter);
    }

    /**
     * Formats a fixed epoch-millisecond constant in the device's time zone, so the result changes
     * only with the device's zone, never at runtime.
     */
    private String getBuildTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date buildDate = new Date(1618986727856L);
        String buildTime = simpleDateFormat.format(buildDate);
        return buildTime;
    }

    /**
     * Shared by every button row and dispatched on itemId; position is ignored. As a field
     * initializer it exists before onCreate, so the fill methods can attach it.
     */
    public final ThinkItem.ItemClickListener mOperationClickListener = new ThinkItem.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position, int itemId) {
            switch (itemId) {
                // 106 is the value of ITEM_ID_CLEAR_GLIDE_CACHE.
                case 106:
                    AsyncTaskRunner.executeTask(new MainGlideModule.ClearCacheTask(DeveloperActivity.this), new Void[0]);
                    Toast.makeText(DeveloperActivity.this, "Cleared!", Toast.LENGTH_SHORT).show();
                    break;
                case ITEM_ID_INSTALL_TIME:
                    InstallTimeDialogFragment.newInstance().show(getSupportFragmentManager(),
                            "InstallTimeDialogFragment");
                    break;
                case ITEM_ID_USER_RANDOM_NUMBER:
                    // The dialog starts at the stored number, which is read again here in case it
                    // changed since the list was filled.
                    int userRandomNumber = PrefsStore.getUserRandomNumber(DeveloperActivity.this);
                    UserRandomNumberDialogFragment.newInstance(userRandomNumber).show(getSupportFragmentManager(),
                            "UserRandomNumberDialogFragment");
                    break;
                case ITEM_ID_MAKE_LAST_SERVER_TIME_YESTERDAY:
                    // Yesterday is derived from the device clock, not from the stored server time.
                    // At 10:00 on the 15th, the stored value becomes 10:00 on the 14th.
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.DATE, -1);
                    long lastServerTime = calendar.getTimeInMillis();
                    PrefsStore.prefs.setLong(DeveloperActivity.this, "current_obtain_server_time", lastServerTime);
                    // new Handler() binds to the calling thread's looper, the main thread here, so
                    // the delayed runnable may touch views and show toasts.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The activity may have finished during the two-second wait.
                            // Re-filling would then look up views of a destroyed activity.
                            if (isDestroyed()) {
                                return;
                            }
                            fillDataOfInfos();
                            // Reads the value back through getServerTime, so the toast shows what
                            // the app now sees rather than what was written.
                            long newServerTimeMills = PrefsStore.getServerTime(DeveloperActivity.this);
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            String newServerDateString = simpleDateFormat.format(new Date(newServerTimeMills));
                            Toast.makeText(DeveloperActivity.this, "success ==> " + newServerDateString, Toast.LENGTH_SHORT).show();
                        }
                    }, 2000);
                    break;
                case ITEM_ID_DEEP_LINK:
                    // The dialog stores the entered source id and re-fills the info list itself.
                    UseDeepLinkDialogFragment.newInstance().showSafely(DeveloperActivity.this, "UseDeepLinkDialogFragment");
                    break;
                case ITEM_ID_MISC_INFO:
                    Intent miscIntent = new Intent(DeveloperActivity.this, MiscInfoDebugActivity.class);
                    startActivity(miscIntent);
                    break;
                case ITEM_ID_REMOTE_CONFIG_VERSION_ID:
                    // The re-fill two seconds later shows whatever version id the controller
                    // reports then. The toast only signals that a refresh was requested.
                    DefaultRemoteConfigController.getInstance().refreshFromServer();
                    Toast.makeText(DeveloperActivity.this, "Refreshing App Remote Config...", Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isDestroyed()) {
                                return;
                            }
                            fillDataOfInfos();
                        }
                    }, 2000);
                    break;
                // 107 is the value of ITEM_ID_CLEAR_TAG_CACHE. It sets the first-time color fill
                // flag and clears tag files in the background.
                case 107:
                    PrefsStore.setFirstTimeOpenColorFill(DeveloperActivity.this, true);
                    resetPictureTagCache();
                    break;
                case ITEM_ID_OPEN_SYS_USAGE_SETTING:
                    // Marks the guide as started, so resumes and destroy hide the TipIndicator
                    // from here on.
                    mIsStartedGrantPermission = true;
                    // The guide item is created once and kept in the static PermissionGuard field,
                    // so later taps and other screens reuse the same checker.
                    if (PermissionGuard.permissionChecker == null) {
                        PermissionGuard.permissionChecker = PermissionManager.getChecker().getGuideItem(8);
                    }
                    PermissionGuard.permissionChecker.openGuide(DeveloperActivity.this);
                    PermissionChecker checker = new PermissionChecker();
                    PermissionGrantTask task = new PermissionGrantTask(checker, "Usage");
                    // The grant task runs on the main handler one minute (60 × 1000 ms) after the
                    // guide opens, labelled "Usage".
                    ThemeHelper.mainHandler.postDelayed(task, 60 * 1000);
                    break;

                case ITEM_ID_USER_OPEN_DAY_RANGE:
                    // The current count is passed as the picker start value.
                    int openDayCount = DayRangeTracker.getOpenDays(DeveloperActivity.this);

                    UserOpenDayRangeDialogFragment.newInstance(openDayCount).show(getSupportFragmentManager(),
                            "UserOpenDayRangeDialogFragment");
                    break;

                case ITEM_ID_LAST_USER_USAGE_TIME:
                    AppLastUsageTimeDialogFragment.newInstance().show(getSupportFragmentManager(),
                            "AppLastUsageTimeDialogFragment");
                    break;

                case ITEM_ID_ADS:
                    // Opens the shared ads debug screen from the common ad library.
                    Intent intent = new Intent(DeveloperActivity.this, AdsDebugActivity.class);
                    startActivity(intent);
                    break;
                case ITEM_ID_ADS_TEST_LOAD:
                    // Loading must come before the show row does anything, because showReward
                    // needs a loaded presenter.
                    loadRewardAds();
                    break;
                case ITEM_ID_ADS_TEST_SHOW:
                    // Does nothing unless a previous load created a presenter that reports it is
                    // loaded.
                    showReward();
                    break;
                case ITEM_ID_LAST_SHOW_TOP_WINDOW_TIME:
                    // Offers reset or set-to-current for the "last_recall_show_time" value, then
                    // rebuilds the common list.
                    LastShowTopWindowTimeDialogFragment.newInstance().show(getSupportFragmentManager(),
                            "LastShowTopWindowTimeDialogFragment");
                    break;
            }
        }
    };

    /**
     * Shared by every switch row. The fake region case returns false from onBeforeToggle, so that
     * its dialog, not the switch, sets the new state.
     */
    public ToggleDiagnosticItem.ToggleButtonClickListener mToggleClickListener = new ToggleDiagnosticItem.ToggleButtonClickListener() {
        @Override
        public void onToggled(View view, int position, int itemId, boolean isOn) {
            switch (itemId) {
                case ITEM_ID_ENABLE_REMOTE_CONFIG_TEST:
                    // The process is killed right after the write, so remote config settings are
                    // read again on the next start. Nothing after killProcess runs.
                    RemoteConfigSettings.prefs.setBoolean(DeveloperActivity.this, "test_enabled", isOn);
                    Process.killProcess(Process.myPid());
                    break;
                case ITEM_ID_ENABLE_DEBUG_LOG:
                    PrefsStore.prefs.setBoolean(DeveloperActivity.this, "debug_enabled", isOn);
                    // Debug on sets ThinkLog.level to 1, off sets it to 6. The value applies to
                    // this process until the next start reads the stored flag.
                    if (isOn) {
                        ThinkLog.level = 1;
                    } else {
                        ThinkLog.level = 6;
                    }
                    break;
                case ITEM_ID_ENABLE_REMOTE_CONFIG_FORCE_REFRESH:
                    RemoteConfigSettings.prefs.setBoolean(DeveloperActivity.this, "force_refresh_enabled", isOn);
                    Process.killProcess(Process.myPid());
                    break;
                case ITEM_ID_ENABLE_DEBUG_MODE:
                    // A launcher shortcut is requested whatever isOn is. addLegacyShortcut is used
                    // below Android O (API 26) and addShortcutWithPin from O on, before the flag
                    // is stored.
                    ShortcutHelper debugModeController = new ShortcutHelper(DeveloperActivity.this);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        debugModeController.addLegacyShortcut(debugModeController.context);
                    } else {
                        debugModeController.addShortcutWithPin(debugModeController.context);
                    }
                    PrefsStore.prefs.setBoolean(DeveloperActivity.this, "debug_mode_enabled", isOn);
                    break;
                case ITEM_ID_ENABLE_DEBUG_NO_TIP_ADS:
                    // These flags are only stored. Other parts of the app read them when they next
                    // check.
                    PrefsStore.prefs.setBoolean(DeveloperActivity.this, "debug_no_tip_ads_enabled", isOn);
                    break;
                case ITEM_ID_COLOR_FILL_IGNORE_AREA:
                    PrefsStore.prefs.setBoolean(DeveloperActivity.this, "color_fill_ignore_area", isOn);
                    break;
                // Only the off direction is handled here. The on direction goes through
                // onBeforeToggle and the fake region dialog. Clearing the stored region and
                // rebuilding the list makes the toggle show the empty state again.
                case ITEM_ID_USE_FAKE_REGION:
                    if (!isOn) {
                        PrefsStore.prefs.setString(DeveloperActivity.this, "fake_region", null);
                        // Re-filling is what turns the switch back off visually, because the row
                        // state is derived from the stored region.
                        fillDataOfCommon();
                    }
                    break;
                case ITEM_ID_ENABLE_DEBUG_AUTO_PAINTING:
                    PrefsStore.prefs.setBoolean(DeveloperActivity.this, "debug_auto_painting_enabled", isOn);
                    break;
                case ITEM_ID_ENABLE_DEBUG_CLICK_CIRCLE:
                    // The key here must match the one PrefsStore.isDebugClickCircleEnabled reads
                    // when the list is filled.
                    PrefsStore.prefs.setBoolean(DeveloperActivity.this, "is_debug_click_circle_enabled", isOn);

                    break;
                case ITEM_ID_ENABLE_DEBUG_DAILY_RECOMMEND:
                    PrefsStore.prefs.setBoolean(DeveloperActivity.this, "is_debug_daily_recommend_countdown_enabled", isOn);

                    break;
                case ITEM_ID_USE_STAGING_SERVER:
                    // The flag is written first, so the restarted process starts on the chosen
                    // server.
                    PrefsStore.prefs.setBoolean(DeveloperActivity.this, "use_staging_server", isOn);
                    // Tag files and the TagsController cache are cleared, so nothing fetched under
                    // the previous server setting is reused after restart. Only direct children
                    // are deleted; File.delete fails on a non-empty subdirectory.
                    File tagImageDir = CacheFiles.getTagDir(DeveloperActivity.this);
                    if (tagImageDir.exists()) {
                        File[] tagImageFiles = tagImageDir.listFiles();
                        // listFiles returns null on an I/O error, which would otherwise throw in
                        // the loop.
                        if (tagImageFiles != null) {
                            for (File tagImageFile : tagImageFiles) {
                                tagImageFile.delete();
                            }
                        }
                    }
                    TagsController.getInstance(DeveloperActivity.this).clearCache();
                    // Restarts the process so every component picks up the new server setting.
                    // This delete runs on the main thread, unlike resetPictureTagCache.
                    Process.killProcess(Process.myPid());
                    break;

            }
        }

        @Override
        public boolean onBeforeToggle(View view, int position, int itemId, boolean fromOnToOff) {
            switch (itemId) {
                case ITEM_ID_USE_FAKE_REGION:
                    if (!fromOnToOff) {
                        // The switch stays off until the dialog saves a region and rebuilds the
                        // list.
                        UseFakeRegionDialogFragment.newInstance().show(getSupportFragmentManager(),
                                "AddToFavoriteDialogFragment");
                        return false;
                    }
                    break;
            }
            return true;
        }
    };

    /**
     * Deletes tag image files and clears the TagsController cache on a background thread, then
     * posts the toast back with runOnUiThread because Toast must be shown from the UI thread.
     * Called from the clear-tag-cache row and from the open-day-range dialog's save.
     */
    private void resetPictureTagCache() {
        BackgroundExecutor.runInBackground(new Runnable() {
            @Override
            public void run() {
                File tagImageDir = CacheFiles.getTagDir(DeveloperActivity.this);
                if (tagImageDir.exists()) {
                    File[] tagImageFiles = tagImageDir.listFiles();
                    if (tagImageFiles != null) {
                        for (File tagImageFile : tagImageFiles) {
                            tagImageFile.delete();
                        }
                    }
                }
                // clearCache is called on the background thread, not the UI thread.
                TagsController.getInstance(DeveloperActivity.this).clearCache();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DeveloperActivity.this, "Cleared!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

    }

    /**
     * Lets the install time be moved to a fixed old date or to now, then re-fills the info list so
     * the row shows the new time. List item ids 0 and 1 match their positions, so the which value
     * maps either way.
     */
    public static class InstallTimeDialogFragment extends ThinkDialogFragment {
        public static InstallTimeDialogFragment newInstance() {
            return new InstallTimeDialogFragment();
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            List<ThinkDialogFragment.ListItem> listItems = new ArrayList<>();
            listItems.add(new ThinkDialogFragment.ListItem(0, "Reset to Show Ads"));
            listItems.add(new ThinkDialogFragment.ListItem(1, "Set to Current"));
            ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(getActivity());
            builder.title = "Change Install Time";
            DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dd, int which) {
                    switch (which) {
                        case 0:
                            // 2000-01-01 00:00:00 UTC
                            long twoLastYears = 946684800000L;
                            PrefsStore.setInstallTime(getActivity(), twoLastYears);
                            // The cast assumes this dialog is only shown from DeveloperActivity. A
                            // null activity after detach skips the re-fill.
                            if (getActivity() != null) {
                                ((DeveloperActivity) getActivity()).fillDataOfInfos();
                            }
                            break;
                        case 1:
                            long currentTimeMillis = System.currentTimeMillis();
                            // Setting the current time makes the row show the moment of the tap.
                            PrefsStore.setInstallTime(getActivity(), currentTimeMillis);
                            if (getActivity() != null) {
                                ((DeveloperActivity) getActivity()).fillDataOfInfos();
                            }
                            break;
                    }
                }
            };
            builder.items = listItems;
            builder.neutralListener = mOnClickListener;
            builder.itemIconBinder = null;
            return builder.create();
        }
    }

    /**
     * Picks a user random number from 0 to 99, stores it and restarts the process so every reader
     * sees the new value.
     */
    public static class UserRandomNumberDialogFragment extends ThinkDialogFragment {
        public static UserRandomNumberDialogFragment newInstance(int number) {
            UserRandomNumberDialogFragment userRandomNumberDialogFragment = new UserRandomNumberDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("currentNumber", number);
            userRandomNumberDialogFragment.setArguments(bundle);
            return userRandomNumberDialogFragment;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Without an activity or arguments, an empty dialog that dismisses itself is returned
            // instead.
            if (null != getActivity()) {
                Bundle args = getArguments();
                if (args == null) {
                    return emptyDialogAndDismiss();
                }
                FrameLayout frameLayout = new FrameLayout(getActivity());
                final NumberPicker picker = new NumberPicker(getActivity());
                picker.setMaxValue(99);
                picker.setMinValue(0);
                // With wrapping off, setValue clamps to the range, so a stored 150 starts the
                // picker at 99 and a negative value starts it at 0.
                picker.setWrapSelectorWheel(false);
                int rangeNumber = args.getInt("currentNumber");
                picker.setValue(rangeNumber);
                FrameLayout.LayoutParams frLpt = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                frLpt.gravity = 1;
                picker.setLayoutParams(frLpt);
                frameLayout.addView(picker);

                ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(getActivity());
                builder.title = "User Random Number";
                builder.customView = frameLayout;
                builder.setNegativeButton(R.string.cancel, null);
                builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        int pickerValue = picker.getValue();
                        Context context = getContext();
                        // Stored under "user_random_number", the value
                        // PrefsStore.getUserRandomNumber reads back.
                        PrefsStore.prefs.setInt(context, "user_random_number", pickerValue);
                        // The process is killed right after saving, so code that cached the old
                        // number starts again with the new one.
                        Process.killProcess(Process.myPid());
                    }
                });

                return builder.create();
            }
            return emptyDialogAndDismiss();

        }
    }

    /**
     * Resets or sets the last app usage time through UserProfilePrefs, then rebuilds the common
     * list so its row updates.
     */
    public static class AppLastUsageTimeDialogFragment extends ThinkDialogFragment<FragmentActivity> {

        public static AppLastUsageTimeDialogFragment newInstance() {
            return new AppLastUsageTimeDialogFragment();
        }

        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            List<ListItem> listItems = new ArrayList<>();
            listItems.add(new ListItem(0, "Reset"));
            listItems.add(new ListItem(1, "Set to Current"));
            Builder builder = new Builder(getActivity());
            builder.title = "Reset AppUsage Time";

            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    switch (i) {
                        case 0:
                            // Same fixed minimum as the install time reset in
                            // InstallTimeDialogFragment.
                            long minTime = 946684800000L;
                            UserProfilePrefs.setLastAppUsageTime(getActivity(), minTime);
                            if (getActivity() != null) {
                                ((DeveloperActivity) getActivity()).fillDataOfCommon();
                            }
                            break;
                        case 1:
                            long currentTimeMillis = System.currentTimeMillis();
                            // Now makes the row show the moment of the tap.
                            UserProfilePrefs.setLastAppUsageTime(getActivity(), currentTimeMillis);
                            if (getActivity() != null) {
                                ((DeveloperActivity) getActivity()).fillDataOfCommon();
                            }
                            break;

                    }
                }
            };
            builder.items = listItems;
            builder.neutralListener = onClickListener;
            builder.itemIconBinder = null;
            return builder.create();
        }
    }

    /**
     * Same two choices as the usage time dialog, but written directly to the
     * "last_recall_show_time" key that fillDataOfCommon reads for the top window row.
     */
    public static class LastShowTopWindowTimeDialogFragment extends ThinkDialogFragment<FragmentActivity> {

        public static LastShowTopWindowTimeDialogFragment newInstance() {
            return new LastShowTopWindowTimeDialogFragment();
        }

        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            List<ListItem> listItems = new ArrayList<>();
            listItems.add(new ListItem(0, "Reset"));
            listItems.add(new ListItem(1, "Set to Current"));
            Builder builder = new Builder(getActivity());
            builder.title = "Reset AppUsage Time";

            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    switch (i) {
                        case 0:
                            long minTime = 946684800000L;
                            // Written directly through PREFS.setLong. The key must match the one
                            // fillDataOfCommon reads.
                            UserProfilePrefs.PREFS.setLong(getActivity(), "last_recall_show_time", minTime);
                            if (getActivity() != null) {
                                ((DeveloperActivity) getActivity()).fillDataOfCommon();
                            }
                            break;
                        case 1:
                            long currentTimeMillis = System.currentTimeMillis();
                            UserProfilePrefs.PREFS.setLong(getActivity(), "last_recall_show_time", currentTimeMillis);
                            if (getActivity() != null) {
                                ((DeveloperActivity) getActivity()).fillDataOfCommon();
                            }
                            break;

                    }
                }
            };
            builder.items = listItems;
            builder.neutralListener = onClickListener;
            builder.itemIconBinder = null;
            return builder.create();
        }
    }

    /**
     * Picks an open-day count from 0 to 99. Saving clears the tag cache and stores the count
     * through DayRangeTracker.
     */
    public static class UserOpenDayRangeDialogFragment extends ThinkDialogFragment<FragmentActivity> {

        @NonNull
        public static UserOpenDayRangeDialogFragment newInstance(int number) {
            UserOpenDayRangeDialogFragment userOpenDayRangeDialogFragment = new UserOpenDayRangeDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("currentNumber", number);
            userOpenDayRangeDialogFragment.setArguments(bundle);
            return userOpenDayRangeDialogFragment;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (null != getActivity()) {
                final Bundle args = getArguments();
                if (args == null) {
                    return emptyDialogAndDismiss();
                }
                FrameLayout frameLayout = new FrameLayout(getActivity());
                final NumberPicker picker = new NumberPicker(getActivity());
                picker.setMaxValue(99);
                picker.setMinValue(0);
                picker.setWrapSelectorWheel(false);
                int rangeNumber = args.getInt("currentNumber");
                // As in the random number picker, an out-of-range start value is clamped to 0 or
                // 99.
                picker.setValue(rangeNumber);
                FrameLayout.LayoutParams frLpt = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                frLpt.gravity = 1;
                picker.setLayoutParams(frLpt);
                frameLayout.addView(picker);

                ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(getActivity());
                builder.title = "User Open DayRangeNumber";
                builder.customView = frameLayout;
                builder.setNegativeButton(R.string.cancel, null);
                builder.setPositiveButton(R.string.save, (dialogInterface, i) -> {
                    final FragmentActivity activity = getHostActivity();
                    // instanceof is false for null, so a detached or foreign host skips both the
                    // cache reset and the store.
                    if (activity instanceof DeveloperActivity) {
                        ((DeveloperActivity)activity).resetPictureTagCache();
                        int selectedNumber = picker.getValue();
                        DayRangeTracker.setOpenDays(activity, selectedNumber);
                    }
                });

                return builder.create();
            }
            return emptyDialogAndDismiss();

        }
    }

    /**
     * Asks for a deep link source id. The edit text is kept in a field so the button listener set
     * in onResume can read it.
     */
    public static class UseDeepLinkDialogFragment extends ThinkDialogFragment<DeveloperActivity> {
        public MaterialEditText mEditText;

        public static UseDeepLinkDialogFragment newInstance() {
            return new UseDeepLinkDialogFragment();
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Context context = getContext();
            if (context == null) {
                return emptyDialogAndDismiss();
            }

            // The edit text is built in code, with the dialog's content text color and content
            // padding as margins.
            mEditText = new MaterialEditText(getContext());
            mEditText.setMetTextColor(ContextCompat.getColor(context, R.color.th_dialog_content_text));
            mEditText.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
            mEditText.setHint("Source ID");
            mEditText.setFloatingLabelText(null);
            mEditText.setSingleLine(true);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_horizontal),
                    getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_vertical),
                    getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_horizontal),
                    getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_vertical));
            mEditText.setLayoutParams(lp);

            Builder builder = new Builder(getActivity());
            builder.title = "Deep Link";
            builder.customView = mEditText;
            // Real handling is attached in onResume so that invalid input keeps the dialog open
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            return builder.create();
        }

        @Override
        public void onResume() {
            super.onResume();
            // The positive button exists only once the dialog is shown, so its listener is
            // replaced here rather than in onCreateDialog.
            AlertDialog alertDialog = (AlertDialog) getDialog();
            Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DeveloperActivity activity = getHostActivity();
                    String sourceId = mEditText.getText().toString();
                    // Empty input shakes the field and leaves the dialog open. Whitespace-only
                    // input such as "  " passes this check and is stored as an empty string after
                    // trimming.
                    if (TextUtils.isEmpty(sourceId)) {
                        Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
                        mEditText.startAnimation(shake);
                    } else {
                        String newSourceId = sourceId.trim();
                        PrefsStore.prefs.setString(activity, "deep_link_source_id", newSourceId);
                        // The info list is re-filled before dismissing, so the Deep Link row shows
                        // the new id.
                        activity.fillDataOfInfos();
                        dismiss();
                    }
                }
            });
        }
    }

    /**
     * Asks for a fake region code. Saving it and rebuilding the common list is what turns the Use
     * Fake Region switch on.
     */
    public static class UseFakeRegionDialogFragment extends ThinkDialogFragment<DeveloperActivity> {
        public MaterialEditText mEditText;

        public static UseFakeRegionDialogFragment newInstance() {
            return new UseFakeRegionDialogFragment();
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Context context = getContext();
            if (context == null) {
                return emptyDialogAndDismiss();
            }

            mEditText = new MaterialEditText(getContext());
            mEditText.setMetTextColor(ContextCompat.getColor(context, R.color.th_dialog_content_text));
            mEditText.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
            mEditText.setHint("Country Code");
            mEditText.setFloatingLabelText(null);
            mEditText.setSingleLine(true);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_horizontal),
                    getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_vertical),
                    getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_horizontal),
                    getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_vertical));
            mEditText.setLayoutParams(lp);

            Builder builder = new Builder(getActivity());
            builder.title = "Fake Region";
            builder.customView = mEditText;
            // Real handling is attached in onResume so that invalid input keeps the dialog open
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            return builder.create();
        }

        @Override
        public void onResume() {
            super.onResume();
            // The listener is set on the shown button, so an empty code keeps the dialog open
            // instead of closing it.
            AlertDialog alertDialog = (AlertDialog) getDialog();
            Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DeveloperActivity activity = getHostActivity();
                    String code = mEditText.getText().toString();
                    if (TextUtils.isEmpty(code)) {
                        Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
                        mEditText.startAnimation(shake);
                    } else {
                        String newSourceId = code.trim();
                        // Input is trimmed and uppercased, so " us " is stored as "US".
                        newSourceId = newSourceId.toUpperCase();
                        PrefsStore.prefs.setString(activity, "fake_region", newSourceId);
                        // Rebuilding the common list derives the switch state from the stored
                        // region, which now shows on.
                        activity.fillDataOfCommon();
                        dismiss();
                    }
                }
            });
        }
    }

    /**
     * Reports reward ad test results as toasts for loaded, error and rewarded. Click, shown and
     * closed events are ignored.
     */
    private RewardListenerAdapter rewardAdListener = new RewardListenerAdapter() {
        @Override
        public void onAdRewarded() {
            Toast.makeText(DeveloperActivity.this, "Rewarded!", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onAdError() {
            Toast.makeText(DeveloperActivity.this, "Failed to load reward ad", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onAdLoaded(String adUnitId) {
            Toast.makeText(DeveloperActivity.this, "Rewarded Ads Loaded!", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onAdClicked() {

        }

        @Override
        public void onAdShown() {

        }

        @Override
        public void onAdClosed() {

        }
    };

    /**
     * Starts a reward ad test load. It destroys any earlier presenter first, so only one stays
     * alive and is held in the field.
     */
    private void loadRewardAds() {
        if (mRewardAdPresenter != null) {
            mRewardAdPresenter.destroy(this);
        }
        mRewardAdPresenter = AdManager.getInstance().createRewardedVideoPresenter(this, "R_ColorFillPropsReward");
        // When no presenter is created, the field is left null, so showReward does nothing until a
        // later load succeeds.
        if (mRewardAdPresenter == null) {
            gDebug.error("Failed to create mRewardAdPresenter");
            return;
        }

        // The callback is set before loadAd, so the loaded or error result reaches the toast
        // listener.
        mRewardAdPresenter.callback = rewardAdListener;
        mRewardAdPresenter.loadAd(this);
        Toast.makeText(this, "Loading reward ads...", Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the test reward ad only if a presenter exists and reports it is loaded. Otherwise the
     * tap does nothing.
     */
    private void showReward() {
        if (mRewardAdPresenter != null && mRewardAdPresenter.isLoaded()) {
            mRewardAdPresenter.showAd(this);
        }
    }
}
