/*
 * Decides whether the cached global config is still fresh by comparing the time since the stored
 * request time against the cache's refreshInterval. A fresh cache is adopted as
 * manager.globalConfig and reported at once. Otherwise the manager requests a new config, and the
 * stale cache is passed along so it can serve as a fallback.
 */
package ads.config;

import android.content.Context;

import com.tornerel.ads.core.api.utils.LogUtil;

public class ConfigValidateTask implements Runnable {
  public final ConfigRequest manager;
  public final Context appContext ;
  public final ConfigRequest.ConfigCallback callback;

  public ConfigValidateTask(ConfigRequest manager, Context context, ConfigRequest.ConfigCallback callback) {
    this.manager = manager;
    this.appContext = context;
    this.callback = callback;
  }

  @Override
  public void run() {
    TrackingConfig globalCache = manager.loadLocalGlobalConfig(appContext);
    if (globalCache != null) {
      LogUtil.d("ConfigRequest", "Has Local Global");
      long lastTime = manager.getLastRequestTime(
          appContext, "adglobal_request_time_v3");
      long currentTime = System.currentTimeMillis();
      manager.logDebug("LastTime: " + lastTime + "ms, CurrentTime: " + currentTime + "ms");
      // e.g. lastTime 10000 and currentTime 70000 give 60000 ms; with a refreshInterval of 3600000
      // the cache is used without any network call.
      long interval = currentTime - lastTime;
      manager.logDebug("TimeInterval: " + interval + "ms, ValidPeriod: " + globalCache.refreshInterval + "ms");
      // 没有过期
      if (interval < globalCache.refreshInterval) {
        LogUtil.d("ConfigRequest", "Global Is Valid, Finish");
        manager.globalConfig = globalCache;
        if (callback != null) {
          // Code 1 with source "2" is the same source tag the request handler uses when it hands
          // back a cached config.
          callback.onConfigResult(globalCache, 1, "Local config is valid", "2");
        }
      } else { // 本地缓存过期，需要重新请求
        LogUtil.d("ConfigRequest", "Global Is Expired, Need Request");
        manager.requestGlobal(appContext, globalCache, callback);
      }
    } else { // 本地没有缓存，需要请求
      LogUtil.d("ConfigRequest", "Don't Has Local Global, Need Request");
      manager.requestGlobal(appContext, null, callback);
    }
  }
}
