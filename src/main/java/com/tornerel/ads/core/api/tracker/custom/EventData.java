/*
 * Mutable pair of an event id and its JSON payload. The payload is null and the id 0 until set,
 * and the JSONObject is kept by reference, not copied.
 */
package com.tornerel.ads.core.api.tracker.custom;

import org.json.JSONObject;

/**
 * One reported ad event as handed to the app's event callbacks.
 */
public class EventData {

    private JSONObject event;
    private int eventId;

    public JSONObject getEvent() {
        return event;
    }

    public void setEvent(JSONObject event) {
        this.event = event;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }
}
