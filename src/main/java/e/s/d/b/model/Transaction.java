/*
 * Tracks one purchase attempt: its kind and order id, and a Detail that pairs display Info with
 * the billing library's SkuDetails. It also holds a duration, a retry count, an amount and a
 * restored flag.
 */
package e.s.d.b.model;

import androidx.annotation.NonNull;

import com.android.billingclient.api.SkuDetails;

public class Transaction {

    public enum Kind {
        ProSubs,
        ProInApp
    }

    public static class Detail {
        public Info info;
        public SkuDetails details;
        public Detail(@NonNull Info info, @NonNull SkuDetails m) {
            this.info = info;
            this.details = m;
        }
    }

    public static class Info {
        public String label;
        public double amount;
    }

    public Kind kind;

    public boolean restored = false;

    public String orderId;

    public Duration duration;

    public Detail detail;

    public int retryCount = 0;

    public double amount = 0;

    public Transaction(Kind kind, String orderId, Detail detail) {
        this.kind = kind;
        this.orderId = orderId;
        this.detail = detail;
    }

    /**
     * Returns null instead of throwing when no detail was attached.
     */
    public Info getInfo() {
        return detail != null ? detail.info : null;
    }

    /**
     * Treats amounts up to 0.009 as zero, so a floating-point residue such as 0.001 does not count
     * as a charge.
     */
    public boolean hasAmount() {
        return amount > 0.009;
    }

}
