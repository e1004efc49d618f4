// Stand-in for the holder of the closed "EventIo" event SDK (com.satori.sdk.io.event, not served by
// any registry; its collection server can't be had). Events tracked before fire() wait in a pending
// queue; fire() starts the holder and hands the queue on, later events are handed on at once. What
// was handed on stays readable in delivered(), with the customer user id of the moment.
package com.satori.sdk.io.event.core.openapi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventIoHolder {
    private static EventIoHolder holder;

    private final List<Event> pending = new ArrayList<>();
    private final List<Event> delivered = new ArrayList<>();
    private EventIoConfig config;
    private boolean fired;
    private String customerUserId;

    public static synchronized EventIoHolder createHolder(EventIoConfig config) {
        getHolder().config = config;
        return holder;
    }

    public static synchronized EventIoHolder getHolder() {
        if (holder == null) {
            holder = new EventIoHolder();
        }
        return holder;
    }

    public synchronized void fire() {
        if (config == null) {
            throw new IllegalStateException("createHolder first");
        }
        fired = true;
        delivered.addAll(pending);
        pending.clear();
    }

    public synchronized void trackEvent(String name, Map<String, Object> values) {
        Event event = new Event(name, values == null ? new HashMap<>() : new HashMap<>(values), customerUserId);
        (fired ? delivered : pending).add(event);
    }

    public synchronized void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public synchronized List<Event> pending() {
        return Collections.unmodifiableList(new ArrayList<>(pending));
    }

    public synchronized List<Event> delivered() {
        return Collections.unmodifiableList(new ArrayList<>(delivered));
    }

    public static final class Event {
        public final String name;
        public final Map<String, Object> values;
        public final String customerUserId;

        Event(String name, Map<String, Object> values, String customerUserId) {
            this.name = name;
            this.values = Collections.unmodifiableMap(values);
            this.customerUserId = customerUserId;
        }
    }
}
