package app.remoteconfig;

import java.util.Map;

import app.core.ThemeHelper;
import app.main.ConfigCallback;
import app.init.tasks.AppLifecycleCallback;

public class ConfigInitializer implements RemoteConfig.ConfigRefreshListener {
    public final ConfigReadyHandler callback;

    public ConfigInitializer(ConfigProvider provider, ConfigReadyHandler callback) {
        this.callback = callback;
    }

    public void start() {
        ConfigProvider.LOG.debug("");
        ConfigReadyHandler callback = this.callback;
        RemoteConfigStorage storage = new ConfigValueReader();
        DefaultConfigReadyHandler readyHandler = (DefaultConfigReadyHandler) callback;
        PlaceholderSet placeholderSet = new PlaceholderSet(readyHandler.record.version);
        placeholderSet.overrides = null;
        placeholderSet.placeholders = storage.getMapValue("com_Placeholders");
        BaseConfigController controller = RemoteConfigController.getInstance();
        ConfigRecord record = readyHandler.record;
        controller.record = record;
        controller.source = storage;
        controller.placeholderSet = placeholderSet;
        controller.valueParser = new ConfigValueParser(controller.parserOptions);
        controller.conditionEvaluator = new ConditionEvaluator(record);
        Map<String, String> conditionPlaceholders = controller.source.getMapValue("com_ConditionPlaceholders");
        controller.conditionEvaluator.conditionPlaceholders = conditionPlaceholders;
        controller.placeholderSet.placeholders = controller.source.getMapValue("com_Placeholders");
        controller.conditionEvaluator.listener = new ConditionListener(controller);
        controller.placeholderResolver = new PlaceholderResolver(controller.placeholderSet, record, conditionPlaceholders);
        controller.initialized = true;
        for(AppLifecycleCallback lifecycleCallback : ((ConfigCallback) readyHandler.callbackOwner).lifecycle.callbacks) {
            lifecycleCallback.onRemoteConfigReady(ThemeHelper.app);
        }
    }
}
