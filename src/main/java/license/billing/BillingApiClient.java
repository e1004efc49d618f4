/*
 * Sends purchase data to the account server's billing API over HTTP and turns its JSON replies
 * into results for the app. One process-wide instance is made through getInstance and keeps only
 * the application context. querySubscription posts a Play subscription's package, product and
 * token and builds a ProSubsLicense from the reply. trackPurchase posts an order's details and
 * reports whether the server returned a track id. Both calls block on the network, raise
 * BillingException for a non-200 reply or unreadable JSON, and pass IOException through to the
 * caller.
 */
package license.billing;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.core.ThinkLog;
import app.files.DeviceUtils;
import app.files.StringUtils;
import e.s.d.b.exception.BillingException;
import e.s.d.b.model.PaymentMethod;
import e.s.d.b.model.ProSubsLicense;
import app.log.LogMessages;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingApiClient {
    public static final ThinkLog log = ThinkLog.forTag(ThinkLog.xorDecode(""));

    public static BillingApiClient instance;

    public Context context;

    /**
     * Only the first caller's context builds the instance; context arguments on later calls are
     * ignored.
     */
    public static BillingApiClient getInstance(Context context) {
        if (instance == null) {
            synchronized (BillingApiClient.class) {
                if (instance == null) {
                    instance = new BillingApiClient(context);
                }
            }
        }
        return instance;
    }

    public BillingApiClient(Context context) {
        // Keeping the application context rather than the given one stops this long-lived instance
        // from holding on to an Activity.
        this.context = context.getApplicationContext();
    }

    @WorkerThread
    public ProSubsLicense querySubscription(String packageName, String productId, String token, @Nullable String adId) throws BillingException, IOException {
        // Returns null without any request when a required value is null or empty;
        // QueryUserPurchaseTask handles this null the same way as a failed query.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(productId) || TextUtils.isEmpty(token)) {
            log.debug("empty parameter passed");
            return null;
        }

        log.debug(LogMessages.concatFiveStrings(packageName, "\n", productId, "\n", token));
        try {
            OkHttpClient client = new OkHttpClient();

            FormBody.Builder bodyBuilder = new FormBody.Builder()
                .add("package_name", StringUtils.orEmpty(packageName))
                .add("subscription_product_id", StringUtils.orEmpty(productId))
                .add("purchase_token", StringUtils.orEmpty(token));

            // The advertising ID is sent only when one is known; otherwise the request has no adid
            // key at all.
            if (!TextUtils.isEmpty(adId)) {
                bodyBuilder.add("adid", adId);
            }

            FormBody body = bodyBuilder.build();
            Request request = new Request.Builder()
                .url("https://account.example/api" + "/play_billing/query_subscription")
                .addHeader("X-Think-API-Version", "1.1")
                .post(body)
                .build();
            Response response = client.newCall(request).execute();
            // For any status other than 200, the body must be a JSON object with error_code and
            // error, and these become the BillingException. A body that is not such JSON ends in
            // the JSONException handler below instead.
            if (response.code() != 200) {
                JSONObject errorJSONObject = new JSONObject(response.body().string());
                int errorCode = errorJSONObject.getInt("error_code");
                String error = errorJSONObject.getString("error");

                log.error("query User Sub Purchase failed, errorCode=" + errorCode);
                throw new BillingException(error, errorCode);
            }

            JSONObject resultJSONObject = new JSONObject(response.body().string());
            // Both timestamps are required; a missing one throws JSONException, which the handler
            // below wraps in BillingException.
            long startTimeMillis = resultJSONObject.getLong("start_time_millis");
            long expiryTimeMillis = resultJSONObject.getLong("expiry_time_millis");

            boolean isActive;
            // Unlike the optional flags below, is_active is read strictly, but a missing or
            // non-boolean value is only logged and counts as not active.
            try {
                isActive = resultJSONObject.getBoolean("is_active");
            } catch (Exception e) {
                log.logThrowable(e);
                isActive = false;
            }
            boolean isInPause = resultJSONObject.optBoolean("is_paused", false);
            boolean isAccountHold = resultJSONObject.optBoolean("is_account_hold", false);

            // The factory sets source PLAY_PRO_IAB and status OK. is_active is stored in
            // autoRenewing and is_paused in cancelled, the two fields
            // QueryUserPurchaseTask.onResult branches on.
            ProSubsLicense proSubsLicense = LicenseManager.createPlayProIabLicense();
            proSubsLicense.purchaseTime = startTimeMillis;
            proSubsLicense.expiryTime = expiryTimeMillis;
            proSubsLicense.token = token;
            proSubsLicense.sku = productId;
            proSubsLicense.autoRenewing = isActive;
            proSubsLicense.cancelled = isInPause;
            return proSubsLicense;
        } catch (JSONException e) {
            log.errorWithException("JSONException when query User Sub Purchased: ", e);
            throw new BillingException(e);
        }
    }

    @WorkerThread
    public boolean trackPurchase(String productId, PaymentMethod paymentMethod, String orderId, String payKey, String deviceUUID, @Nullable String adId) throws BillingException, IOException {
        // Returns false without a request when the order id or pay key is null or empty, or when
        // no payment method is given; productId and deviceUUID may be null.
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(payKey) || paymentMethod == null) {
            return false;
        }
        try {
            OkHttpClient client = new OkHttpClient();

            // The deviceUUID argument goes out under the email key, while device_uuid carries the
            // Android ID read from the stored context.
            FormBody.Builder bodyBuilder = new FormBody.Builder()
                .add("product_id", StringUtils.orEmpty(productId))
                .add("email", StringUtils.orEmpty(deviceUUID))
                .add("order_id", StringUtils.orEmpty(orderId))
                .add("pay_key", StringUtils.orEmpty(payKey))
                .add("pay_method", StringUtils.orEmpty(paymentMethod.value))
                .add("device_uuid", StringUtils.orEmpty(DeviceUtils.getAndroidId(context)));

            if (!TextUtils.isEmpty(adId)) {
                bodyBuilder.add("adid", adId);
            }

            FormBody body = bodyBuilder.build();
            Request request = new Request.Builder()
                .url("https://account.example/api" + "/order/track_purchase")
                .addHeader("X-Think-API-Version", "1.1")
                .post(body)
                .build();
            Response response = client.newCall(request).execute();
            if (response.code() != 200) {
                JSONObject errorJSONObject = new JSONObject(response.body().string());
                int errorCode = errorJSONObject.getInt("error_code");
                String error = errorJSONObject.getString("error");

                log.error("track UserPurchase failed, errorCode=" + errorCode);
                throw new BillingException(error, errorCode);
            }
            JSONObject jsonObject = new JSONObject(response.body().string());
            // A 200 reply counts as tracked only if its track_id is non-empty; a reply without
            // track_id throws JSONException and so ends as BillingException.
            return !TextUtils.isEmpty(jsonObject.getString("track_id"));
        } catch (JSONException e) {
            log.errorWithException("JSONException when track UserPurchased: ", e);
            throw new BillingException(e);
        }
    }
}
