/*
 * A subscription product with a billing period; its trial fields default to off and zero days
 * until the caller sets them.
 */
package e.s.d.b.model;

public class SubscriptionProduct extends Product {
    public boolean freeTrial = false;
    public Duration period;
    public int trialDays;

    public SubscriptionProduct(String sku, Duration period, double price) {
        super(sku, price);
        this.period = period;
    }

    @Override
    public ProductType getType() {
        return ProductType.SUBS;
    }
}
