/*
 * Collects analytics events in a lazily created singleton. trackEvent needs the application to be
 * set; it then hands each event to every observer and, while the tracker is enabled, logs the
 * event with its parameters. TrackerOptions links back to its tracker, so other classes can reach
 * the application through settings.
 */
package app.tracking;

import android.annotation.SuppressLint;
import android.app.Application;

import app.core.ThinkLog;
import app.tracking.listener.TrackerListener;
import app.log.LogMessages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EasyTracker {

	public static final ThinkLog logger = ThinkLog.forTag(ThinkLog.xorDecode(""));

    public TrackerOptions settings;
    public boolean enabled;
    public boolean ready;
    public List<TrackerListener> observers;
    public List<TrackerListener> listeners;

    public Application application;

    @SuppressLint("StaticFieldLeak")
    public static EasyTracker instance = null;

    /**
     * As an inner class, each options object holds its tracker, which getOuterTracker returns; the
     * reporter argument is ignored.
     */
    public class TrackerOptions {

        public TrackerOptions(FirstOpenReporter firstOpenReporter) {
        }

        EasyTracker getOuterTracker() {
            return EasyTracker.this;
        }
    }

    public static class ParameterMaps {
        /**
         * Builds a one-entry map; for example, true becomes {value1=true}.
         */
        public static Map<String, String> createSingleValueMap(String value) {
            Map<String, String> singleValuePayloadMap = new HashMap();
            singleValuePayloadMap.put("value1", value);
            return singleValuePayloadMap;
        }
    }

    public EasyTracker() {
        this.listeners = new ArrayList();
        this.observers = new ArrayList();
        new ArrayList();
        this.enabled = true;
        this.ready = false;
        this.settings = new TrackerOptions(null);
    }

    public static EasyTracker getInstance() {
        if (instance == null) {
            synchronized (EasyTracker.class) {
                if (instance == null) {
                    instance = new EasyTracker();
                }
            }
        }
        return instance;
    }

    public final void checkInitialized() {
        // The application is never set in this class, so callers must assign it before the first
        // event, or trackEvent throws.
        if (application == null) {
            throw new IllegalStateException("Set application first");
        }
    }

    public void trackEvent(String eventId, Map<String, String> parameters) {
        checkInitialized();

        // Observers get every event, even while logging is disabled.
        for (TrackerListener trackerListener : observers) {
            trackerListener.onEvent(eventId, parameters);
        }
        if (enabled) {
            String parametersString;
            // A null map, as sent for the first-open event, is logged as the text null.
            if (parameters == null) {
                parametersString = "null";
            } else {
                StringBuilder sb = new StringBuilder();
                // With two or more parameters the list starts on a new line, while a single one
                // stays on the sendEvent line; for example, {a=1} gives "a => 1" followed by a
                // newline.
                if (parameters.size() > 1) {
                    sb.append("\n");
                }
                for (Map.Entry<String, String> entry : parameters.entrySet()) {
                    sb.append((String) entry.getKey());
                    sb.append(" => ");
                    sb.append((String) entry.getValue());
                    sb.append("\n");
                }
                parametersString = sb.toString();
            }

            LogMessages.appendAndSend(LogMessages.concatThree("sendEvent, eventId: ", eventId, ", parameters: "), parametersString, logger);
        }
    }
}
