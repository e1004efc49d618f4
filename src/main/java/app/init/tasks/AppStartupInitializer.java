/*
 * Performs general startup work across the lifecycle hooks. On start it captures the application
 * context, seeds a per-user random number once, registers activity tracking callbacks, and hands
 * an update host and a log-directory source to their singletons. Both anonymous objects read the
 * captured context on each call, so they depend on start having run first. On remote config
 * readiness it copies two yes/no flags into preferences, and on a fresh install it records the
 * install time.
 */
package app.init.tasks;

import android.app.Application;
import android.content.Context;

import com.welvelix.common.appupdate.UpdateController;
import com.welvelix.common.appupdate.UpdateController.UpdateHost;

import app.main.AppStartupHelper;
import app.main.PrefsStore;
import app.main.glide.DateUtils2;
import app.core.ActivityLifecycleTracker;
import app.coloring.util.ActivityStack;
import app.core.ThinkLog;
import app.remoteconfig.DefaultRemoteConfigController;
import app.remoteconfig.RemoteConfigBase;
import app.feedback.ExtraInfoStorage;
import app.feedback.ExtraInfoStorage.ExtraInfoSource;

import java.io.File;
import java.util.Random;

public class AppStartupInitializer extends EmptyAppLifecycleCallback {
    private static final ThinkLog logger = ThinkLog.forClass(AppStartupInitializer.class);

    /**
     * Null until onAppStarted runs. The update host and directory source below read this field on
     * each call instead of keeping their own copy, so they see null if they are used before start.
     */
    public Context context;

    public UpdateHost updateListener = new UpdateHostImpl() {
        @Override
        public Context getContext() {
            return context;
        }
    };

    /**
     * Gives feedback storage its directories under the app root: for a root R, logs go to R/logs
     * and events to R/events, joined with the platform separator.
     */
    public ExtraInfoSource initParamsCallback = new ProgressCallback() {
        @Override
        public String getLogDir() {
            return DateUtils2.getRootDirPath(context) + File.separator + "logs";
        }

        @Override
        public String getEventDir() {
            return DateUtils2.getRootDirPath(context) + File.separator + "events";
        }
    };

    /**
     * The app's source of log dirs for feedback; it keeps its initializer, whose context it reads.
     */
    public abstract class ProgressCallback implements ExtraInfoSource {
        public final AppStartupInitializer app = AppStartupInitializer.this;
    }

    @Override
    public void onRemoteConfigReady(Application application) {
        // 首次下载推送图片
        RemoteConfigBase controller = DefaultRemoteConfigController.getInstance();
        // The remote value defaults to true when absent, so the first push image download stays on
        // unless config turns it off. The result is written on every ready call and overwrites any
        // earlier value.
        if (controller.getBooleanWithYesOrNo(
                controller.createKey("app_FirstDownloadPushImage"),
                true)) {
            PrefsStore.prefs.setBoolean(application, "should_first_download_push_image", true);
        } else {
            PrefsStore.prefs.setBoolean(application, "should_first_download_push_image", false);
        }

        RemoteConfigBase controller1 = DefaultRemoteConfigController.getInstance();
        // This flag defaults to false, so the test delete action is used only when remote config
        // turns it on.
        if (controller1.getBooleanWithYesOrNo(
                controller1.createKey("app_UseTestPushDeleteAction"),
                false)) {
            PrefsStore.prefs.setBoolean(application, "should_use_fake_push_delete_action", true);
        } else {
            PrefsStore.prefs.setBoolean(application, "should_use_fake_push_delete_action", false);
        }
    }

    @Override
    public void onFreshInstall(Application application, int versionCode) {
        // Runs only on a fresh install, so upgrades leave the stored install time unchanged.
        PrefsStore.setInstallTime(application, System.currentTimeMillis());
    }

    @Override
    public void onAppStarted(Application application) {
        this.context = application.getApplicationContext();

        // 初始化user_random_number
        final int userRandom = PrefsStore.getUserRandomNumber(application);
        // A negative value is treated as not yet stored. Once saved, the number (0 to 99 from
        // nextInt(100)) is kept for later launches.
        if (userRandom < 0) {
            Random random = new Random();
            final int rand = random.nextInt(100);
            PrefsStore.prefs.setInt(application, "user_random_number", rand);
        }

        // The tracker is a new instance, while the activity stack is a shared singleton.
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        application.registerActivityLifecycleCallbacks(ActivityStack.SingletonHolder.instance);

        AppStartupHelper.init();

        UpdateController.getInstance().updateHost = updateListener;

        ExtraInfoStorage extraInfoStorage = ExtraInfoStorage.getInstance(application);
        ExtraInfoSource callback = initParamsCallback;
        // The field is set when the object is built, so this check fails only if something
        // assigned null to the public field before start.
        if (callback == null) {
            throw new IllegalArgumentException("InitParamsCallback shouldn't be null");
        }
        extraInfoStorage.source = callback;
        // The source is set before the initialized flag, so the storage is never marked ready
        // without a source.
        extraInfoStorage.initialized = true;
    }

    @Override
    public void onRemoteConfigRefreshed(Application application) {

    }
}
