/*
 * Acknowledges a list of Play Billing purchases through the BillingClient held by a BillingHelper,
 * sending one request per token and logging each result through BillingHelper.logger. run() only
 * sends the requests; results arrive later in the listeners, possibly after run() has returned.
 */
package license.billing;

import androidx.annotation.NonNull;

import app.log.LogMessages;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

import java.util.List;

public class PurchaseAcknowledger implements Runnable {
    public final BillingHelper billingClient;
    public final List<String> purchaseTokens;

    public PurchaseAcknowledger(BillingHelper client, List<String> purchaseTokens) {
        billingClient = client;
        this.purchaseTokens = purchaseTokens;
    }

    @Override
    public void run() {
        // The list is walked in order. A null token throws IllegalArgumentException, so tokens
        // before it have already been sent and those after it are never sent.
        for (final String purchaseToken : purchaseTokens) {
            AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                    // Any code other than 0 is logged as a failure with its code and token;
                    // nothing is retried.
                    int responseCode = billingResult.getResponseCode();
                    // 0 is the OK response code
                    if (responseCode == 0) {
                        LogMessages.appendAndSend(LogMessages.startBuilder("AcknowledgePurchase success, token: "),
                            purchaseToken, BillingHelper.logger);
                    } else {
                        BillingHelper.logger.error(LogMessages.startBuilder("AcknowledgePurchase failed: ")
                            .append(responseCode)
                            .append(", token :")
                            .append(purchaseToken)
                            .toString());
                    }
                }
            };
            if (purchaseToken == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            AcknowledgePurchaseParams params =
                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
            billingClient.billingClient.acknowledgePurchase(params, acknowledgeListener);
        }
    }
}
