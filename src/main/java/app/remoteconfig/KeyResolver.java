/*
 * Turns a KeyParts into the first candidate key that a KeyChecker accepts. Candidates are built
 * longest first from the leading non-empty segments, each with optional prefix and postfix
 * variants, and the checker decides which one exists.
 */
package app.remoteconfig;

import android.text.TextUtils;

import app.log.LogMessages;

import java.util.ArrayList;
import java.util.List;

public class KeyResolver {

    public KeyChecker checker;

    public KeyResolver(KeyChecker checker) {
        this.checker = checker;
    }

    public static String resolveKey(KeyParts keyParts, KeyChecker checker, boolean isLocalized, boolean postfixRequired) {
        if (checker == null) {
            return null;
        }

        // A literal key is returned without asking the checker.
        if (!TextUtils.isEmpty(keyParts.key)) {
            return keyParts.key;
        }

        String[] segments = keyParts.segments;
        if (segments != null && segments.length > 0) {
            // Empty segments are dropped; a lone empty segment means no key can be built.
            if (segments.length != 1) {
                List<String> filtered = new ArrayList<>();
                for (String segment : segments) {
                    if (!TextUtils.isEmpty(segment)) {
                        filtered.add(segment);
                    }
                }
                segments = filtered.toArray(new String[0]);
            } else if (TextUtils.isEmpty(segments[0])) {
                segments = null;
            }
        } else {
            segments = null;
        }

        if (segments != null && segments.length > 0) {
            String prefix = keyParts.prefix;
            String[] postfix = keyParts.postfix;

            // Try progressively shorter keys built from the leading segments
            for (int i = segments.length; i >= 0; --i) {
                String partialKey = "";
                for (int j = 0; j < i; ++j) {
                    if (!TextUtils.isEmpty(segments[j])) {
                        if (!TextUtils.isEmpty(partialKey)) {
                            partialKey = LogMessages.concatStrings(partialKey, "_");
                        }
                        partialKey = LogMessages.startBuilder(partialKey).append(segments[j]).toString();
                    }
                }

                // Reached when i is 0, so once the one-segment candidate fails the method returns
                // null.
                if (TextUtils.isEmpty(partialKey)) {
                    return null;
                }

                if (!TextUtils.isEmpty(prefix)) {
                    partialKey = LogMessages.concatThreeStrings(prefix, "_", partialKey);
                }

                // Postfixed forms are tried before the bare form: prefix p, segments {a, b} and
                // postfix {en} try p_a_b_en, p_a_b, p_a_en, then p_a.
                if (postfix != null && postfix.length > 0) {
                    for (String postfixKey : postfix) {
                        String postfixKeyStr = LogMessages.concatThreeStrings(partialKey, "_", postfixKey);
                        if (checker.contains(postfixKeyStr, isLocalized)) {
                            return postfixKeyStr;
                        }
                    }

                    // When a postfix is required, the bare candidate is never tried.
                    if (postfixRequired) {
                        continue;
                    }
                }

                if (checker.contains(partialKey, isLocalized)) {
                    return partialKey;
                }
            }
        }

        return null;
    }

    public interface KeyChecker {
        boolean contains(String key, boolean isLocalized);
    }
}
