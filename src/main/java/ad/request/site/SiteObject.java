package ad.request.site;

/**
 * Carries only the domain copied from a SiteBuilder; nothing here serialises it to JSON.
 */
public final class SiteObject {

    public String domain;

    public SiteObject(SiteBuilder builder) {
        this.domain = builder.domain;
    }

    public static final class SiteBuilder {
        public String domain;

    }
}
