/*
 * Builds JSON event records and sends each through the same three steps: notify the registered
 * event callbacks, persist the record through the event store, and pass it to
 * NetworkUtil.sendEvent with its net event id. reportAdUnitEvent reads its data from
 * AdEventFactory params, and reportLineItemEvent reads from LineItemEventFactory params.
 * reportEvent takes an object that is already filled in. Both builder-based methods derive "res"
 * the same way: an explicit result code first, then a mapped error code, then 1. The shared state
 * is the default SDK instance, cast to AdsSdkImpl, which holds the callback set and the event
 * reporter.
 */
package ads.tracking;

import android.text.TextUtils;

import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.tracker.custom.EventCallback;
import com.tornerel.ads.core.api.tracker.custom.EventData;

import ads.config.AdUnitConfig;
import ads.config.LineItem;
import ads.rewarded.adapter.AdsSdkImpl;
import lib.adsdk.main.events.store.EventStore;
import lib.adsdk.main.events.store.EventStore.WriteTask;
import lib.adsdk.main.events.upload.EventUploader;
import common.util.NetworkUtil;
import sdk.ads.core.event.report.EventReporter;

import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

/**
 * Reporter object to log ad info events.
 */
public class AdEventReporter {

    /**
     * Maps a given {@link com.tornerel.ads.core.api.listener.AdError} to the result code of a log ad event.
     */
    public static int mapErrorCode(AdError error, boolean isAdUnitEvent) {
        int errorCode;
        // The error must be non-null, and both callers check this first. Code 3 is the only one
        // that depends on the event kind: it becomes 4 for ad-unit events and 5 for line-item
        // events. Any code not listed becomes 0. This mapping never yields 1, which callers
        // reserve for the no-error case.
        switch (error.getCode()) {
            case 2:
                errorCode = 3;
                break;
            case 4:
                errorCode = 2;
                break;
            case 3:
                errorCode = isAdUnitEvent ? 4 : 5;
                break;
            case 1:
                errorCode = 9;
                break;
            case 5:
                errorCode = 10;
                break;
            case 6:
                errorCode = 11;
                break;
            default:
                errorCode = 0;
        }
        return errorCode;
    }

    /**
     * Reports an ad unit event.
     *
     * @param builderObject the provided {@link AdEventFactory} that includes all the needed data.
     */
    public static void reportAdUnitEvent(final AdEventFactory builderObject) {
        // Any Exception or Error thrown while building or sending ends the report here: the stack
        // trace is printed and the remaining steps are skipped, so nothing reaches the caller.
        try {
            JSONObject jsonObject = new JSONObject();
            AdUnitConfig adInfo = builderObject.builder.adInfo;
            int netEventId = builderObject.builder.netEventId;
            // Each event gets a fresh lowercase random UUID and the current wall-clock time in
            // milliseconds.
            jsonObject.put("id", UUID.randomUUID().toString().toLowerCase());
            jsonObject.put("ts", System.currentTimeMillis());
            // eventId is written only when positive, so the default of 0 leaves "eid" out.
            if (builderObject.builder.eventId > 0) {
                jsonObject.put("eid", builderObject.builder.eventId);
            }
            jsonObject.put("neid", netEventId);
            jsonObject.put("ad", adInfo.adUnitId);
            jsonObject.put("ad_format_id", adInfo.adType.getType());

            LineItem lineItem = builderObject.builder.lineItemInfo;
            AdError error = builderObject.builder.error;
            // Line-item details are attached only to a successful 2001 event that names a line
            // item. When an error is present they are left out, even for 2001.
            if (netEventId == 2001
                    && lineItem != null
                    && error == null) {
                jsonObject.put("nw", lineItem.network.getNetworkId());
                jsonObject.put("li", lineItem.lineItemId);
                jsonObject.put("li_format_id", lineItem.adType.getType());
            }
            // "adreq" carries the ad unit's request id, and is written only for 2000 and 2001.
            if (netEventId == 2000
                    || netEventId == 2001) {
                jsonObject.put("adreq", adInfo.requestId);
            }
            String abTestGroup = adInfo.abtestAdUnitId;
            // TextUtils.isEmpty treats null and "" alike, so either one omits the key.
            if (!TextUtils.isEmpty(abTestGroup)) {
                jsonObject.put("abt", abTestGroup);
            }
            String abTestId = adInfo.abtestId;
            if (!TextUtils.isEmpty(abTestId)) {
                jsonObject.put("abtest_id", abTestId);
            }
            // resultCode defaults to -1, meaning unset, so any value of 0 or more wins. For
            // example, resultCode -1 together with an AdError of code 4 gives res 2, and with no
            // error it gives res 1.
            if (builderObject.builder.resultCode >= 0) {
                jsonObject.put("res", builderObject.builder.resultCode);
            } else  if (error != null) {
                jsonObject.put("res", mapErrorCode(error, true));
            } else {
                jsonObject.put("res", 1);
            }

            // Optional properties go into a nested object whose values are all stored as strings.
            // It is attached as "props" only if at least one entry was set.
            JSONObject simpleDict = new JSONObject();
            if (builderObject.builder.durationMillis > 0) {
                simpleDict.put("duration", String.valueOf(builderObject.builder.durationMillis));
            }
            if (builderObject.builder.fullscreenAdCount > 0) {
                simpleDict.put("fdadc", String.valueOf(builderObject.builder.fullscreenAdCount));
            }
            if (netEventId == 2001
                    && lineItem != null
                    && error == null) {
                simpleDict.put("nwad", lineItem.getNetworkAdUnitId());
            }
            if (lineItem != null) {
                // The boolean from supportsInterstitial is written as "1" or "0".
                String isFullscreenVideo = String.valueOf(lineItem.supportsInterstitial() ? 1 : 0);
                simpleDict.put("is_fullscreen_video", isFullscreenVideo);
            }
            if (simpleDict.length() > 0) {
                jsonObject.put("props", simpleDict);
            }

            // The inner message is stored under "msg" as a JSON string that holds an object with
            // the key "error", not as a nested object. An empty message adds no "msg".
            if (error != null) {
                String msg = error.getInnerMessage();
                if (!TextUtils.isEmpty(msg)) {
                    JSONObject msgJsonObject = new JSONObject();
                    msgJsonObject.put("error", msg);
                    jsonObject.put("msg", msgJsonObject.toString());
                }
            }
            jsonObject.put("cb", adInfo.callback);
            // Callbacks are notified before persistEvent passes this same object to
            // EventReporter.addCommonFields. At that moment the object holds only the fields set
            // above.
            notifyEventCallbacks(jsonObject, netEventId);

            String tag = "AdUnitEvent: " + jsonObject;
            persistEvent(jsonObject);
            NetworkUtil.sendEvent(netEventId, jsonObject);
        } catch (Exception | Error ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Reports a line item event built from the given {@link LineItemEventFactory}.
     *
     * @param builderObject used to create a line item info event.
     */
    public static void reportLineItemEvent(final LineItemEventFactory builderObject) {
        try {
            JSONObject jsonObject = new JSONObject();
            LineItem lineItem = builderObject.builder.lineItemInfo;
            // The ad unit is taken from the line item itself, so a line item without one ends the
            // report in the catch below.
            AdUnitConfig adInfo = lineItem.adUnit;
            int netEventId = builderObject.builder.netEventId;
            jsonObject.put("id", UUID.randomUUID().toString().toLowerCase());
            jsonObject.put("ts", System.currentTimeMillis());
            if (builderObject.builder.eventId > 0) {
                jsonObject.put("eid", builderObject.builder.eventId);
            }
            jsonObject.put("neid", netEventId);
            JSONObject simpleDict = new JSONObject();
            if (builderObject.builder.durationMillis > 0) {
                simpleDict.put("duration", String.valueOf(builderObject.builder.durationMillis));
            }
            // "nwad" is written for every line-item event, whereas the ad-unit event adds it only
            // for a successful 2001.
            simpleDict.put("nwad", lineItem.getNetworkAdUnitId());
            if (builderObject.builder.fullscreenAdCount > 0) {
                simpleDict.put("fdadc", String.valueOf(builderObject.builder.fullscreenAdCount));
                // "fdadi" needs both a positive count and an index that has been set (0 or more).
                // It reads as the count, then the index counted from one: count 3 with index 0
                // gives "3-1".
                if (builderObject.builder.fullscreenAdIndex >= 0) {
                    String fullscreenIndex = builderObject.builder.fullscreenAdCount
                            + "-"
                            + (builderObject.builder.fullscreenAdIndex + 1);
                    simpleDict.put("fdadi", fullscreenIndex);
                }
            }
            // Unlike the ad-unit event, "props" is attached even when no optional property was
            // set.
            jsonObject.put("props", simpleDict);
            jsonObject.put("ad", adInfo.adUnitId);
            jsonObject.put("ad_format_id", adInfo.adType.getType());

            AdError error = builderObject.builder.error;
            // The message falls back from the line-item message to the short message. It is
            // serialized together with the line-item code into a JSON string under "msg".
            if (error != null) {
                String msg = error.getLineItemMessage();
                if (TextUtils.isEmpty(msg)) {
                    msg = error.getShortMessage();
                }
                JSONObject msgJsonObject = new JSONObject();
                msgJsonObject.put("code", error.getLineItemCode());
                msgJsonObject.put("error", msg);
                jsonObject.put("msg", msgJsonObject.toString());
            }

            if (adInfo.segment != null) {
                adInfo.segment.mergeUserSegment(TorneRelAds.getDefault().getSegment());
            }

            if (adInfo.segment != null) {
                adInfo.segment.mergeUserSegment(TorneRelAds.getDefault().getSegment());
                // "seg" is the id of the ad unit's segment after the user segment is merged in,
                // and is written only when a segment exists.
                jsonObject.put("seg", adInfo.segment.getId());
            }

            jsonObject.put("li", lineItem.lineItemId);
            jsonObject.put("li_format_id", lineItem.adType.getType());
            jsonObject.put("nw", lineItem.network.getNetworkId());
            jsonObject.put("med", lineItem.configId);
            String abTestGroup = adInfo.abtestAdUnitId;
            if (!TextUtils.isEmpty(abTestGroup)) {
                jsonObject.put("abt", abTestGroup);
            }
            String abTestId = adInfo.abtestId;
            if (!TextUtils.isEmpty(abTestId)) {
                jsonObject.put("abtest_id", abTestId);
            }
            // Both counts are strings. "adreq" is written only for 3000 and 3001, unlike the
            // ad-unit event, which uses 2000 and 2001.
            jsonObject.put("req", builderObject.builder.requestCount);
            if (netEventId == 3000
                    || netEventId == 3001) {
                jsonObject.put("adreq", builderObject.builder.adRequestCount);
            }

            // The precedence is the same as for the ad-unit event, but mapErrorCode receives
            // false, so error code 3 yields 5 here instead of 4.
            if (builderObject.builder.resultCode >= 0) {
                jsonObject.put("res", builderObject.builder.resultCode);
            } else  if (error != null) {
                jsonObject.put("res", mapErrorCode(error, false));
            } else {
                jsonObject.put("res", 1);
            }

            String scene = builderObject.builder.scene;
            // A null scene is sent as an empty string, so "sc" is always present.
            if (scene == null) {
                scene = "";
            }
            jsonObject.put("sc", scene);

            String networkSDKVersion = lineItem.networkSdkVersion;
            if (!TextUtils.isEmpty(networkSDKVersion)) {
                jsonObject.put("nsdkv", networkSDKVersion);
            }
            String mediationVersion = lineItem.mediationVersion;
            if (!TextUtils.isEmpty(mediationVersion)) {
                jsonObject.put("msdkv", mediationVersion);
            }
            jsonObject.put("bidfloor", lineItem.getEcpm());
            jsonObject.put("cb", lineItem.callback);
            notifyEventCallbacks(jsonObject, netEventId);

            String tag = "LineItemEvent: " + jsonObject;
            persistEvent(jsonObject);
            NetworkUtil.sendEvent(netEventId, jsonObject);
        } catch (Exception | Error ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Populates the given {@link JSONObject} with an id, a timestamp and a default result,
     * then notifies event callbacks, persists the event and hands it on.
     *
     * @param eventObject JSONObject object that already holds the event data.
     */
    public static void reportEvent(final JSONObject eventObject) {
        // Only the id, timestamp and default result are guarded by this try. The callback, persist
        // and send steps below run outside it.
        try {
            eventObject.put("id", UUID.randomUUID().toString().toLowerCase());
            eventObject.put("ts", System.currentTimeMillis());

            // optInt returns -1 when "res" is missing, when it is not readable as an int, or when
            // it is -1, and each of these cases becomes 1. An explicit 0 is kept.
            if (eventObject.optInt("res", -1) == -1) {
                eventObject.put("res", 1);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        // A missing or non-numeric "neid" is passed on as -1.
        int netEventId = eventObject.optInt("neid", -1);
        notifyEventCallbacks(eventObject, netEventId);
        String tag = "Event: " + eventObject;
        persistEvent(eventObject);
        NetworkUtil.sendEvent(netEventId, eventObject);
    }

    /**
     * Notifies the registered event callbacks.
     *
     * @param eventObject formatted and ready to be sent to the consumer.
     * @param eventId     to be notified.
     */
    public static void notifyEventCallbacks(final JSONObject eventObject, final int eventId) {
        // The cast requires the default SDK instance to be an AdsSdkImpl; any other type throws
        // ClassCastException.
        final AdsSdkImpl sdk = (AdsSdkImpl) TorneRelAds.getDefault();
        CopyOnWriteArraySet<EventCallback> callbacks = sdk.eventCallbacks;
        // One EventData is shared by all callbacks. Iterating a CopyOnWriteArraySet walks a
        // snapshot, so callbacks added or removed during dispatch do not change this pass. Each
        // callback's failure is caught, so the remaining callbacks still run.
        if (callbacks != null && !callbacks.isEmpty()) {
            final EventData data = new EventData();
            data.setEvent(eventObject);
            data.setEventId(eventId);
            for (EventCallback callback : callbacks) {
                try {
                    callback.onEvent(data);
                } catch (Exception | Error e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Adds the common fields to an event object and queues it in the event store.
     *
     * @param eventObject to persistence
     */
    public static void persistEvent(final JSONObject eventObject) {
        AdsSdkImpl sdk = (AdsSdkImpl) TorneRelAds.getDefault();
        EventReporter eventRecorder = sdk.eventReporter;
        // Without an event reporter or its uploader, the event is neither enriched nor stored, yet
        // the callers still send it through NetworkUtil afterwards.
        if (eventRecorder != null && eventRecorder.uploader != null) {
            EventReporter.addCommonFields(eventObject);
            EventUploader uploader = eventRecorder.uploader;
            String data = eventObject.toString();
            EventStore store = uploader.store;
            if (!TextUtils.isEmpty(data)) {
                // The serialized string is taken now, and the write runs on the store's executor,
                // so storage happens apart from this call.
                store.executor.execute(new WriteTask(store, data));
            }
        }
    }
}
