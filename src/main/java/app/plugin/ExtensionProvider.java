/*
 * Supplies a list of key and value extension entries for a given Android context; PluginRegistry
 * keeps providers in a map keyed by string.
 */
package app.plugin;

import android.content.Context;

import java.util.List;

public interface ExtensionProvider {

    List<ExtensionInfo> getExtensions(Context context);

    public static class ExtensionInfo {
        public String key;
        public String value;

        public ExtensionInfo(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
