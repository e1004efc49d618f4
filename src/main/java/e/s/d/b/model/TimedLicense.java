/*
 * Base for licenses bounded in time by purchase and expiry timestamps, which also carry a
 * quantity.
 */
package e.s.d.b.model;

public abstract class TimedLicense extends License {
    public long purchaseTime, expiryTime;

    public int quantity;

    /**
     * Two timed licenses are equal only if source, status, quantity and both timestamps all match.
     */
    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        if (o instanceof TimedLicense) {
            TimedLicense other = (TimedLicense) o;
            return other.quantity == quantity && other.purchaseTime == purchaseTime
                    && other.expiryTime == expiryTime;
        }
        return false;
    }
}
