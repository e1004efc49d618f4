package license.billing;

public interface BillingCallback {
}
