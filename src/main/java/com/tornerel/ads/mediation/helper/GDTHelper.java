/*
 * Reads GDT settings from a line item's extras map and turns GDT errors into the SDK's AdError;
 * init() only records the app id in a static field and logs it.
 */
package com.tornerel.ads.mediation.helper;

import android.content.Context;
import android.text.TextUtils;

import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.utils.LogUtil;

import java.util.Map;

/**
 * GDT (Tencent) keys of the line item's server extras and its error codes.
 */
public class GDTHelper {
    public static final String TAG = "GDTHelper";

    public static final String KEY_APP_ID = "app_id";
    public static final String KEY_POS_ID = "pos_id";
    public static final String KEY_USE_ECPM_LEVEL = "use_ecpm_level";

    public static String sAppId;

    public static synchronized void init(Context context, String appId) {
        // TextUtils.equals treats two nulls as equal, so repeated calls with the same id, null
        // included, neither overwrite nor log.
        if (!TextUtils.equals(sAppId, appId)) {
            sAppId = appId;
            LogUtil.d(TAG, "init, appId: " + appId);
        }
    }

    /**
     * extras must not be null; a missing key gives null.
     */
    public static String getAppId(Map<String, String> extras) {
        return extras.get(KEY_APP_ID);
    }

    public static String getPosId(Map<String, String> extras) {
        return extras.get(KEY_POS_ID);
    }

    /**
     * True when the line item takes its eCPM from the ad's eCPM level ("use_ecpm_level" is 1).
     */
    public static boolean useEcpmLevel(Map<String, String> extras) {
        String value = extras.get(KEY_USE_ECPM_LEVEL);
        // Surrounding spaces are ignored, so " 1 " counts, while "true" or "01" do not.
        return value != null && "1".equals(value.trim());
    }

    /**
     * 5004 (no ad) is no fill; 4xxx are request errors; 3xxx are network errors.
     */
    public static AdError getAdError(com.qq.e.comm.util.AdError adError) {
        int code = adError.getErrorCode();
        AdError error;
        // The no-fill codes are tested first and the rest fall into ranges, so 4011 gives
        // INVALID_REQUEST, 3002 gives NETWORK_ERROR and 6000 gives INTERNAL_ERROR.
        if (code == 5004 || code == 5005 || code == 5009) {
            error = AdError.NO_FILL();
        } else if (code >= 4000 && code < 5000) {
            error = AdError.INVALID_REQUEST();
        } else if (code >= 3000 && code < 4000) {
            error = AdError.NETWORK_ERROR();
        } else {
            error = AdError.INTERNAL_ERROR();
        }
        // Whatever the category, the GDT code and message are appended to it.
        return error.appendError(code, adError.getErrorMsg());
    }

    public static AdError getInvalidEcpmLevelError(String eCPMLevel) {
        // A bad eCPM level is reported as no fill, with the level text attached.
        return AdError.NO_FILL().appendError("Invalid eCPMLevel: " + eCPMLevel);
    }
}
