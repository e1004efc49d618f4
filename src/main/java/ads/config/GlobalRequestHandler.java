/*
 * Handles the outcome of a global config request. A non-empty response that decrypts is parsed
 * into a TrackingConfig, published on the manager, reported with code 1 and source "1", and then
 * persisted with a fresh request time. Empty, undecodable or failed responses fall back to the
 * cached config given at construction. That fallback is reported with code 13 and source "2", or
 * "" when there is no cache.
 */
package ads.config;

import android.content.Context;
import android.text.TextUtils;

import com.tornerel.ads.core.api.utils.LogUtil;

import app.log.LogMessages;
import app.net.api.CommonUtils;
import net.jalvovia.GlobalRequestListener;

import java.io.File;

public class GlobalRequestHandler implements GlobalRequestListener {
  public final ConfigRequest manager;
  public final ConfigRequest.ConfigCallback callback;
  public final Context context;
  /**
   * Previous config from local storage, possibly null or expired; it is what the callback receives
   * on every failure path.
   */
  public final TrackingConfig cachedConfig ;

  public GlobalRequestHandler(ConfigRequest manager, ConfigRequest.ConfigCallback callback, Context context, TrackingConfig cachedConfig) {
    this.manager = manager;
    this.callback = callback;
    this.context = context;
    this.cachedConfig = cachedConfig;
  }

  @Override
  public void onSuccess(String response) {
    if (TextUtils.isEmpty(response)) {
      LogUtil.d("ConfigRequest", "Request Global Success, Is Empty");
      notifyCallback(cachedConfig, "Server return empty data",
          cachedConfig != null ? "2" : ""
      );
      return;
    }

    String result = manager.decryptResponse(response);
    LogUtil.d("ConfigRequest", "Request Global Success");
    manager.logDebug("Global: " + result);
    if (!TextUtils.isEmpty(result)) {
      TrackingConfig globalConfig = TrackingConfig.fromJsonString(result);
      manager.globalConfig = globalConfig;
      // The callback fires before the response is written to disk, so a failed write does not
      // change the result already delivered.
      if (callback != null) {
        callback.onConfigResult(globalConfig, 1, "Server return success", "1");
      }
      // replace the stored copy with the raw server response
      try {
        File file = new File(manager.getGlobalConfigPath(context));
        if (file.exists()) {
          file.delete();
        }
        // What is stored is the text as received, before decryptResponse, so anything reading this
        // file back must decrypt it again.
        CommonUtils.writeFile(new File(context.getFilesDir(), "adsdk_hidden_global_v3.txt"), response, false);
      } catch (Exception | Error error) {
        error.printStackTrace();
      }
      // Recorded after the write attempt whatever its outcome; the next ConfigValidateTask
      // measures freshness from this moment.
      manager.saveRequestTime(context, "adglobal_request_time_v3");
    } else {
      notifyCallback(cachedConfig, "Server return data but decode fail",
          cachedConfig != null ? "2" : ""
      );
    }
  }

  /**
   * All fallback paths share code 13 and differ only in message and source tag.
   */
  public final void notifyCallback(TrackingConfig cachedConfig, String message, String from) {
    if (callback != null) {
      callback.onConfigResult(cachedConfig, 13, message, from);
    }
  }

  @Override
  public void onFailure(int errorCode) {
    LogMessages.logDebug("requestGlobalImpl onFail: ", errorCode, "ConfigRequest");
    // The HTTP-style error code goes into the message only; the result code stays 13 like the
    // other fallbacks.
    notifyCallback(cachedConfig, LogMessages.concatInt("statusCode: ", errorCode),
        cachedConfig != null ? "2" : ""
    );
  }
}
