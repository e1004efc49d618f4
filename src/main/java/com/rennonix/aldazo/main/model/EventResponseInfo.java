/*
 * Wraps the activity_items list of EventInfo entries; it is null until set and returned by
 * reference.
 */
package com.rennonix.aldazo.main.model;

import java.util.List;

public final class EventResponseInfo {
    public List<EventInfo> activity_items;

    public List<EventInfo> getActivity_items() {
        return activity_items;
    }

    public void setActivity_items(List<EventInfo> activity_items) {
        this.activity_items = activity_items;
    }
}
