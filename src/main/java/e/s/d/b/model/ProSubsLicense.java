/*
 * A subscription pro license that carries the sku and purchase token used to re-query it, plus
 * cancellation and auto-renew flags; equality ignores these four fields.
 */
package e.s.d.b.model;

public class ProSubsLicense extends TimedLicense {

    public String sku, token;
    public boolean cancelled;
    public boolean autoRenewing;

    @Override
    public LicenseType getType() {
        return LicenseType.ProSubs;
    }

    @Override
    public boolean equals(Object other) {
        return super.equals(other) && other instanceof ProSubsLicense;
    }

    @Override
    public boolean isPro() {
        return true;
    }

}
