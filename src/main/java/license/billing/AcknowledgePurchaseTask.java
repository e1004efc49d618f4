/*
 * Acknowledges one purchase token through the billing client owned by a BillingHelper. It is meant
 * to run on a thread of its own, which BillingHelper starts for each newly verified purchase. The
 * result is only logged: success goes through LogMessages, and a failure logs the response code
 * with the token. The stored AckCallback declares no methods, so no result reaches the code that
 * created the task. The request reads the helper's current billingClient when run is called, not
 * when the task is built.
 */
package license.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

import app.log.LogMessages;

public class AcknowledgePurchaseTask implements Runnable {
    public final BillingHelper billingManager;
    public final String purchaseToken;
    /**
     * Kept with the task but never called, because AckCallback has no methods.
     */
    public final BillingHelper.AckCallback callback;

    public AcknowledgePurchaseTask(final BillingHelper manager, final String token, final BillingHelper.AckCallback callback) {
        this.billingManager = manager;
        this.purchaseToken = token;
        this.callback = callback;
    }

    @Override
    public void run() {
        AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(@NonNull BillingResult result) {
                // Only an OK response counts as acknowledged; any other code is logged with the
                // token so the failure can be traced.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    LogMessages.appendAndSend(
                        LogMessages.startBuilder("AcknowledgePurchase success, token:"),
                        purchaseToken, BillingHelper.logger);
                } else {
                    BillingHelper.logger.error(LogMessages.startBuilder
                        ("AcknowledgePurchase failed: ").append(result.getResponseCode()).append(", token: ")
                        .append(purchaseToken).toString());
                }
                // Logs a summary line with the token and a true or false result for every
                // response, on top of the messages above.
                boolean success = result.getResponseCode() == BillingClient.BillingResponseCode.OK;
                BillingHelper.logger.error("Acknowledge purchase: " + purchaseToken + " result: " + success);
            }
        };
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
        // Asynchronous: run returns right away, and the listener above is called later by the
        // billing client.
        billingManager.billingClient.acknowledgePurchase(params, listener);
    }
}
