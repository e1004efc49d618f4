package license.billing;

import androidx.annotation.NonNull;

import app.log.LogMessages;

import e.b.a.a.a_2;
import e.b.a.a.b_2;
import e.b.a.a.g_2;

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
        for (final String purchaseToken : purchaseTokens) {
            b_2 acknowledgeListener = new b_2() {
                @Override
                public void a(@NonNull g_2 billingResult) {
                    int responseCode = billingResult.a;
                    // 0 is the OK response code
                    if (responseCode == 0) {
                        LogMessages.appendAndSend(LogMessages.startBuilder("AcknowledgePurchase success, token: "),
                            purchaseToken, BillingHelper.log);
                    } else {
                        BillingHelper.log.error(LogMessages.startBuilder("AcknowledgePurchase failed: ")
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
            a_2 params =
                new a_2(null);
            params.a = purchaseToken;
            billingClient.client.a(params, acknowledgeListener);
        }
    }
}
