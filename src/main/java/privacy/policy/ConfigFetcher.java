/*
 * Runnable that requests the remote ad_info config for one app id with token and JSON headers. It
 * then passes the response text to PrivacyPolicyManager.checkUpdate, which compares the update
 * times it contains with the stored ones.
 */
package privacy.policy;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import privacy.policy.util.HarborApi;

public final class ConfigFetcher implements Runnable {
    public final Context context;
    public final String appId;

    public ConfigFetcher(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            HashMap<String, String> headers = new HashMap();
            headers.put("x-token", "YOUR_X_TOKEN");
            headers.put("Content-Type", "application/json");
            HashMap<String, Object> params = new HashMap();
            params.put("app_id", this.appId);

            String config = HarborApi.request("https://api.example/api/product/app/ad_info?app_id=%s", headers, params).retResp;

            Log.d("PrivacyPolicy", "netHarborConfig = " + config);
            // 验证是否需要更新二次弹框
            PrivacyPolicyManager.checkUpdate(config, this.context);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // This last catch takes every other Throwable, so no failure leaves run().
            e.printStackTrace();
        }
    }
}
