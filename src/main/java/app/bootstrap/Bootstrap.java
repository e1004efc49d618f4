/*
 * Creates one logback LoggerContext when the class loads, configures it automatically, prints its
 * status when nothing else listens for it, and binds it to logback's static context selector. The
 * static block needs the instance and lock fields to be set first, and they are, because they are
 * declared above it.
 */
package app.bootstrap;

import app.core.ThemeHelper;
import app.log.LogMessages;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.util.ContextInitializer;
import ch.qos.logback.classic.util.ContextSelectorStaticBinder;
import ch.qos.logback.core.status.StatusManager;
import ch.qos.logback.core.util.StatusPrinter;

import java.util.ArrayList;

public class Bootstrap {
    public static String sourceVersion = "1.6";
    public static Bootstrap instance = new Bootstrap();
    public static Object lock = new Object();
    public boolean initialized = false;
    public LoggerContext context;
    public final ContextSelectorStaticBinder handler;

    public Bootstrap() {
        context = new LoggerContext();
        handler = ContextSelectorStaticBinder.getSingleton();
        // setName also refreshes the context's remote view
        context.setName("default");
    }


    static {
        // Catching Throwable keeps a configuration failure from escaping the static initializer,
        // and initialized then stays false.
        try {
            ContextInitializer start = new ContextInitializer(instance.context);
            start.autoConfig();

            // Status is printed only when no status listener is registered
            StatusManager pluginConfig = instance.context.getStatusManager();
            boolean hasStatusListeners = false;
            if (pluginConfig != null) {
                ArrayList list = new ArrayList<>(pluginConfig.getCopyOfStatusListenerList());
                if (list.size() != 0) {
                    hasStatusListeners = true;
                }
            }
            if (!hasStatusListeners) {
                StatusPrinter.printInCaseOfErrorsOrWarnings(instance.context);
            }

            // The shared lock object is passed to the selector as its key, and initialized is set
            // only after this binding returns.
            instance.handler.init(instance.context, lock);
            instance.initialized = true;
        } catch (Throwable throwable) {
            ThemeHelper.reportException(LogMessages.startBuilder("Failed to instantiate [").append(LoggerContext.class.getName()).append("]").toString(), throwable);
        }
    }
}
