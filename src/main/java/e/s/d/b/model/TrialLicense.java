/*
 * A time-bounded trial license that is never pro; equality needs both sides to be trials with
 * matching timing.
 */
package e.s.d.b.model;

public class TrialLicense extends TimedLicense {

    @Override
    public LicenseType getType() {
        return LicenseType.Trial;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && o instanceof TrialLicense;
    }

    @Override
    public boolean isPro() {
        return false;
    }

}
