/*
 * Captures a user agent string once per instance.
 */
package app.ads.sdk.core.impl.info;

import android.content.Context;
import android.webkit.WebSettings;

/**
 * Reads the device's web user agent once, at construction; userAgent is null when it cannot be
 * read.
 */
public class UserAgentReader {
    public String userAgent;

    public UserAgentReader(Context context) {
        try {
            userAgent = WebSettings.getDefaultUserAgent(context);
        } catch (Exception | Error e) {
            // If WebView's default cannot be read, the JVM's http.agent property is used, and that
            // property may itself be null.
            userAgent = System.getProperty("http.agent");
        }
    }
}
