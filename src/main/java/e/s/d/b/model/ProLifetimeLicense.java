/*
 * A permanent pro license; it equals another only when both are lifetime licenses with the same
 * source and status.
 */
package e.s.d.b.model;

public class ProLifetimeLicense extends License {

    @Override
    public LicenseType getType() {
        return LicenseType.ProLifetime;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && o instanceof ProLifetimeLicense;
    }

    @Override
    public boolean isPro() {
        return true;
    }

}
