/*
 * Routes a named analytics event with string properties to Event IO and to four third-party
 * analytics SDKs, the last four reached only by reflection. sendEvent runs a fixed chain of gates:
 * the legacy blacklist and a per-event Firebase Remote Config switch can stop everything, then
 * stored properties from SharedPreferences are merged in and the event goes to Event IO. Only
 * after that do the expiry window and the legacy whitelist decide whether AppsFlyer, Umeng,
 * Facebook and Firebase Analytics receive it. The static lists are shared mutable state read on
 * each call and extended through addWhitelistEvents, and the expiry window comes from
 * AnalyticsConfig fields that sendEvent may cause to reload.
 */
package app.analytics.event;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.satori.sdk.io.event.core.openapi.EventIoHolder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.core.ThemeHelper;
import app.log.LogMessages;
import we.studio.embed.EmbedSDK;

public class EventReporter {
  /**
   * These lists are static and shared by all callers. The whitelist only takes effect when
   * AnalyticsConfig.useLegacyReporting is set.
   */
  public static List<String> blacklist = new ArrayList<String>();
  public static List<String> whitelist = new ArrayList<String>();
  /**
   * Events named here skip the whitelist gate and, in fixed-duration mode, get a window twice as
   * long as other events; nothing in this class adds to it, and addWhitelistEvents only recreates
   * it when null.
   */
  public static List<String> longLivedEvents = new ArrayList<String>();

  static {
    // Default whitelist: the first-coin event, two spellings of the day-one retention event, and
    // day1_remain through day30_remain. sendEvent matches with List.contains, so names must be
    // exact and case-sensitive.
    whitelist.add("first_get_coin");
    whitelist.add("day1_retention");
    whitelist.add("Day1 Retention");
    whitelist.add("day1_remain");
    whitelist.add("day2_remain");
    whitelist.add("day3_remain");
    whitelist.add("day4_remain");
    whitelist.add("day5_remain");
    whitelist.add("day6_remain");
    whitelist.add("day7_remain");
    whitelist.add("day8_remain");
    whitelist.add("day9_remain");
    whitelist.add("day10_remain");
    whitelist.add("day11_remain");
    whitelist.add("day12_remain");
    whitelist.add("day13_remain");
    whitelist.add("day14_remain");
    whitelist.add("day15_remain");
    whitelist.add("day16_remain");
    whitelist.add("day17_remain");
    whitelist.add("day18_remain");
    whitelist.add("day19_remain");
    whitelist.add("day20_remain");
    whitelist.add("day21_remain");
    whitelist.add("day22_remain");
    whitelist.add("day23_remain");
    whitelist.add("day24_remain");
    whitelist.add("day25_remain");
    whitelist.add("day26_remain");
    whitelist.add("day27_remain");
    whitelist.add("day28_remain");
    whitelist.add("day29_remain");
    whitelist.add("day30_remain");
  }

  /**
   * Looks up a public method named trackEvent, falling back to logEvent, each taking (Context,
   * String, Map), and returns null when the class has neither, after printing both lookup
   * failures. getMethod sees only public methods, inherited ones included.
   */
  public static Method findTrackMethod(Class<?> eventsTrackerClass) {

    Method method = null;
    try {
      // try trackEvent(Context, String, Map) first
      method = eventsTrackerClass.getMethod(
          "trackEvent", Context.class, String.class, Map.class);
    } catch (Exception | Error e) {
      e.printStackTrace();
    }
    // Reached as a fallback only when the trackEvent lookup threw, since getMethod never returns
    // null.
    if (method == null) {
      try {
        method = eventsTrackerClass.getMethod(
            "logEvent", Context.class, String.class, Map.class);
      } catch (Exception | Error e) {
        e.printStackTrace();
      }
    }
    return method;
  }

  // Remote config "r_<event>" set to "false" disables reporting of that event
  private static boolean disableReportEvent(String eventName) {
    String errorMessage;
    try {
      // The switch is read through reflection: the static FirebaseRemoteConfig.getInstance(), then
      // getString("r_" + eventName) on it, so an event named level_up is controlled by the key
      // r_level_up.
      Class<?> remoteConfigClass = Class.forName("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
      Object remoteConfig = remoteConfigClass.getMethod("getInstance").invoke(null);
      String value = (String) remoteConfigClass.getMethod("getString", String.class)
          .invoke(remoteConfig, "r_" + eventName);
      // Only the exact lowercase string "false" disables the event; any other value, such as
      // "False" or "0", lets it through.
      return Boolean.FALSE.toString().equals(value);
    } catch (NoSuchMethodException e) {
      errorMessage = String.valueOf(e);
    } catch (IllegalAccessException e) {
      errorMessage = String.valueOf(e);
    } catch (InvocationTargetException e) {
      errorMessage = String.valueOf(e);
    } catch (ClassNotFoundException e) {
      errorMessage = String.valueOf(e);
    }
    // Each catch sets the message, so any of the four reflective failures is logged and the event
    // is then treated as not disabled.
    if (!TextUtils.isEmpty(errorMessage)) {
      ThemeHelper.logError("disableReportEvent error : " + errorMessage);
    }
    return false;
  }

  /**
   * Sends one event to Event IO and then, depending on AnalyticsConfig flags, to AppsFlyer, Umeng,
   * Facebook and Firebase. Each tracker's failure is logged and does not stop the others.
   */
  public static void sendEvent(final Context context,
                               final String eventName,
                               final Map<String, String> eventValue) {
    // 0.0 step check blacklist
    if (AnalyticsConfig.legacyMode && blacklist != null && blacklist.contains(eventName)) {
      // This gate applies only under AnalyticsConfig.legacyMode, a different flag from the
      // useLegacyReporting that governs the whitelist, and it stops the event before any tracker,
      // Event IO included.
      ThemeHelper.logInfo("stop send event [" + eventName + "]: cause event is in blacklist!");
      return;
    }

    // 0.1 Setting 即时配置参数
    if (disableReportEvent(eventName)) {
      // A remote-config disable likewise stops Event IO as well as the other trackers.
      return;
    }

    //从EventProperty读取存储的属性追加
    Map<String, String> eventValueAppend =
        eventValue == null ? new HashMap<String, String>() : eventValue;
    // When eventValue is non-null, eventValueAppend is that same map, so the stored properties
    // below are written into the caller's map.
    try {
      EmbedSDK eventProperty = EmbedSDK.getInstance();
      if (eventProperty != null) {
        // Stored properties come from the SharedPreferences file we.studio.embed.event, read
        // through EmbedSDK.context, and are merged only when EmbedSDK.getInstance() returns
        // non-null.
        SharedPreferences sharedPreferences =
            EmbedSDK.context.getSharedPreferences("we.studio.embed.event", Context.MODE_PRIVATE);
        Map<String, ?> all = sharedPreferences.getAll();
        if (all != null && !all.isEmpty()){
          for (Map.Entry<String, ?> entry : all.entrySet()){
            if (entry == null ||TextUtils.isEmpty(entry.getKey()) || entry.getValue() == null) {
              continue;
            }if (!eventValueAppend.containsKey(entry.getKey())) {
              ThemeHelper.logInfo("EventProperty-->" + entry.getKey() + ": " + entry.getValue().toString());
              eventValueAppend.put(entry.getKey(), entry.getValue().toString());
            }
          }
        }
      }
    } catch (Exception e) {
    }

    //------------------ Event IO SDK -----------------------------------------------------------
    ThemeHelper.logInfo("EmbedImpl sendEventIO Analytics:" + eventName);
    // Event IO gets a copy that drops entries with a null or empty key or value; each later
    // tracker map applies the same filter.
    final Map<String, Object> finalHashMap = new HashMap<>();
    if (!eventValueAppend.isEmpty()) {
      Iterator<Map.Entry<String, String>> it = eventValueAppend.entrySet().iterator();
      while (it.hasNext()) {
        Map.Entry<String, String> entry = it.next();
        if (entry == null || TextUtils.isEmpty(entry.getKey()) || TextUtils.isEmpty(entry.getValue())) {
          continue;
        }
        ThemeHelper.logInfo(entry.getKey() + ": " + entry.getValue());
        finalHashMap.put(entry.getKey(), entry.getValue());
      }
    }

    // Event IO is sent before the expiry and whitelist checks, so it still receives events those
    // checks stop for the other trackers.
    EventIoHolder.getHolder().trackEvent(eventName, finalHashMap);
    //-------------------------------------------------------------------------------




    // 1.0 check the event expiry, reloading the expired date when the refresh interval has passed
    long timeSpan = System.currentTimeMillis() - AnalyticsConfig.lastRefreshTime;
    // Window in seconds that timeSpan may reach. It stays Long.MAX_VALUE, so events never expire,
    // when neither fixed mode nor an expired-date URL is set, or when the block below throws
    // before assigning. In fixed mode an expiryDurationSeconds of 86400 gives 172800 seconds.
    long expiredDateTmp = Long.MAX_VALUE;
    if (AnalyticsConfig.sendEventsEnabled) {
      // use the fixed expired duration
      expiredDateTmp = 2L * AnalyticsConfig.expiryDurationSeconds;
    } else if (!TextUtils.isEmpty(AnalyticsConfig.expiredDateUrl)) {
      try {
        // A missing refresh_event_expired_date preference defaults to 0, making timePassed the
        // whole epoch time, so the first call reloads; a stored value that is not a Long throws
        // ClassCastException, which is caught and leaves the window unlimited.
        Long refreshTime = (Long) ThemeHelper.getPreference("refresh_event_expired_date", 0L);
        long timePassed = System.currentTimeMillis() - refreshTime;

        // Reloads only when more whole seconds than timerIntervalSeconds have passed since the
        // stored refresh time.
        if (Math.round(timePassed / 1000) > AnalyticsConfig.timerIntervalSeconds) {
          //reload expire date
          AnalyticsConfig.pullExpiredDate();
        }

        // If pullExpiredDate updates AnalyticsConfig.expiredDate, the new value is used here. Otherwise
        // the value already held is used.
        expiredDateTmp = AnalyticsConfig.expiredDate * AnalyticsConfig.expiryDurationSeconds;

      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    long expiredDate = expiredDateTmp;
    // Long-lived events repeat the same freshness check and, outside fixed mode, end with the same
    // product expiredDate × expiryDurationSeconds, so their window differs only in fixed mode,
    // where it is 4 × expiryDurationSeconds, for example 345600 seconds for 86400.
    if (longLivedEvents.contains(eventName)) {
      long longLivedEventExpiredDate = Long.MAX_VALUE;
      if (AnalyticsConfig.sendEventsEnabled) {
        // use the fixed expired duration
        longLivedEventExpiredDate = 4L * AnalyticsConfig.expiryDurationSeconds;
      } else if (!TextUtils.isEmpty(AnalyticsConfig.expiredDateUrl)) {
        try {
          Long refreshTime = (Long) ThemeHelper.getPreference(
              "refresh_event_expired_date", 0L);
          long timePassed = System.currentTimeMillis() - refreshTime;
          if (Math.round(timePassed / 1000) > AnalyticsConfig.timerIntervalSeconds) {
            //reload expire date
            AnalyticsConfig.pullExpiredDate();
          }
          longLivedEventExpiredDate = AnalyticsConfig.expiredDate *
              AnalyticsConfig.expiryDurationSeconds;
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      expiredDate = longLivedEventExpiredDate;
    }
    // timeSpan is cut to whole seconds by integer division before comparing: with lastRefreshTime
    // 200000000 ms ago and a 172800 second window, 200000 > 172800 and the event is dropped for
    // every tracker except Event IO.
    if (Math.round(timeSpan / 1000) > expiredDate) {
      ThemeHelper.logInfo("stop send event [" + eventName + "]: cause event is expired!");
      return;
    }
    // 1.1 check whitelist
    if (AnalyticsConfig.useLegacyReporting) {
      // With legacy reporting on, an event passes if it is in either list; a null list also lets
      // it pass, because the condition then short-circuits to false.
      if (whitelist != null && !whitelist.contains(eventName)
          && longLivedEvents != null && !longLivedEvents.contains(eventName)) {
        ThemeHelper.logInfo("stop send event [" + eventName + "]: cause event is not in whitelist!");
        return;
      }
    }

    //AppsFlyer
    if (AnalyticsConfig.initialized) {

      ThemeHelper.logInfo("EmbedImpl sendAppsFlyerEvent Analytics:" + eventName);
      // AppsFlyer takes a Map<String, Object>; its singleton comes from the static getInstance()
      // and the event method from findTrackMethod.
      HashMap<String, Object> eventValueA = new HashMap<>();
      if (!eventValueAppend.isEmpty()) {
        Iterator<Map.Entry<String, String>> it = eventValueAppend.entrySet().iterator();
        while (it.hasNext()) {
          Map.Entry<String, String> entry = it.next();
          if (entry == null || TextUtils.isEmpty(entry.getKey()) || TextUtils.isEmpty(entry.getValue())) {
            continue;
          }
          ThemeHelper.logInfo(entry.getKey() + ": " + entry.getValue());
          eventValueA.put(entry.getKey(), entry.getValue());
        }
      }
      String errorMessage = null;
      try {
        Class<?> eventsTrackerClass = Class.forName("com.appsflyer.AppsFlyerLib");

        Method getEventsTracker = eventsTrackerClass.getMethod("getInstance");
        Object eventsTrackerInstance =
            getEventsTracker.invoke(null /* static method, no this */);

        Method trackEvent = findTrackMethod(eventsTrackerClass);
        // If neither track method exists the event is skipped for AppsFlyer with no debug-sink
        // message, only the stack traces printed by findTrackMethod.
        if (trackEvent != null) {
          trackEvent.invoke(eventsTrackerInstance, context, eventName, eventValueA);
        }
      } catch (Exception e) {
        errorMessage = String.valueOf(e);
      } catch (Error e) {
        errorMessage = String.valueOf(e);
      }
      if (!TextUtils.isEmpty(errorMessage)) {
        LogMessages.logToDebugSink(
            "EmbedImpl sendAppsFlyerEvent error : ",
            errorMessage);
      }
    }

    //Umeng
    if (AnalyticsConfig.clickTrackingEnabled) {
      ThemeHelper.logInfo("EmbedImpl sendUmengEvent Analytics:" + eventName);
      HashMap<String, String> eventValue2 = new HashMap<>();
      if (!eventValueAppend.isEmpty()) {
        Iterator<Map.Entry<String, String>> it = eventValueAppend.entrySet().iterator();
        while (it.hasNext()) {
          Map.Entry<String, String> entry = it.next();
          if (entry == null
              || TextUtils.isEmpty(entry.getKey())
              || TextUtils.isEmpty(entry.getValue())) {
            continue;
          }
          eventValue2.put(entry.getKey(), entry.getValue());
        }
      }
      String errorMessage = null;
      Class<?> mobclickAgentClass;
      try {
        mobclickAgentClass = Class.forName("com.umeng.analytics.MobclickAgent");
        Method eventMethod;
        eventMethod = mobclickAgentClass
            .getDeclaredMethod("onEvent", Context.class, String.class, Map.class);
        // onEvent is found with getDeclaredMethod, which sees only methods declared on
        // MobclickAgent itself, and is invoked statically with a null receiver.
        eventMethod.invoke(null, context, eventName, eventValue2);
      } catch (Exception e) {
        errorMessage = String.valueOf(e);
      } catch (Error e) {
        errorMessage = String.valueOf(e);
      }
      if (!TextUtils.isEmpty(errorMessage)) {
        LogMessages.logToDebugSink("EmbedImpl sendUmengEvent error : ", errorMessage);
      }

    }

    //Facebook
    if (AnalyticsConfig.impressionTrackingEnabled) {
      ThemeHelper.logInfo("EmbedImpl sendFacebookEvent Analytics:" + eventName);
      String errorMessage = null;
      Object loggerInstance = null;
      try {
        Class<?> loggerClass = Class.forName("com.facebook.appevents.AppEventsLogger");
        Method func = loggerClass.getMethod("newLogger", Context.class);
        // Creating the logger and logging the event are two separate reflective steps; a creation
        // failure is logged under the initFacebook label and leaves loggerInstance null, which
        // skips logging.
        loggerInstance = func.invoke(null, context);
      } catch (Exception e) {
        errorMessage = String.valueOf(e);
      } catch (Error e) {
        errorMessage = String.valueOf(e);
      }
      if (!TextUtils.isEmpty(errorMessage)) {
        LogMessages.logToDebugSink(
            "EmbedImpl initFacebook error : ", errorMessage);
      }
      if (loggerInstance != null) {
        Bundle parameters = new Bundle();
        if (!eventValueAppend.isEmpty()) {
          Iterator<Map.Entry<String, String>> it = eventValueAppend.entrySet().iterator();
          while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            if (entry != null
                && !TextUtils.isEmpty(entry.getKey())
                && !TextUtils.isEmpty(entry.getValue())) {
              // Parameters go into a Bundle as strings under the same non-empty key and value
              // filter.
              parameters.putString(entry.getKey(), entry.getValue());
            }
          }
        }
        try {
          Class<?> loggerClass = Class.forName("com.facebook.appevents.AppEventsLogger");
          Method func = loggerClass.getMethod("logEvent", String.class, Bundle.class);
          func.invoke(loggerInstance, eventName, parameters);
        } catch (Exception e) {
          errorMessage = String.valueOf(e);
        } catch (Error e) {
          errorMessage = String.valueOf(e);
        }
        if (!TextUtils.isEmpty(errorMessage)) {
          LogMessages.logToDebugSink(
              "EmbedImpl sendFacebookEvent error : ", errorMessage);
        }
      }
    }

    //Firebase
    if (AnalyticsConfig.firebaseEnabled) {
      ThemeHelper.logInfo("EmbedImpl sendFireBaseEvent Analytics:" + eventName);
      String errorMessage = null;
      Bundle bundle = new Bundle();
      if (!eventValueAppend.isEmpty()) {
        Iterator<Map.Entry<String, String>> it = eventValueAppend.entrySet().iterator();
        while (it.hasNext()) {
          Map.Entry<String, String> entry = it.next();
          if (entry != null
              && !TextUtils.isEmpty(entry.getKey())
              && !TextUtils.isEmpty(entry.getValue())) {
            bundle.putString(
                entry.getKey(), entry.getValue());
          }
        }
      }
      Class<?> firebaseAnalyticsClass;
      try {
        firebaseAnalyticsClass = Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
        Method getInstance = firebaseAnalyticsClass.getMethod("getInstance", Context.class);
        Object firebaseAnalyticsInstance =
            getInstance.invoke(null, context);
        Method logEvent = firebaseAnalyticsClass.getMethod("logEvent", String.class, Bundle.class);
        // Firebase Analytics is called as getInstance(context) followed by logEvent(name, bundle),
        // both resolved by reflection on every call.
        logEvent.invoke(firebaseAnalyticsInstance, eventName, bundle);
      } catch (Exception e) {
        errorMessage = String.valueOf(e);
      } catch (Error e) {
        errorMessage = String.valueOf(e);
      }
      if (!TextUtils.isEmpty(errorMessage)) {
        LogMessages.logToDebugSink(
            "EmbedImpl sendFireBaseEvent error : ", errorMessage);
      }
    }
  }

  /**
   * Appends events to the shared whitelist without removing duplicates, recreating either list
   * first if it has been set to null; a null argument only performs that recreation.
   */
  public static void addWhitelistEvents(List<String> events) {
    if (whitelist == null) {
      whitelist = new ArrayList<String>();
    }
    if (longLivedEvents == null) {
      longLivedEvents = new ArrayList<String>();
    }
    if (events != null) {
      whitelist.addAll(events);
    }
  }
}
