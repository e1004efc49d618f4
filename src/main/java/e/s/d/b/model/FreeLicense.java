/*
 * The non-pro license; equality adds the enabled flag to the source and status that License
 * compares.
 */
package e.s.d.b.model;

public class FreeLicense extends License {

    public boolean enabled;

    @Override
    public LicenseType getType() {
        return LicenseType.Free;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        return o instanceof FreeLicense &&
                ((FreeLicense) o).enabled == enabled;
    }

    @Override
    public boolean isPro() {
        return false;
    }

}
