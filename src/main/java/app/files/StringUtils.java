/*
 * Returns a non-null string: null becomes an empty string and any other value comes back
 * unchanged.
 */
package app.files;

import android.text.TextUtils;

import app.core.ThinkLog;

public class StringUtils {

    static {
        ThinkLog.forClass(StringUtils.class);
    }

    public static String orEmpty(final String v) {
        return TextUtils.isEmpty(v) ? "" : v;
    }

}
