package device;

/**
 * Process-wide user agent; null until a non-empty value is stored.
 */
public class UserAgentHolder {
    public static String userAgent;
}
