/*
 * Lazily created singleton. Its constructor installs a listener as the PluginRegistry delegate,
 * registers a PreferenceReportHandler under "PreferenceReport" and opens the "dr_config"
 * preference storage. The first getInstance call is what wires the handler into the registry.
 */
package app.common.core.report;

import app.core.ThinkLog;
import app.core.PreferenceStorage;
import app.plugin.Extension;
import app.plugin.PluginRegistry;

public class ReportController {

    public static final ThinkLog logger = ThinkLog.forTag("DRController");
    /**
     * An Extension with no overrides.
     */
    public static final Extension reportListener = new Extension() {
    };

    public static ReportController instance = null;

    public long timestamp;

    public PreferenceStorage drConfig;

    public ReportController() {
        super();

        PluginRegistry.getInstance().delegate = reportListener;
        PluginRegistry.getInstance().providers.put("PreferenceReport", new PreferenceReportHandler());

        drConfig = new PreferenceStorage("dr_config");
    }

    public static ReportController getInstance() {
        if (instance == null) {
            synchronized (ReportController.class) {
                if (instance == null) {
                    instance = new ReportController();
                }
            }
        }
        return instance;
    }

}
