/*
 * Describes one ad provider entry: the "vendor-adUnit" string from the config, the scene it serves
 * and its own config object.
 */
package app.ads.model;

import android.text.TextUtils;

import app.core.ThinkLog;
import app.remoteconfig.JsonObjectReader;

public class ProviderEntity {

    public static final ThinkLog logger = ThinkLog.forTag(ThinkLog.xorDecode(""));

    public String scene;
    public String vendor;
    public String adUnit;
    public String providerStr;
    public JsonObjectReader config;

    public ProviderEntity(String providerStr, String scene, JsonObjectReader config) {
        this.scene = scene;
        this.providerStr = providerStr;
        this.config = config;
        // "v-unit" yields vendor "v" and adUnit "unit" after trimming, and any parts after a
        // second dash are ignored. A string with no dash is logged as an error and leaves vendor
        // and adUnit null.
        String[] strArr = providerStr.split("-");
        if (strArr.length <= 1) {
            logger.error("ProviderStr is in wrong format. Provider: " + this.providerStr);
        } else {
            this.vendor = strArr[0].trim();
            this.adUnit = strArr[1].trim();
        }

    }

    @Override
    public String toString() {
        String text;
        String result;
        label0: {
            text = this.providerStr;
            // When the scene differs from the provider string, the scene is appended in brackets,
            // so "v-unit" for scene "home" prints "v-unit[home]". Otherwise the provider string
            // alone is returned.
            if (!this.scene.equals(text)) {
                StringBuilder builder = new StringBuilder();
                builder.append(text);
                builder.append("[");
                builder.append(this.scene);
                builder.append("]");
                result = builder.toString();
                text = result;
                if (!TextUtils.isEmpty(null)) {
                    break label0;
                }
            }

            result = text;
            return result;
        }

        StringBuilder braced = new StringBuilder();
        braced.append(text);
        braced.append("{");
        braced.append((String) null);
        braced.append("}");
        result = braced.toString();
        return result;
    }
}
