/*
 * Runs the launch sequence. It gates SDK start-up on privacy-policy consent, starts FenviTro, the
 * analytics listener and the remote config, and moves the user to MainActivity.
 * checkPrivacyAndInit either initialises at once or shows the policy dialog, and launch
 * initialises and then either goes straight to the main screen or starts RemoteConfigWaitTask.
 * initSdks fires the lifecycle modules in a fixed order: onAppStarted, then onFreshInstall or
 * onVersionUpgrade, then onAppCreated. State is shared through the singleton's fields and the
 * "version_code" preference.
 */
package app.main;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.ThemeHelper;
import app.core.ThinkLog;
import app.files.DeviceUtils;
import app.http.data.FileCacheStore;
import app.init.tasks.AdsRemoteConfigInitializer;
import app.init.tasks.AppLifecycleCallback;
import app.init.tasks.AppStartupInitializer;
import app.init.tasks.LastSessionInitializer;
import app.init.tasks.VersionMigrationInitializer;
import app.remoteconfig.ConfigFetcher;
import app.remoteconfig.ConfigHolder;
import app.remoteconfig.ConfigInitializer;
import app.remoteconfig.ConfigProvider;
import app.remoteconfig.ConfigRecord;
import app.remoteconfig.RemoteConfig;
import app.remoteconfig.DefaultRemoteConfigController;
import app.remoteconfig.RemoteConfigSettings;
import app.tracking.EasyTracker;
import app.tracking.listener.AnalyticsTrackerListener;
import privacy.policy.CommitIdFetcher;
import privacy.policy.PrivacyPolicyManager;
import privacy.policy.hook.MacAddressHook;

import com.rennonix.aldazo.main.ui.activity.MainActivity;
import com.fenvitro.unified.sdk.api.InitConfig;
import com.fenvitro.unified.sdk.api.FenviTro;

import daily.color.paint.R;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Responsible for coordinating first-launch checks and transitioning into the main UI.
 */
public final class AppLauncher {

    public static final ThinkLog LOG = ThinkLog.forClass(AppLauncher.class);

    /**
     * Rebuilt on every initSdks call, so only the latest set of module instances is kept here.
     */
    public List<AppLifecycleCallback> modules;
    public LaunchCallback callback;
    /**
     * Created once and added to both EasyTracker lists; the null check in initSdks stops duplicate
     * registration when initSdks runs more than once.
     */
    public AnalyticsTrackerListener trackerListener;

    public AppLauncher() {
    }

    @NonNull
    public static AppLauncher getInstance() {
        return LauncherHolder.INSTANCE;
    }

    /**
     * If consent was already given, SDKs start at once. Otherwise a blocking dialog is shown, but
     * only when showDialog is set and the context is an Activity. In any other case only the
     * callback is stored and nothing starts.
     */
    public void checkPrivacyAndInit(@NonNull Context context, boolean showDialog, @Nullable LaunchCallback callback) {
        this.callback = callback;
        if (FenviTro.isUserAgreePolicy(context)) {
            getInstance().initSdks(context);
        } else if (showDialog && context instanceof Activity) {
            Activity activity = (Activity) context;
            PolicyAgreeCallback policyCallback = new PolicyAgreeCallback(this, activity);
            PrivacyPolicyManager manager = new PrivacyPolicyManager(activity, policyCallback, null, false);
            // Making the dialog non-cancelable means it can only be closed through the policy
            // callbacks, not with the back key or an outside touch.
            manager.dialog.setCancelable(false);
            manager.dialog.show();
            FileCacheStore cacheStore = FileCacheStore.getInstance(manager.context);
            // A non-empty cached COMMIT_ID file in the app's files directory skips the background
            // fetch below.
            String commitId = cacheStore.readFile(new File(cacheStore.context.getFilesDir(), "COMMIT_ID"));
            // The URL is built per package by putting the package name into the path.
            String commitIdUrl = String.format("https://cache.policy-host.example/privacy-policy/%1$s/COMMIT_ID",
                    manager.context.getPackageName());
            if (TextUtils.isEmpty(commitId)) {
                // No cached commit id yet, fetch it in the background.
                new Thread(new CommitIdFetcher(manager, commitIdUrl)).start();
            }
            Context managerContext = manager.context;
            // Swap WifiManager's service for a proxy that intercepts getConnectionInfo.
            try {
                Context applicationContext = managerContext.getApplicationContext();
                Class<?> wifiServiceClass = Class.forName("android.net.wifi.IWifiManager");
                Field declaredField = WifiManager.class.getDeclaredField("mService");
                declaredField.setAccessible(true);
                WifiManager systemService = (WifiManager) applicationContext.getSystemService("wifi");
                MacAddressHook.originalService = declaredField.get(systemService);
                declaredField.set(systemService,
                        Proxy.newProxyInstance(wifiServiceClass.getClassLoader(), new Class[]{wifiServiceClass},
                        new MacAddressHook.WifiInfoHandler("Hook", "getConnectionInfo", MacAddressHook.originalService)));
                Log.i("Hook", "wifiManager hook success.....");
            } catch (Exception e) {
                Log.e("Hook", "printStackTrace:" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * initSdks runs here even if checkPrivacyAndInit already ran it, so the module callbacks fire
     * again on this path.
     */
    public void launch(@NonNull Activity activity) {
        initSdks(activity);
        // A version id that is non-null and not "0" is taken as meaning a remote config refresh
        // has already finished.
        if (DefaultRemoteConfigController.getInstance().getVersionId() != null && !DefaultRemoteConfigController.getInstance().getVersionId().equals("0")) {
            LOG.debug("AppRemoteConfig is already refreshed. No need to wait");
            EasyTracker.getInstance().trackEvent("LandingRemoteConfigReady", null);
            goToMain(activity);
        } else {
            LOG.debug("waitForRemoteConfigFirstRefreshIfNeeded");
            EasyTracker.getInstance().trackEvent("LandingRemoteConfigNotReady", null);
            long startTime = SystemClock.elapsedRealtime();
            Timer timer = new Timer();
            RemoteConfigWaitTask task = new RemoteConfigWaitTask(this, timer, activity, startTime);
            // The poll runs every 100 ms after a first 100 ms delay. RemoteConfigWaitTask cancels
            // the timer once the config is ready or 4 s have passed.
            timer.scheduleAtFixedRate(task, 100, 100);
        }
    }

    public final void initSdks(@NonNull Context context) {
        // Work is skipped in any process whose name differs from the package name, so SDKs and
        // modules start only in the main process.
        if (!context.getPackageName().equals(DeviceUtils.getProcessName(context))) {
            return;
        }
        FenviTro.init(context, InitConfig.newBuilder().setDebugMode(false).setChannel(ChannelResolver.getDefaultChannel().label).build());
        if (trackerListener == null) {
            trackerListener = new AnalyticsTrackerListener();
            // The same listener object is added as both an observer and a listener of EasyTracker.
            EasyTracker.getInstance().observers.add(trackerListener);
            EasyTracker.getInstance().listeners.add(trackerListener);
        }
        modules = new ArrayList<>();
        modules.add(new AppStartupInitializer());
        modules.add(new VersionMigrationInitializer());
        modules.add(new LastSessionInitializer());
        modules.add(new AdsRemoteConfigInitializer());
        // Every module gets onAppStarted before the install or upgrade callbacks, with
        // ThemeHelper.app as the context.
        for (AppLifecycleCallback module : modules) {
            module.onAppStarted(ThemeHelper.app);
        }
        boolean isFreshInstallOrCleared = false;
        // A missing or non-positive stored version code is treated as a fresh install; this also
        // covers data that was cleared.
        if (PrefsStore.prefs.getInt(context, "version_code", 0) <= 0) {
            isFreshInstallOrCleared = true;
        }
        if (isFreshInstallOrCleared) {
            LOG.debug("Fresh install");
            int currentVersionCode = AppInfo.getVersionCode();
            for (AppLifecycleCallback module : modules) {
                module.onFreshInstall(ThemeHelper.app, currentVersionCode);
            }
            // The current code is written only after every module has handled onFreshInstall, so
            // the next launch takes the upgrade branch.
            PrefsStore.prefs.setInt(ThemeHelper.app, "version_code", AppInfo.getVersionCode());
        } else {
            int oldVersionCode = PrefsStore.prefs.getInt(ThemeHelper.app, "version_code", 0);
            int currentVersionCode = AppInfo.getVersionCode();
            // Upgrade callbacks fire only when the built-in code is higher than the stored one. An
            // equal or lower value fires nothing.
            if (currentVersionCode > oldVersionCode) {
                for (AppLifecycleCallback module : modules) {
                    module.onVersionUpgrade(ThemeHelper.app, oldVersionCode, currentVersionCode);
                }
            }
        }
        // The local debug flag wins over test mode. Debug gives the "aldazo_debug" prefix, test
        // gives "aldazo_test", and otherwise the prefix is "aldazo".
        String prefix = PrefsStore.prefs.getBoolean(context, "trc_local_debug", false) ? "aldazo_debug" : RemoteConfigSettings.isTestEnabled(context) ? "aldazo_test" : "aldazo";
        // The bundled debug config resource is used only with the local debug flag; otherwise the
        // id is 0.
        int resId = PrefsStore.prefs.getBoolean(context, "trc_local_debug", false) ? R.raw.trc_debug : 0;
        ConfigProvider configProvider = new ConfigProvider(new ConfigProvider.ConfigInfo(prefix, "Aldazo", resId, ChannelResolver.resolveChannel(context).label));
        // The record combines the user random number, the region, the default and resolved channel
        // labels, and the install time.
        ConfigRecord configRecord = new ConfigRecord(PrefsStore.getUserRandomNumber(context), AppInfo.getRegion(context), ChannelResolver.getDefaultChannel().label, ChannelResolver.resolveChannel(context).label, PrefsStore.getInstallTime(context));
        ConfigFetcher.useAlternateHost = true;
        DefaultRemoteConfigController controller = DefaultRemoteConfigController.getInstance();
        ConfigCallback callback = new ConfigCallback(this);
        // The static RemoteConfig switches are set before RemoteConfig.init so that init sees
        // them.
        RemoteConfig.testMode = RemoteConfigSettings.isTestEnabled(context);
        RemoteConfig.forceRefreshEnabled = RemoteConfigSettings.prefs.getBoolean(context, "force_refresh_enabled", false);
        // The record is attached to the provider before the provider goes into ConfigInitializer.
        configProvider.configRecord = configRecord;
        ConfigHolder configHolder = new ConfigHolder(controller, configRecord, callback);
        RemoteConfig.init(context, configProvider.new ContextLoader(context), new ConfigInitializer(configProvider, configHolder));
        // onAppCreated runs last, after remote config initialisation has been started.
        for (AppLifecycleCallback module : modules) {
            module.onAppCreated(ThemeHelper.app);
        }
    }

    public final void goToMain(@NonNull Activity activity) {
        // This event is tracked on every call, including the direct and timer paths from launch.
        EasyTracker.getInstance().trackEvent("click_accept_policy", null);
        Intent preLauncher;
        if (activity.getIntent() != null) {
            // Cloning keeps the launching intent's action, data and extras for MainActivity. Only
            // the component is swapped below.
            preLauncher = (Intent) activity.getIntent().clone();
        } else {
            preLauncher = new Intent();
        }
        preLauncher.setComponent(new ComponentName(activity, MainActivity.class));
        activity.startActivity(preLauncher);
        // Finishing removes the launcher activity, so back from MainActivity does not return to
        // it.
        activity.finish();
    }

    public static class LauncherHolder {
        public static final AppLauncher INSTANCE = new AppLauncher();
    }

    public interface LaunchCallback {
        void onReady();
    }
}
