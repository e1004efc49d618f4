/*
 * Base for every license kind: source and status record where a license came from and whether it
 * is settled, and subclasses supply the type and pro flag.
 */
package e.s.d.b.model;

public abstract class License {

    public Source source;
    public Status status;

    /**
     * Compares only source and status, so subclasses extend it to tell kinds apart.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (obj == this) return true;
        if (obj instanceof License) {
            License other = (License) obj;
            return other.source == source && other.status == status;
        }
        return false;
    }

    public abstract LicenseType getType();

    public abstract boolean isPro();

}
