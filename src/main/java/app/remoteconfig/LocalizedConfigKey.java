/*
 * Builds a KeyParts whose postfixes are the combined language_country tag, then the language, then
 * the country, skipping any that are empty.
 */
package app.remoteconfig;

import android.text.TextUtils;

import java.util.ArrayList;

public class LocalizedConfigKey extends KeyParts {

    public LocalizedConfigKey(String name, String[] keys, String language, String countryCode) {
        super(name, keys);
        ArrayList<String> postfixList = new ArrayList<>();
        // Example: "en" and "US" give ["en_US", "en", "US"], and "en" alone gives ["en"]; with
        // neither, postfix keeps whatever the superclass constructor set.
        if (!TextUtils.isEmpty(language) && !TextUtils.isEmpty(countryCode)) {
            postfixList.add(language + "_" + countryCode);
        }
        if (!TextUtils.isEmpty(language)) {
            postfixList.add(language);
        }
        if (!TextUtils.isEmpty(countryCode)) {
            postfixList.add(countryCode);
        }
        if (postfixList.size() > 0) {
            this.postfix = postfixList.toArray(new String[0]);
        }
    }

}
