/*
 * A lazily created, process-wide registry that holds an optional extension delegate and a map of
 * extension providers keyed by string.
 */
package app.plugin;

import app.core.ThinkLog;

import java.util.HashMap;
import java.util.Map;

public class PluginRegistry {

    public static PluginRegistry instance;

	public static final ThinkLog logger = ThinkLog.forTag(ThinkLog.xorDecode(""));

    public Extension delegate;

    public Map<String, ExtensionProvider> providers = new HashMap();

    /**
     * The registry is created on the first call under the class lock, and the same one is returned
     * after that.
     */
    public static PluginRegistry getInstance() {
        if (instance == null) {
            synchronized (PluginRegistry.class) {
                if (instance == null) {
                    instance = new PluginRegistry();
                }
            }
        }
        return instance;
    }
}
