/*
 * Exposes a process-wide analytics facade. init starts the EventIo pipeline, loads the expiry and
 * refresh times from preferences, sends a first-install event while its marker is absent, starts
 * SessionHub on the main looper and registers an activity tracker. The instance setters only write
 * AnalyticsConfig statics, and setUserAppId and the debug-mode checks in the report methods read
 * those statics later. The static report methods build string maps of event parameters. Login,
 * sign-up, purchase, subscription and ad-reward events go to EventReporter after a debug-mode
 * check; the other events go to AnalyticsReporter. Event properties are written to and removed
 * from a private SharedPreferences file.
 */
package we.studio.embed;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.satori.sdk.io.event.core.openapi.EventIoConfig;
import com.satori.sdk.io.event.core.openapi.EventIoConfigFactory;
import com.satori.sdk.io.event.core.openapi.EventIoHolder;

import app.analytics.event.ActivityTracker;
import app.analytics.event.AnalyticsConfig;
import app.analytics.event.AnalyticsReporter;
import app.analytics.event.EventReporter;
import app.analytics.event.MessageHandler;
import app.analytics.event.SessionHub;
import app.analytics.event.TorneRelHelper;
import app.common.sdk.util.SdkHelper;
import app.log.LogMessages;
import app.core.ThemeHelper;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static entry point for the embedded analytics layer; configuration setters write into AnalyticsConfig
 * statics, so their values apply process-wide and not per instance.
 */
public class EmbedSDK {

    /**
     * Set only by init, after startEventIo returns. Any later init call sees it and returns early,
     * so the setup runs once per process.
     */
    public static boolean initialized = false;

    /**
     * Holds the context passed to the first successful init, and init reads it again to give
     * SessionHub an application context. It stays null until init runs.
     */
    public static Context context;

    /**
     * Created lazily by getInstance. The setters that return instance hand back this shared
     * object.
     */
    public static EmbedSDK instance;

    /**
     * A per-instance tracker that init creates and registers with the Application only while it is
     * still null.
     */
    public ActivityTracker activityTracker;

    /**
     * Creates the shared instance on the first call. Both null checks run while the class lock is
     * held, so two threads cannot each create an object.
     */
    public static EmbedSDK getInstance() {
        synchronized (EmbedSDK.class) {
            if (instance == null) {
                synchronized (EmbedSDK.class) {
                    if (instance == null) {
                        instance = new EmbedSDK();
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized on the instance, so concurrent init calls on the same object run one after the
     * other, and the second one sees initialized already set.
     */
    public synchronized void init(Context ctx) {
        if (initialized) {
            ThemeHelper.logDebug("Embed-sdk has init.");
            return;
        }
        // startEventIo takes the Application from ctx.getApplicationContext(), so an Activity
        // context works as well as the Application itself.
        startEventIo(ctx);
        // The flag is set even when startEventIo failed, because that method catches every
        // Throwable itself.
        initialized = true;
        ThemeHelper.logDebug("Embed-sdk version is 6.0.7");
        // The static context is assigned only here.
        context = ctx;
        // When the preferences are missing, the defaults apply: an expiry date of 0 and, for the
        // refresh time, the current time in milliseconds.
        AnalyticsConfig.expiredDate = (Long) ThemeHelper.getPreference("event_expired_date", 0L);
        AnalyticsConfig.lastRefreshTime = (Long) ThemeHelper.getPreference("first_install_timestamp", System.currentTimeMillis());
        // The first-install event is sent on any init during which the first_install preference is
        // absent.
        if (!ThemeHelper.hasPreference("first_install")) {
            AnalyticsReporter.getInstance().sendFirstInstall(ctx);
        }
        // SessionHub gets the application context rather than ctx, plus a MessageHandler on the
        // main looper. startMessage is queued on that looper, so when init runs on the main thread
        // the session start runs only after init returns.
        SessionHub hub = SessionHub.instance;
        hub.context = context.getApplicationContext().getApplicationContext();
        (hub.handler = new MessageHandler(hub, Looper.getMainLooper())).sendEmptyMessage(hub.startMessage);
        // The null guard keeps repeated work on the same instance from registering the tracker
        // twice. The cast needs getApplicationContext to return an Application.
        if (activityTracker == null) {
            activityTracker = new ActivityTracker();
            ((Application) ctx.getApplicationContext()).registerActivityLifecycleCallbacks(activityTracker);
        }
        // Both Exception and Error are caught, so a failure here, such as a class that cannot
        // load, only logs a warning and init still completes.
        try {
            TorneRelHelper.INSTANCE.init(ctx.getApplicationContext());
        } catch (Exception e) {
            ThemeHelper.logWarn("TorneRelHelper init failed");
        }catch (Error e){
            ThemeHelper.logWarn("TorneRelHelper init failed");
        }
    }

    /**
     * 设置过期配置请求的地址
     */
    public EmbedSDK setEventExpiredConfigUrl(String expiredUrl) {
        // Written to a static field, so the URL applies to every instance and also to calls made
        // before init.
        AnalyticsConfig.expiredDateUrl = expiredUrl;
        return instance;
    }

    /**
     * 设置刷新配置间隔时间
     */
    public EmbedSDK setRefreshConfigTimeUnit(long duration) {
        // The value is stored as given, with no unit conversion.
        AnalyticsConfig.timerIntervalSeconds = duration;
        return this;
    }

    /**
     * 配置事件过期时间
     */
    public EmbedSDK setExpiredTimeUnit(long expiredDuration) {
        AnalyticsConfig.expiryDurationSeconds = expiredDuration;
        return this;
    }

    /**
     * 设置事件过期开关是否启用
     */
    public EmbedSDK enableEventExpired(boolean canSend) {
        AnalyticsConfig.sendEventsEnabled = canSend;
        return instance;
    }

    @Deprecated
    public EmbedSDK enableWhiteList(boolean canSend) {
        // Writes AnalyticsConfig.useLegacyReporting only. The whitelist contents themselves are
        // filled by setWhitelist.
        AnalyticsConfig.useLegacyReporting = canSend;
        return instance;
    }

    @Deprecated
    public EmbedSDK enableBlackList(boolean canSend) {
        // Writes AnalyticsConfig.legacyMode only. The blacklist contents come from setBlacklist.
        AnalyticsConfig.legacyMode = canSend;
        return instance;
    }

    /**
     * debug模式的标志位
     */
    @Deprecated
    public EmbedSDK enableDebugMode(boolean debugMode) {
        // While debugMode is true, every report method here that checks it logs a line and drops
        // its event. Methods that send through AnalyticsReporter.sendEvent do no such check in
        // this class.
        AnalyticsConfig.debugMode = debugMode;
        return instance;
    }

    /**
     * FireBase switch
     */
    public EmbedSDK enableFireBase(boolean firebaseEnabled) {
        // setUserAppId reads this flag to decide whether to pass the user id to Firebase
        // Analytics.
        AnalyticsConfig.firebaseEnabled = firebaseEnabled;
        return instance;
    }

    /**
     * AppsFlyer switch
     */
    public EmbedSDK enableAppsFlyer(boolean appsFlyerEnabled) {
        // This switch writes AnalyticsConfig.initialized, the flag that setUserAppId reads to decide
        // whether to forward the id to AppsFlyer.
        AnalyticsConfig.initialized = appsFlyerEnabled;
        return instance;
    }


    /**
     * facebook tracking switch
     */
    public EmbedSDK enableFacebook(boolean hasFacebookEnabled) {
        // Stored in impressionTrackingEnabled, which nothing in this class reads.
        AnalyticsConfig.impressionTrackingEnabled = hasFacebookEnabled;
        return instance;
    }


    /**
     * umeng tracking switch
     */
    public EmbedSDK enableUmeng(boolean umengTrackingEnabled) {
        AnalyticsConfig.clickTrackingEnabled = umengTrackingEnabled;
        return instance;
    }

    /**
     * GoEvent enabled switch
     */
    public EmbedSDK enableGoEvent(boolean goEventEnabled) {
        // Stored in reportingEnabled, the flag setUserAppId checks before forwarding the id to
        // GoEventLib.
        AnalyticsConfig.reportingEnabled = goEventEnabled;
        return instance;
    }

    /**
     * Delegates straight to AnalyticsReporter, with no flag checked here.
     */
    public static void setUserProperty(Context ctx, String key, String value) {
        AnalyticsReporter.getInstance().setFireBaseProperty(ctx, key, value);
    }

    /**
     * Passes one user id to up to three SDKs that are reached by reflection, so their classes need
     * not be linked at compile time. Firebase gets it when firebaseEnabled is set, AppsFlyer when
     * AnalyticsConfig.initialized is set, and GoEvent when reportingEnabled is set. A caught
     * failure becomes a string that is logged to the debug sink, and the next SDK is still tried.
     */
    public static void setUserAppId(Context ctx, String id) {
        String goEventError = null;
        if (AnalyticsConfig.firebaseEnabled) {
            ThemeHelper.logDebug("EmbedImpl setFireBaseUserId Analytics: userId= " + id);
            // A null or empty id is not sent to Firebase. Instead a warning is logged when forced
            // logging is on or the Embed tag allows WARN. AppsFlyer and GoEvent get the id even
            // when it is empty.
            if (!TextUtils.isEmpty(id)) {
                String error;
                try {
                    Class<?> analyticsClass = Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
                    // getInstance is static, so invoke is given null as its target.
                    Object analytics = analyticsClass.getMethod("getInstance", Context.class).invoke(null, ctx);
                    analyticsClass.getMethod("setUserId", String.class).invoke(analytics, id);
                    error = null;
                } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                        | InvocationTargetException e) {
                    // error stays null on success, so the log below runs only after a caught
                    // exception.
                    error = String.valueOf(e);
                }
                if (!TextUtils.isEmpty(error)) {
                    LogMessages.logToDebugSink("EmbedImpl setFireBaseUserId error : ", error);
                }
            } else if (ThemeHelper.forceLog || Log.isLoggable("Embed", Log.WARN)) {
                Log.w("Embed", "EmbedImpl setFireBaseUserId failed: userId is null!");
            }
        }
        if (AnalyticsConfig.initialized) {
            ThemeHelper.logDebug("EmbedImpl setAppsFlyerCustomerUserId Analytics: userId= " + id);
            String error;
            try {
                Class<?> appsFlyerClass = Class.forName("com.appsflyer.AppsFlyerLib");
                Object appsFlyer = appsFlyerClass.getMethod("getInstance").invoke(null);
                appsFlyerClass.getMethod("setCustomerUserId", String.class).invoke(appsFlyer, id);
                error = null;
            } catch (Exception | Error e) {
                error = String.valueOf(e);
            }
            if (!TextUtils.isEmpty(error)) {
                LogMessages.logToDebugSink("EmbedImpl setAppsFlyerCustomerUserId error : ", error);
            }
        }
        if (AnalyticsConfig.reportingEnabled) {
            ThemeHelper.logDebug("EmbedImpl setGoEventCustomerUserId Analytics: userId= " + id);
            try {
                Class<?> goEventClass = Class.forName("com.headspring.goevent.GoEventLib");
                Object goEvent = goEventClass.getMethod("getInstance").invoke(null);
                goEventClass.getMethod("setCustomerUserId", String.class).invoke(goEvent, id);
            } catch (Exception | Error e) {
                goEventError = String.valueOf(e);
            }
            if (!TextUtils.isEmpty(goEventError)) {
                LogMessages.logToDebugSink("EmbedImpl setGoEventCustomerUserId error : ", goEventError);
            }
        }
        // Runs after the three SDK blocks, so EventIoHolder receives the id even when all three
        // flags are off.
        EventIoHolder.getHolder().setCustomerUserId(id);
    }

    /**
     * Stores the value in the private we.studio.embed.event preferences file. Because apply writes
     * in the background, the value may reach disk after this method returns.
     */
    public static void setEventProperty(Context ctx, String key, String value) {
        // The passed ctx is used, so this works before init as well.
        SharedPreferences.Editor editor = ctx.getSharedPreferences(
                "we.studio.embed.event", Context.MODE_PRIVATE).edit();
        // A non-null String is stored with putString. A null value adds no entry, although apply
        // and the log still run.
        if (value instanceof String)
            editor.putString(key, value);
        else if ((Object) value instanceof Integer)
            editor.putInt(key, (Integer) (Object) value);
        else if ((Object) value instanceof Boolean)
            editor.putBoolean(key, (Boolean) (Object) value);
        else if ((Object) value instanceof Float)
            editor.putFloat(key, (Float) (Object) value);
        else if ((Object) value instanceof Long)
            editor.putLong(key, (Long) (Object) value);
        else if (value != null)
            editor.putString(key, value.toString());
        editor.apply();
        ThemeHelper.logDebug("Embed-sdk setEventProperty: " + "key = " + key + ", value = " + value);
    }

    /**
     * 去除固化属性
     */
    public static void removeEventProperty(Context ctx, String key) {
        // Like setEventProperty, this uses the passed ctx, so it works before init as well.
        ctx.getSharedPreferences("we.studio.embed.event", Context.MODE_PRIVATE).edit().remove(key).apply();
        // Removing a key that is not present leaves the file unchanged.
        ThemeHelper.logDebug("Embed-sdk removeEventProperty:" + "key = " + key);
    }

    @Deprecated
    public static void setWhitelist(List<String> whitelist) {
        EventReporter.addWhitelistEvents(whitelist);
    }

    /**
     * setWhitelist for unity
     */
    @Deprecated
    public static void setWhitelist(String whitelist) {
        // Null or empty input is ignored. The string is split on commas with no trimming, so "a,
        // b" adds "a" and " b".
        if (!TextUtils.isEmpty(whitelist)) {
            ThemeHelper.logDebug("setWhitelist for unity: " + whitelist);
            EventReporter.addWhitelistEvents(new ArrayList<String>(Arrays.asList(whitelist.split(","))));
        }
    }

    @Deprecated
    public static void setBlacklist(List<String> blacklist) {
        // The shared blacklist is created on first use and is then appended to, never replaced. A
        // null argument still leaves an empty list in place.
        if (EventReporter.blacklist == null) {
            EventReporter.blacklist = new ArrayList<>();
        }
        if (blacklist != null) {
            EventReporter.blacklist.addAll(blacklist);
        }
    }

    @Deprecated
    public static void setBlacklist(String blacklist) {
        // Uses the same comma split as setWhitelist, so "x,y" appends "x" and "y". Null or empty
        // input leaves the list untouched and does not create it.
        if (!TextUtils.isEmpty(blacklist)) {
            ThemeHelper.logDebug("setBlacklist for unity: " + blacklist);
            ArrayList<String> events = new ArrayList<>(Arrays.asList(blacklist.split(",")));
            if (EventReporter.blacklist == null) {
                EventReporter.blacklist = new ArrayList<>();
            }
            EventReporter.blacklist.addAll(events);
        }
    }

    public static void reportButtonClick(Context context, String button, String page, String type, String target, String source) {
        // Keys are filled by position: button goes under page and page goes under description,
        // then type, target and source are added. The event goes through AnalyticsReporter with no
        // debug-mode check here.
        HashMap<String, String> map = SdkHelper.mapOf("page", button, "description", page);
        map.put("type", type);
        map.put("target", target);
        map.put("source", source);
        AnalyticsReporter.getInstance().sendEvent(context, "w_click", map);
    }


    /**
     * Sends analytics event.
     *
     * @param context   the context
     * @param eventName the name of event to report
     * @param params    map of parameters to report
     */
    public static void reportCustomEvent(Context context, String eventName, Map<String, String> params) {
        AnalyticsReporter.getInstance().sendEvent(context, eventName, params);
    }

    public static void reportEndPlay(Context context, String endTime, String playTime, int result) {
        // Values also map to keys by position: endTime goes under item_id, playTime under result,
        // and the int result, as text, under time. For example, result 3 is sent as "3".
        HashMap<String, String> map = SdkHelper.mapOf("item_id", endTime, "result", playTime);
        map.put("time", String.valueOf(result));
        AnalyticsReporter.getInstance().sendEvent(context, "w_end_play", map);
    }

    public static void reportRegister(Context context) {
        // Sends null instead of a parameter map.
        AnalyticsReporter.getInstance().sendEvent(context, "w_register", null);
    }

    /**
     * Sends sign in failed analytics event.
     *
     * @param context    the context
     * @param type       sign in type
     * @param failReason optional failure description
     */
    public static void reportLogInFailed(Context context, String type, String failReason) {
        // In debug mode the event is dropped and only a log line is written. Otherwise a reason
        // longer than 100 characters is cut: a 150-character reason becomes its first 99
        // characters, while one of exactly 100 is kept whole.
        if (AnalyticsConfig.debugMode) {
            ThemeHelper.logDebug("EmbedImpl won't send event in debug mode!");
        } else {
            HashMap<String, String> map = SdkHelper.mapOf("type", type, "result", "0");
            if (!TextUtils.isEmpty(failReason)) {
                if (failReason.length() > 100) {
                    map.put("description", failReason.substring(0, 99));
                } else {
                    map.put("description", failReason);
                }
            }
            // Sent through EventReporter directly, unlike the AnalyticsReporter path used by the
            // page, play and resource events.
            EventReporter.sendEvent(context, "w_log_in", map);
        }
    }

    /**
     * Sends sign in success analytics event.
     *
     * @param context the context
     * @param type    sign in type
     */
    public static void reportLogInSuccess(Context context, String type) {
        if (AnalyticsConfig.debugMode) {
            ThemeHelper.logDebug("EmbedImpl won't send event in debug mode!");
        } else {
            // result "1" marks success, while reportLogInFailed sends "0" under the same w_log_in
            // event.
            EventReporter.sendEvent(context, "w_log_in", SdkHelper.mapOf("type", type, "result", "1"));
        }
    }

    public static void reportLogOutFailed(Context context, String failReason) {
        if (AnalyticsConfig.debugMode) {
            ThemeHelper.logDebug("EmbedImpl won't send event in debug mode!");
        } else {
            // Applies the same 100-character cut as reportLogInFailed, and an empty reason adds no
            // description key.
            HashMap<String, String> map = SdkHelper.mapOf("result", "0");
            if (!TextUtils.isEmpty(failReason)) {
                if (failReason.length() > 100) {
                    map.put("description", failReason.substring(0, 99));
                } else {
                    map.put("description", failReason);
                }
            }
            EventReporter.sendEvent(context, "w_log_out", map);
        }
    }

    public static void reportLogOutSuccess(Context context) {
        if (AnalyticsConfig.debugMode) {
            ThemeHelper.logDebug("EmbedImpl won't send event in debug mode!");
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("result", "1");
            EventReporter.sendEvent(context, "w_log_out", map);
        }
    }

    public static void reportPageView(Context context, String name) {
        // name goes under the page key, and there is no debug-mode check.
        HashMap<String, String> map = SdkHelper.mapOf("page", name);
        AnalyticsReporter.getInstance().sendEvent(context, "w_page_view", map);
    }

    /**
     * Sends payment analytics event.
     *
     * @param context         the context
     * @param transactionId   id of transaction record
     * @param paymentType     type of payment
     * @param currencyType    type of currency
     * @param currencyAmount  amount of currency
     */
    public static void reportPayment(Context context, String transactionId, String paymentType,
                                     String currencyType, String currencyAmount) {
        // The keys are lowercase with no separators, such as transactionid and currencyamount, and
        // the values are sent as given.
        HashMap<String, String> map = SdkHelper.mapOf("transactionid", transactionId, "paymenttype", paymentType);
        map.put("currencytype", currencyType);
        map.put("currencyamount", currencyAmount);
        AnalyticsReporter.getInstance().sendEvent(context, "w_payment", map);
    }

    public static void reportPurchaseCancel(Context context, String itemId, String itemType, String reason) {
        // The reporter is fetched before the debug check. It is used only to fill itemId, itemType
        // and reason into the map through fillEventParams.
        AnalyticsReporter reporter = AnalyticsReporter.getInstance();
        if (AnalyticsConfig.debugMode) {
            ThemeHelper.logDebug("EmbedImpl won't send event in debug mode!");
        } else {
            HashMap<String, String> map = new HashMap<>();
            reporter.fillEventParams(map, itemId, itemType, reason);
            EventReporter.sendEvent(context, "w_purchase_cancel", map);
        }
    }

    public static void reportPurchaseFailed(Context context, String itemId, String itemType, String reason, String failReason) {
        AnalyticsReporter reporter = AnalyticsReporter.getInstance();
        if (AnalyticsConfig.debugMode) {
            ThemeHelper.logDebug("EmbedImpl won't send event in debug mode!");
        } else {
            HashMap<String, String> map = new HashMap<>();
            reporter.fillEventParams(map, itemId, itemType, reason);
            // The description follows the same rule as the login reports: a reason over 100
            // characters keeps only its first 99.
            if (!TextUtils.isEmpty(failReason)) {
                if (failReason.length() > 100) {
                    map.put("description", failReason.substring(0, 99));
                } else {
                    map.put("description", failReason);
                }
            }
            EventReporter.sendEvent(context, "w_purchase_failed", map);
        }
    }

    /**
     * Same shape as reportPurchaseCancel; only the event name differs.
     */
    public static void reportPurchaseRequest(Context context, String itemId, String itemType, String reason) {
        AnalyticsReporter reporter = AnalyticsReporter.getInstance();
        if (AnalyticsConfig.debugMode) {
            ThemeHelper.logDebug("EmbedImpl won't send event in debug mode!");
        } else {
            HashMap<String, String> map = new HashMap<>();
            reporter.fillEventParams(map, itemId, itemType, reason);
            EventReporter.sendEvent(context, "w_purchase_request", map);
        }
    }

    public static void reportPurchaseSuccess(Context context, String itemId, String itemType, String reason) {
        AnalyticsReporter reporter = AnalyticsReporter.getInstance();
        if (AnalyticsConfig.debugMode) {
            ThemeHelper.logDebug("EmbedImpl won't send event in debug mode!");
        } else {
            HashMap<String, String> map = new HashMap<>();
            reporter.fillEventParams(map, itemId, itemType, reason);
            EventReporter.sendEvent(context, "w_purchase_success", map);
        }
    }

    /**
     * The subscription events mirror the purchase ones, with the same fillEventParams call and
     * debug-mode skip but w_sub_ event names.
     */
    public static void reportSubCancel(Context context, String itemId, String itemType, String reason) {
        AnalyticsReporter reporter = AnalyticsReporter.getInstance();
        if (AnalyticsConfig.debugMode) {
            ThemeHelper.logDebug("EmbedImpl won't send event in debug mode!");
        } else {
            HashMap<String, String> map = new HashMap<>();
            reporter.fillEventParams(map, itemId, itemType, reason);
            EventReporter.sendEvent(context, "w_sub_cancel", map);
        }
    }

    public static void reportSubFailed(Context context, String itemId, String itemType, String reason, String failReason) {
        AnalyticsReporter reporter = AnalyticsReporter.getInstance();
        if (AnalyticsConfig.debugMode) {
            ThemeHelper.logDebug("EmbedImpl won't send event in debug mode!");
        } else {
            HashMap<String, String> map = new HashMap<>();
            reporter.fillEventParams(map, itemId, itemType, reason);
            // Uses the same description cut as reportPurchaseFailed.
            if (!TextUtils.isEmpty(failReason)) {
                if (failReason.length() > 100) {
                    map.put("description", failReason.substring(0, 99));
                } else {
                    map.put("description", failReason);
                }
            }
            EventReporter.sendEvent(context, "w_sub_failed", map);
        }
    }

    public static void reportSubRequest(Context context, String itemId, String itemType, String reason) {
        AnalyticsReporter reporter = AnalyticsReporter.getInstance();
        if (AnalyticsConfig.debugMode) {
            ThemeHelper.logDebug("EmbedImpl won't send event in debug mode!");
        } else {
            HashMap<String, String> map = new HashMap<>();
            reporter.fillEventParams(map, itemId, itemType, reason);
            EventReporter.sendEvent(context, "w_sub_request", map);
        }
    }

    public static void reportSubSuccess(Context context, String itemId, String itemType, String reason) {
        AnalyticsReporter reporter = AnalyticsReporter.getInstance();
        if (AnalyticsConfig.debugMode) {
            ThemeHelper.logDebug("EmbedImpl won't send event in debug mode!");
        } else {
            HashMap<String, String> map = new HashMap<>();
            reporter.fillEventParams(map, itemId, itemType, reason);
            EventReporter.sendEvent(context, "w_sub_success", map);
        }
    }

    public static void reportAdRewardClick(final Context context, final String adId) {
        // adId is the only parameter and goes under item_id. The ad show and start-play reports
        // build the same one-key map.
        HashMap<String, String> map = SdkHelper.mapOf("item_id", adId);
        AnalyticsReporter.getInstance().sendEvent(context, "w_adreward_click", map);
    }

    @Deprecated
    public static void reportAdRewardShow(final Context context, final String adId) {
        HashMap<String, String> map = SdkHelper.mapOf("item_id", adId);
        AnalyticsReporter.getInstance().sendEvent(context, "w_adreward_show", map);
    }

    public static void reportAdSceneShow(final Context context, final String adId) {
        HashMap<String, String> map = SdkHelper.mapOf("item_id", adId);
        AnalyticsReporter.getInstance().sendEvent(context, "w_adscene_show", map);
    }

    /**
     * Each null or empty argument is left out of the map rather than sent as an empty value.
     * adValue becomes description and rewardValue becomes value, and each is cut to 99 characters
     * when it is longer than 100.
     */
    public static void reportUserADReward(Context context, String adId, String adType, String adValue, String rewardValue) {
        if (AnalyticsConfig.debugMode) {
            ThemeHelper.logDebug("EmbedImpl won't send event in debug mode!");
        } else {
            HashMap<String, String> map = new HashMap<>();
            if (!TextUtils.isEmpty(adId)) {
                map.put("item_id", adId);
            }
            if (!TextUtils.isEmpty(adType)) {
                map.put("item_type", adType);
            }
            if (!TextUtils.isEmpty(adValue)) {
                if (adValue.length() > 100) {
                    map.put("description", adValue.substring(0, 99));
                } else {
                    map.put("description", adValue);
                }
            }
            if (!TextUtils.isEmpty(rewardValue)) {
                if (rewardValue.length() > 100) {
                    map.put("value", rewardValue.substring(0, 99));
                } else {
                    map.put("value", rewardValue);
                }
            }
            EventReporter.sendEvent(context, "w_user_ad_reward", map);
        }
    }

    /**
     * The event name is w_coin_acquired, and itemId is stored under item_type. The value is
     * written with String.valueOf, so 5 becomes "5.0".
     */
    public static void reportResourceRequired(Context context, String itemId, double value, String source) {
        HashMap<String, String> map = SdkHelper.mapOf("item_type", itemId);
        map.put("value", String.valueOf(value));
        map.put("source", source);
        AnalyticsReporter.getInstance().sendEvent(context, "w_coin_acquired", map);
    }

    /**
     * Uses the same mapping as reportResourceRequired without a source, and is sent as
     * w_coin_used.
     */
    public static void reportResourceUsed(Context context, String itemId, double value) {
        HashMap<String, String> map = SdkHelper.mapOf("item_type", itemId);
        map.put("value", String.valueOf(value));
        AnalyticsReporter.getInstance().sendEvent(context, "w_coin_used", map);
    }

    /**
     * Follows the login failure pattern, under w_sign_up with result "0".
     */
    public static void reportSignUpFailed(Context context, String signUpType, String failReason) {
        if (AnalyticsConfig.debugMode) {
            ThemeHelper.logDebug("EmbedImpl won't send event in debug mode!");
        } else {
            HashMap<String, String> map = SdkHelper.mapOf("type", signUpType, "result", "0");
            if (!TextUtils.isEmpty(failReason)) {
                if (failReason.length() > 100) {
                    map.put("description", failReason.substring(0, 99));
                } else {
                    map.put("description", failReason);
                }
            }
            EventReporter.sendEvent(context, "w_sign_up", map);
        }
    }

    public static void reportSignUpSuccess(Context context, String signUpType) {
        if (AnalyticsConfig.debugMode) {
            ThemeHelper.logDebug("EmbedImpl won't send event in debug mode!");
        } else {
            // Sends result "1" together with the sign-up type under w_sign_up.
            EventReporter.sendEvent(context, "w_sign_up", SdkHelper.mapOf("result", "1", "type", signUpType));
        }
    }

    public static void reportStartPlay(final Context context, final String id) {
        HashMap<String, String> map = SdkHelper.mapOf("item_id", id);
        AnalyticsReporter.getInstance().sendEvent(context, "w_start_play", map);
    }

    public static void reportWithDraw(Context context, String id, double value) {
        HashMap<String, String> map = SdkHelper.mapOf("item_id", id);
        // The double is sent as text, so 2.5 becomes "2.5".
        map.put("value", String.valueOf(value));
        AnalyticsReporter.getInstance().sendEvent(context, "w_withdraw", map);
    }

    /**
     * Starts EventIo
     */
    public final void startEventIo(Context ctx) {
        try {
            EventIoConfig eventIoConfig = EventIoConfigFactory.toBuilder((Application) ctx.getApplicationContext()).build();
            // The package name is logged at INFO only when forced logging is on or the Embed tag
            // is loggable at INFO.
            if (ThemeHelper.forceLog || Log.isLoggable("Embed", Log.INFO)) {
                Log.i("Embed", "token:" + ctx.getPackageName());
            }
            EventIoHolder eventIoHolder = EventIoHolder.createHolder(eventIoConfig);
            eventIoHolder.fire();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

}
