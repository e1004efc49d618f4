package license.billing;

import androidx.fragment.app.FragmentActivity;

/**
 * Values the app hands to the licence and billing code; an app leaves unset what it has none of.
 */
public interface BillingCallback {
    default Class<? extends FragmentActivity> getUpgradeActivityClass() {
        return null;
    }

    default String getRegion() {
        return null;
    }

    default String getPublicKey() {
        return null;
    }

    default String getPlanId() {
        return null;
    }
}
