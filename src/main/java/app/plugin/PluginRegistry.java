package app.plugin;

import app.common.core.AppLog;

import java.util.HashMap;
import java.util.Map;

public class PluginRegistry {

    public static PluginRegistry instance;

	public static final AppLog logger = AppLog.forTag(AppLog.buildTag(""));

    public Extension delegate;

    public Map<String, ExtensionProvider> providers = new HashMap();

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
