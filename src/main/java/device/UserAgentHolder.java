package device;

/**
 * Process-wide user agent; null until a non-empty value is stored.
 */
public class UserAgentHolder {
    public static String userAgent;
    /** The VM's http.agent, used when the web user agent cannot be read. */
    public static String defaultUserAgent = System.getProperty("http.agent");
}
