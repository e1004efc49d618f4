/*
 * Holds the settings of the SDK's event reporting, and on start builds an EventUploader over a
 * file-backed EventStore, handing the uploader this reporter. start also publishes the reporter in
 * the static current, which addCommonFields reads. Until start has run, addCommonFields leaves
 * events unchanged. The public fields are plain settings for callers to fill in before start.
 */
package sdk.ads.core.event.report;

import android.content.Context;

import org.json.JSONObject;

import lib.adkit.core.device.ids.DeviceIdHelper;
import lib.adkit.core.device.ids.DeviceIdProvider;
import lib.adsdk.main.events.store.EventStore;
import lib.adsdk.main.events.upload.EventUploader;

/**
 * The ad SDK's event reporter: events are stored on the device and uploaded in batches to the
 * event URL of the global config, once the stored count reaches the threshold and the interval
 * since the last upload has passed.
 */
public class EventReporter {
    /**
     * The most recently started reporter; a later start replaces it. It is read and written
     * without synchronization.
     */
    public static EventReporter current;

    public final ReportSource source;
    public String appId;
    public boolean logEnable;
    public int versionCode;
    public String uuid;
    public String eventId;
    public String eventIdValue;
    public EventReportCallback callback;
    public String eventUrl;
    public int interval;
    public int threshold = 1;
    public DeviceIdProvider deviceIdProvider = new DeviceIdHelper();
    public EventUploader uploader;

    public EventReporter(ReportSource source) {
        this.source = source;
    }

    public void start(Context context) {
        // The application context keeps the store from holding an Activity. The file name comes
        // from the source's lowercased name: TorneRel_Ads_Sdk gives
        // "adsdk_events_tornerel_ads_sdk.txt".
        uploader = new EventUploader(this, new EventStore(context.getApplicationContext(), "adsdk_events_" + source.name().toLowerCase() + ".txt"));
        current = this;
    }

    /**
     * Adds what every stored event carries: the app, the SDK version and the ids of this install.
     */
    public static void addCommonFields(JSONObject event) {
        EventReporter reporter = current;
        if (reporter == null) {
            return;
        }
        try {
            event.put("app_id", reporter.appId);
            event.put("sdk_ver", reporter.versionCode);
            event.put("uid", reporter.uuid);
            event.put("event_id", reporter.eventId);
            event.put("event_id_time", reporter.eventIdValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
