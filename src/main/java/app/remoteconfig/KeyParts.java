/*
 * Describes a config key either as one literal key or as a prefix, ordered segments and postfix
 * candidates that KeyResolver joins into candidate keys; there a non-empty literal key takes
 * precedence.
 */
package app.remoteconfig;

import android.text.TextUtils;

public class KeyParts {
    public String key;
    public String prefix;
    public String[] segments;
    public String[] postfix;

    public KeyParts(String key) {
        this.key = key;
    }

    public KeyParts(String prefix, String[] segments) {
        this.prefix = prefix;
        this.segments = segments;
    }

    public KeyParts(String prefix, String[] segments, String postfix) {
        this.prefix = prefix;
        this.segments = segments;
        // A single postfix is wrapped in a one-element array, so a null argument gives an array
        // holding null, not a null array.
        this.postfix = new String[]{postfix};
    }

    public KeyParts(KeyParts parts) {
        this.key = parts.key;
        this.prefix = parts.prefix;
        // The copy shares the segments and postfix arrays with the source.
        this.segments = parts.segments;
        this.postfix = parts.postfix;
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        if (key != null) {
            str.append("[Key: ").append(key).append("]");
        }
        if (prefix != null) {
            str.append("[Prefix: ").append(prefix).append("]");
        }
        if (postfix != null && postfix.length > 0) {
            str.append("[Postfix: ").append(TextUtils.join(",", postfix)).append("]");
        }
        if (segments != null && segments.length > 0) {
            str.append("[Segments: ").append(TextUtils.join(",", segments)).append("]");
        }
        return str.toString();
    }

}
