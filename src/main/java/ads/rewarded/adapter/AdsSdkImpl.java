/*
 * Holds the SDK's settings and runs its startup. The first init call does one-time setup:
 * preferences, device and event ids, downloads, the image loader, a background config sync and
 * activity lifecycle forwarding. In the main process only, it also creates the event reporter,
 * sends the startup events, requests the global tracking config with retries, and schedules a
 * periodic resend of cached tracks. The setters and getters read and write public fields, and
 * per-network maps take precedence over the global test and debug flags. Only init and the
 * one-time config-result event take the object's lock.
 */
package ads.rewarded.adapter;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.satori.sdk.io.event.core.openapi.EventIoConfigFactory;
import com.satori.sdk.io.event.core.openapi.EventIoHolder;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.api.constant.DownloadNetwork;
import com.tornerel.ads.core.api.model.Network;
import com.tornerel.ads.core.api.requestfilter.LineItemFilter;
import com.tornerel.ads.core.api.segment.Segment;
import com.tornerel.ads.core.api.tracker.custom.EventCallback;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.internal.debug.DebugActivity;
import com.tornerel.ads.core.internal.framework.IFramework;
import com.tornerel.ads.core.internal.utils.SpUtil;
import com.tornerel.ads.core.libs.download.DownloadManager;

import sdk.ads.core.event.report.EventReportCallback;
import sdk.ads.core.event.report.EventReporter;
import sdk.ads.core.event.report.ReportSource;
import app.ad.cache.AdCache;
import ads.config.ConfigRequest;
import ads.config.TrackingConfig;
import ad.debug.DebugAdRegistry;
import sdk.ads.core.internal.main.sync.EventIdStore;
import sdk.ads.core.internal.main.sync.UidProvider;
import ads.tracking.AdEventReporter;
import app.ad.unit.LifecycleDispatcher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import common.util.NetworkUtil;
import sdk.support.app.utils.common.ContextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 广告SDK内部实现
 */
public class AdsSdkImpl implements IFramework {

  private static final String TAG = "TorneRelAds";
  /**
   * Returned by getVersionCode and also copied into the event reporter as its versionCode.
   */
  private static final int VERSION_CODE = 212;

  public Context appContext;
  public String appId;                       // App ID
  public boolean gdprConsent;
  public boolean testMode;
  public boolean logEnable;
  public boolean networkTestMode;            // 是否开启 ad network Test Mode
  public boolean networkDebugMode;           // 是否开启 ad network DebugMode
  public String testServer;
  /**
   * Changed only through setDownloadConfirmNetwork, which accepts only values listed in
   * DownloadNetwork.allNetworkList.
   */
  public int downloadConfirmNetwork = 1;
  public Segment segment;
  public LineItemFilter lineItemFilter;
  public NetworkConfigs globalNetworkConfigs;

  // EventTracking
  public EventReporter eventReporter;
  /**
   * Guarded by the lock on this instance, so the neid 1002 event is sent at most once, even when
   * config retries produce several results.
   */
  public boolean eventReported;
  /**
   * Set once, on the first init. The 1002 event uses it to report how long the config request
   * took.
   */
  public long startTime;

  // Map<Network, NetworkDebugMode>，单独设置某个 Network adapter 的 Debug Mode
  public Map<Network, Boolean> networkDebugModes = new HashMap<Network, Boolean>();
  // Map<Network, NetworkTestMode>，单独设置某个 Network adapter 的 TestMode
  public Map<Network, Boolean> networkTestModes = new HashMap<Network, Boolean>();

  /**
   * Created together with the instance. release() cancels it, and a cancelled java.util.Timer
   * cannot schedule new tasks.
   */
  public Timer timer = new Timer();
  /**
   * Set at the end of every init call, so only the first call runs the one-time block. release()
   * does not reset it.
   */
  public boolean initialized;

  /**
   * The copy-on-write set ignores a callback that is already registered and can be iterated while
   * callbacks are added or removed.
   */
  public CopyOnWriteArraySet<EventCallback> eventCallbacks = new CopyOnWriteArraySet<EventCallback>();

  @Override
  public int getVersionCode() {
    return VERSION_CODE;
  }



  /******************************** Init ********************************/

  /**
   * 初始化AdSDK
   * @param context, appId
   */
  @Override
  public synchronized void init(Context context, String appId) {
    // The context and appId are overwritten on every call, including repeated calls that skip the
    // one-time setup.
    appContext = context.getApplicationContext();
    this.appId = appId;
    DebugAdRegistry.getInstance().putDebugAppId(appId);
    // Everything inside this branch runs on the first call only.
    if (!initialized) {
      startTime = System.currentTimeMillis();
      // Init
      SpUtil.getDefault().init(appContext);
      // 获取 DeviceId
      UidProvider.getUid(appContext);
      // 获取 EventId
      EventIdStore.init(context);

      // Config Request
      ConfigRequest configRequest = ConfigRequest.getInstance();
      // When package info is unavailable, null is stored under "version".
      PackageInfo packageInfo = NetworkUtil.getPackageInfo(context);
      SpUtil.getDefault().putString("version", packageInfo != null ? packageInfo.versionName : null);
      long firstLaunch = SpUtil.getDefault().getLong("first_launch_time");
      // first_launch_time is written only while the stored value reads 0, so later launches keep
      // the first timestamp.
      if (firstLaunch == 0) {
        SpUtil.getDefault().putLong("first_launch_time", System.currentTimeMillis());
      }
      DownloadManager.getInstance().init(appContext);
      initImageLoader(appContext);
      // The user agent and config sync work runs on a background thread, so init returns without
      // waiting for it.
      Executors.newCachedThreadPool().execute(new AdsInitTask(this));
      ((Application) appContext).registerActivityLifecycleCallbacks(new ActivityLifecycleDispatcher(this));

      // Outside the main process, no reporter, EventIo, startup events, global config request or
      // resend timer is set up, so eventReporter stays null there.
      if (!isMainProcess(appContext)) {
        LogUtil.e(TAG, "Don't report ad event in non-main process");
      } else {
        // Must run before the config values are applied to eventReporter below, because the
        // reporter is created here.
        startDataFlyer();
        initEventIo(appContext);
        // Reentrant with the synchronized init, so taking this lock again cannot block.
        synchronized (this) {
          JSONObject object = new JSONObject();
          try {
            object.put("eid", 100);
            object.put("neid", 1000);
          } catch (Exception e) {
            e.printStackTrace();
          } catch (Error e) {
            e.printStackTrace();
          }
          AdEventReporter.reportEvent(object);
        }
        JSONObject object = new JSONObject();
        try {
          object.put("neid", 1001);
        } catch (Exception e) {
          e.printStackTrace();
        } catch (Error e) {
          e.printStackTrace();
        }
        AdEventReporter.reportEvent(object);
        // A config that is already available is applied to the reporter before the network
        // request, so events can be sent before the fresh config arrives.
        TrackingConfig trackingConfig = configRequest.getGlobalConfig(appContext);
        if (trackingConfig != null && !TextUtils.isEmpty(trackingConfig.pickRandomEventUrl())) {
          eventReporter.eventUrl = trackingConfig.pickRandomEventUrl();
          eventReporter.interval = trackingConfig.eventInterval;
          eventReporter.threshold = trackingConfig.eventThreshold;
        }
        // The result callback may overwrite the reporter values just set and sends the one-time
        // neid 1002 event.
        requestGlobalConfig();
        // The first run starts immediately, then repeats every 5 × 60 × 1000 = 300,000 ms (five
        // minutes).
        timer.scheduleAtFixedRate(new EventReportTimerTask(this),
                0L, 5 * 60 * 1000L);
      }
    } else {
      // The one-time block is skipped here, but the context and appId assignments above have
      // already run.
      LogUtil.d(TAG, "Has Do Init...");
    }
    if (!TextUtils.isEmpty(appId)) {
      // At most 18 characters of the appId are logged. For example, a 25-character id logs its
      // first 18 characters followed by "...".
      String sub = appId.substring(0, appId.length() > 18 ? 18 : appId.length());
      LogUtil.d(TAG, "Init with AppId: " + sub + "...");
    } else {
      LogUtil.e(TAG, "You can't init with Empty AppId");
    }
    initialized = true;
  }

  /**
   * 初始化 Image Loader
   * @param context
   */
  public final void initImageLoader(Context context) {
    // RGB_565 stores 2 bytes per pixel, and EXACTLY scales each image to the size of its target
    // view.
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY)
            .build();

    ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
            .diskCacheSize(50 * 1024 * 1024) // 50 Mb
            .defaultDisplayImageOptions(options)
            .build();
    // This must run before any image loads through ImageLoader. release() destroys it again.
    ImageLoader.getInstance().init(configuration);
  }

  /**
   * 获取 DataFlyer
   */
  public final void startDataFlyer() {
    LogUtil.d(TAG, "Start DataFlyer");
    // Called only from the main-process branch of init. Elsewhere eventReporter stays null.
    eventReporter = new EventReporter(ReportSource.TorneRel_Ads_Sdk);
    eventReporter.appId  = appId;
    // The values are copied at creation, so a later setLogEnable or a new appId does not reach
    // this reporter.
    eventReporter.logEnable = logEnable;
    eventReporter.versionCode = VERSION_CODE;
    eventReporter.uuid = SpUtil.getDefault().getString("uuid");
    eventReporter.eventId = EventIdStore.get(appContext, "v3_event_id");
    eventReporter.eventIdValue = EventIdStore.get(appContext, "v3_event_id_value");
    // An anonymous callback that overrides nothing, so the interface's default behaviour applies.
    eventReporter.callback = new EventReportCallback() {};
    eventReporter.start(appContext);
  }

  private void initEventIo(final Context context) {
    try {
      // The assignment inside the cast also sets ContextUtils.appContext as a side effect.
      EventIoHolder.createHolder(EventIoConfigFactory.toBuilder(
              (Application) (ContextUtils.appContext = context.getApplicationContext())).build()).fire();
    } catch (Throwable e) {
      // Any Throwable is caught here, so a failing EventIo setup does not stop the rest of init.
      e.printStackTrace();
    }
  }

  public final boolean isMainProcess(Context context){
    // The expected name comes from the application's processName. If that lookup fails, the
    // package name is used instead.
    String mainProcessName = "";
    try {
      PackageManager packageManager = context.getPackageManager();
      ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      mainProcessName = applicationInfo.processName;
    } catch (Exception | Error e) {
      e.printStackTrace();
      mainProcessName = context.getPackageName();
    }
    LogUtil.d(TAG, "Init: main processName: " + mainProcessName);

    // If no running process matches this pid, or the lookup fails, the name stays "". The
    // comparison below then returns false, and the caller treats this as a non-main process.
    String currentProcessName = "";
    try {
      int pid = android.os.Process.myPid();
      ActivityManager manager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
      List<ActivityManager.RunningAppProcessInfo> list = manager.getRunningAppProcesses();
      for (ActivityManager.RunningAppProcessInfo process : list) {
        if (process.pid == pid) {
          currentProcessName = process.processName;
        }
      }
    } catch (Exception | Error e) {
      e.printStackTrace();
    }
    LogUtil.d(TAG, "Init: current ProcessName: " + currentProcessName);

    return currentProcessName.equals(mainProcessName);
  }

  public final void requestGlobalConfig() {
    ConfigRequest configRequest = ConfigRequest.getInstance();
    Context context = appContext;
    // A result arrives for both success and failure. A failure triggers a retry without a limit.
    ConfigRequest.ConfigCallback callback = new ConfigRequest.ConfigCallback() {
      @Override
      public void onConfigResult(TrackingConfig trackingConfig, int res, String msg, String cf) {
        if (trackingConfig == null) {
          LogUtil.d(TAG, "request Global Failed, need rety");
          // Posted to the main looper, so each retry runs 2 × 60 × 1000 = 120,000 ms after the
          // failed result, on the main thread.
          Handler handler = new Handler(Looper.getMainLooper());
          handler.postDelayed(new Runnable() {
            @Override
            public void run() {
              LogUtil.d(TAG, "retry request Global after 120s");
              requestGlobalConfig();
            }
          }, 2 * 60 * 1000);
        } else {
          LogUtil.d(TAG, "request Global success");
          // tracking url
          eventReporter.eventUrl = trackingConfig.pickRandomEventUrl();
          eventReporter.interval = trackingConfig.eventInterval;
          eventReporter.threshold = trackingConfig.eventThreshold;
        }
        synchronized (AdsSdkImpl.this) {
          // Only the first result is reported, even if it is a failure. Later results from retries
          // send nothing here.
          if (!eventReported) {
            eventReported = true;
            JSONObject object = new JSONObject();
            try {
              object.put("neid", 1002);
              object.put("res", res);
              object.put("msg", msg);
              JSONObject props = new JSONObject();
              // Measured from the first init and sent as a string. For example, with startTime at
              // 1,000 and a result at 4,500, duration is "3500".
              props.put("duration", String.valueOf(System.currentTimeMillis() - startTime));
              props.put("cf", cf);
              object.put("props", props);
            } catch (Exception e) {
              e.printStackTrace();
            } catch (Error e) {
              e.printStackTrace();
            }
            AdEventReporter.reportEvent(object);
          }
        }
      }
    };
    configRequest.requestGlobal(context, callback);
  }

  /******************************** Release ********************************/

  @Override
  public void release() {
    LogUtil.d(TAG, "release");
    // Stops the five-minute resend task. This instance's timer cannot be scheduled again
    // afterwards.
    if (timer != null) {
      timer.cancel();
    }
    AdCache.getInstance().clear();
    // The loader set up in initImageLoader is destroyed, and initialized stays true, so a later
    // init does not set it up again.
    ImageLoader.getInstance().destroy();
  }


  /******************************** Set APIs ********************************/

  @Override
  public void setLogEnable(boolean logEnable) {
    LogUtil.d(TAG, "setLogEnable: " + logEnable);
    this.logEnable = logEnable;
  }

  @Override
  public void setGdprConsent(boolean gdprConsent) {
    LogUtil.d(TAG, "setGdprConsent: " + gdprConsent);
    this.gdprConsent = gdprConsent;
  }

  @Override
  public void setSegment(Segment segment) {
    LogUtil.d(TAG, "setSegment: " + (segment != null ? segment : ""));
    this.segment = segment;
  }

  @Override
  public void setLineItemFilter(LineItemFilter lineItemFilter) {
    // A non-null filter is accepted but logged as an error. Passing null clears the filter without
    // a warning.
    if (lineItemFilter != null) {
      LogUtil.e(TAG, "Attention! setLineItemFilter() is for local test use");
    }
    this.lineItemFilter = lineItemFilter;
  }

  @Override
  public void setGlobalNetworkConfigs(NetworkConfigs networkConfigs) {
    LogUtil.d(TAG, "setGlobalNetworkConfigs");
    this.globalNetworkConfigs = networkConfigs;
  }

  /**
   * 设置 Test Mode
   */
  @Override
  public void setTestMode(boolean testMode) {
    LogUtil.d(TAG, "setTestMode: " + testMode);
    this.testMode = testMode;
  }

  @Override
  public void setNetworkTestMode(boolean networkTestMode) {
    LogUtil.d(TAG, "setNetworkTestMode: " + networkTestMode);
    this.networkTestMode = networkTestMode;
  }

  @Override
  public void setNetworkDebugMode(boolean debugMode) {
    LogUtil.d(TAG, "setNetworkDebugMode: " + debugMode);
    this.networkDebugMode = debugMode;
  }

  @Override
  public void setNetworkTestMode(Network network, boolean enable) {
    LogUtil.d(TAG, "setNetworkTestMode: " + network.getNetworkName() + ", " + enable);
    // An entry per network, including an entry of false, overrides the global networkTestMode in
    // isNetworkTestMode.
    networkTestModes.put(network, enable);
  }

  @Override
  public void setNetworkDebugMode(Network network, boolean enable) {
    LogUtil.d(TAG, "setNetworkDebugMode: " + network.getNetworkName() + ", " + enable);
    networkDebugModes.put(network, enable);
  }

  /**
   * 设置测试服务器
   */
  @Override
  public void setTestServer(String server) {
    LogUtil.d(TAG, "setTestServer: " + server);
    this.testServer = server;
  }

  @Override
  public void setDownloadConfirmNetwork(int downloadConfirmNetwork) {
    // A value outside DownloadNetwork.allNetworkList is logged and ignored, so the previous value
    // (1 by default) is kept.
    if (DownloadNetwork.allNetworkList().contains(downloadConfirmNetwork)) {
      this.downloadConfirmNetwork = downloadConfirmNetwork;
      LogUtil.d(TAG, "setDownloadConfirmNetwork: " + DownloadNetwork.getDesc(downloadConfirmNetwork));
    } else {
      LogUtil.e(TAG, "setDownloadConfirmNetwork: " + DownloadNetwork.getDesc(downloadConfirmNetwork) + " not in DownloadNetwork");
    }
  }

  /******************************** Getter ********************************/

  @Override
  public Context getContext() {
    return appContext;
  }

  @Override
  public String getAppId() {
    return appId;
  }

  @Override
  public LineItemFilter getLineItemFilter() {
    return lineItemFilter;
  }

  @Nullable
  @Override
  public NetworkConfigs getGlobalNetworkConfigs() {
    return globalNetworkConfigs;
  }

  @Nullable
  @Override
  public Segment getSegment() {
    return segment;
  }

  @Override
  public boolean isGdprConsent() {
    return gdprConsent;
  }

  @Override
  public boolean isTestMode() {
    return testMode;
  }

  @Override
  public boolean isNetworkTestMode(Network network) {
    // An entry for this network wins even when it is false. Without an entry, the global flag
    // applies.
    if (networkTestModes.containsKey(network)) {
      return networkTestModes.get(network);
    }
    return networkTestMode;
  }

  @Override
  public boolean isNetworkDebugMode(Network network) {
    // If the "TorneRel_Network_Debug" log tag is loggable at VERBOSE, debug mode is on for every
    // network, overriding all settings.
    if (Log.isLoggable("TorneRel_Network_Debug", Log.VERBOSE)) {
      return true;
    }
    // Same precedence as test mode: a per-network entry overrides the global networkDebugMode.
    if (networkDebugModes.containsKey(network)) {
      return networkDebugModes.get(network);
    }
    return networkDebugMode;
  }

  @Override
  public String getTestServer() {
    return testServer;
  }

  @Override
  public boolean isLogEnable() {
    return logEnable;
  }

  @Override
  public boolean isInited() {
    return initialized;
  }

  @Override
  public int getDownloadConfirmNetwork() {
    return downloadConfirmNetwork;
  }


  /******************************** Util / Helper ********************************/

  @Override
  public void showDebugPage() {
    DebugActivity.start(appContext);
  }

  @Override
  public void onBackPressed(Activity activity) {
    LogUtil.d(TAG, "onBackPressed");
    LifecycleDispatcher.getInstance().onBackPressed(activity);
  }

  @Override
  public String getUid() {
    // Delegates to UidProvider each time, with the same call init makes to fetch the device id.
    return UidProvider.getUid(appContext);
  }

  @Override
  public String getOAID() {
    // Uses eventReporter, which is only created in the main process during init(). Returns null
    // when it does not exist.
    if (eventReporter == null) {
      return null;
    }
    return eventReporter.deviceIdProvider.getOaid(appContext);
  }

  @Override
  public void registerEventCallback(EventCallback eventCallback) {
    // Adding a callback that is already registered has no effect.
    eventCallbacks.add(eventCallback);
  }

  @Override
  public void unRegisterEventCallback(EventCallback eventCallback) {
    // A null argument is skipped rather than passed to remove.
    if (eventCallback != null) {
      eventCallbacks.remove(eventCallback);
    }
  }

}
