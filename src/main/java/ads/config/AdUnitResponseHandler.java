/*
 * Turns the outcome of one ad unit config request into a single AdUnitCallback call. On success
 * the server's encoded text is decrypted through ConfigRequest, and the first entry of its
 * "ad_config" array becomes the result. The raw encoded text and the current time are then stored
 * so later requests can reuse it. When nothing usable arrives, the local ad unit captured at
 * construction is passed back instead.
 */
package ads.config;

import android.content.Context;
import android.text.TextUtils;

import com.tornerel.ads.core.api.model.AdType;
import com.tornerel.ads.core.api.utils.LogUtil;

import net.jalvovia.GlobalRequestListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdUnitResponseHandler implements GlobalRequestListener {

    private static final String TAG = "ConfigRequest";

    public final ConfigRequest configRequest;
    public final String adId;
    public final Context context;
    public final ConfigRequest.AdUnitCallback listener;
    /**
     * Cached config read before the request was sent, possibly null; every failure path hands it
     * back as the fallback.
     */
    public final AdUnitConfig localAdUnit;

    public AdUnitResponseHandler(ConfigRequest configRequest, String adId, Context context,
                          ConfigRequest.AdUnitCallback listener, AdUnitConfig localAdUnit) {
        this.configRequest = configRequest;
        this.adId = adId;
        this.context = context;
        this.listener = listener;
        this.localAdUnit = localAdUnit;
    }

    @Override
    public void onSuccess(String encodedData) {
        // Starts as an Unknown-type config for adId, so the callback still gets a non-null config
        // when the JSON fails to parse or the array is empty.
        AdUnitConfig adUnit = AdUnitConfig.create(adId, AdType.Unknown);
        if (!TextUtils.isEmpty(encodedData)) {
            String decodedData = configRequest.decryptResponse(encodedData);
            if (!TextUtils.isEmpty(decodedData)) {
                LogUtil.d(TAG, "Request AdUnit Success");
                configRequest.logDebug("AdUnit Is: " + decodedData);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(decodedData);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                if (jsonObject != null) {
                    JSONArray array = jsonObject.optJSONArray("ad_config");
                    if (array != null && array.length() > 0) {
                        LogUtil.d(TAG, "Parse AdUnit Success");
                        adUnit = AdUnitConfig.fromJson(array.optJSONObject(0));
                    } else {
                        LogUtil.d(TAG, "Parse AdUnit Fail: adUnitArray Is Empty");
                    }
                }
                // Stores the still-encrypted text and stamps the time even when parsing failed; a
                // requestAdUnit within the refresh interval then reads this file back instead of
                // asking the server.
                configRequest.saveAdUnit(context, adId, encodedData);
                configRequest.saveRequestTime(context, configRequest.getRequestTimeKey(adId));
                if (listener != null) {
                    listener.onAdUnitResult(adUnit, 1, "Server return success", "1");
                }
            } else {
                LogUtil.d(TAG, "decodedData Is Empty, Use Local AdUnit");
                // The error code is "2" when a local config exists and empty otherwise, so the
                // caller can tell a fallback from having nothing.
                notifyListener(localAdUnit, "Server return data but decode fail", localAdUnit != null ? String.valueOf(2) : "");
            }
        } else {
            LogUtil.d(TAG, "encodedData Is Empty, Use Local AdUnit");
            notifyListener(localAdUnit, "Server return empty data", localAdUnit != null ? String.valueOf(2) : "");
        }
    }

    private void notifyListener(AdUnitConfig adUnitOptions, String error, String errorCode) {
        if (listener != null) {
            // All fallbacks report source 13, while the server-success path reports 1.
            listener.onAdUnitResult(adUnitOptions, 13, error, errorCode);
        }
    }

    @Override
    public void onFailure(int reason) {
        LogUtil.d(TAG, "requestAdUnitImpl onFail: " + reason);
        // reason is the transport's failure code, the server's non-200 "code" value, or -1 for an
        // unreadable reply, as forwarded by ConfigRequest.requestJson.
        notifyListener(localAdUnit, "statusCode: " + reason, localAdUnit != null ? String.valueOf(2) : "");
    }
}
