/*
 * Connects the shared DefaultRemoteConfigController to the loaded config and then tells every app
 * module that remote config is ready. RemoteConfig.init calls start after configJson has been set.
 * The controller's ready flag, set at the end of start, is what RemoteConfig's refresh task checks
 * before clearing caches and notifying modules.
 */
package app.remoteconfig;

import java.util.Map;

import app.core.ThemeHelper;
import app.main.ConfigCallback;
import app.init.tasks.AppLifecycleCallback;

public class ConfigInitializer implements RemoteConfig.ConfigRefreshListener {
    /**
     * Cast to ConfigHolder both in start and in RemoteConfig's refresh task, so it must be a
     * ConfigHolder.
     */
    public final Marker callback;

    public ConfigInitializer(ConfigProvider provider, Marker callback) {
        this.callback = callback;
    }

    public void start() {
        ConfigProvider.LOG.debug("");
        Marker callback = this.callback;
        // Values read through this storage come from RemoteConfig.configJson via
        // ConfigValueReader, with test-key resolution applied.
        RemoteConfigStorage storage = new ConfigValueReader();
        ConfigHolder readyHandler = (ConfigHolder) callback;
        ValueParser placeholderSet = new ValueParser(readyHandler.clientInfo.version);
        placeholderSet.noValue = null;
        placeholderSet.replacements = storage.getStringMap("com_Placeholders");
        RemoteConfigController controller = DefaultRemoteConfigController.getInstance();
        ConfigRecord record = readyHandler.clientInfo;
        controller.clientInfo = record;
        controller.storage = storage;
        controller.valueReader = placeholderSet;
        controller.keyResolver = new KeyResolver(controller.conditionMatcher);
        controller.conditionProcessor = new ConditionProcessor(record);
        Map<String, String> conditionPlaceholders = controller.storage.getStringMap("com_ConditionPlaceholders");
        controller.conditionProcessor.replacements = conditionPlaceholders;
        controller.valueReader.replacements = controller.storage.getStringMap("com_Placeholders");
        controller.conditionProcessor.callback = new RemoteConfigConditionAdapter(controller);
        controller.parseOptions = new ConfigReader(controller.valueReader, record, conditionPlaceholders);
        // Set only after every collaborator is assigned, so code that checks ready finds them
        // already in place.
        controller.ready = true;
        // Modules are notified on the calling thread, in list order.
        for(AppLifecycleCallback lifecycleCallback : ((ConfigCallback) readyHandler.source).launcher.modules) {
            lifecycleCallback.onRemoteConfigReady(ThemeHelper.app);
        }
    }
}
