package ad.request.site;

/**
 * Carries the domain and version copied from a SiteBuilder; nothing here serialises it to JSON.
 */
public final class SiteObject {

    public String domain;
    public String version;

    public SiteObject(SiteBuilder builder) {
        this.domain = builder.domain;
        this.version = builder.version;
    }

    public static final class SiteBuilder {
        public String domain;
        public String version;

    }
}
