// Stand-in for the config of the closed "EventIo" event SDK (com.satori.sdk.io.event, not served by
// any registry): it carries the application the holder works for.
package com.satori.sdk.io.event.core.openapi;

import android.app.Application;

public class EventIoConfig {
    public final Application application;

    EventIoConfig(Application application) {
        this.application = application;
    }

    public static class Builder {
        private final Application application;

        Builder(Application application) {
            this.application = application;
        }

        public EventIoConfig build() {
            return new EventIoConfig(application);
        }
    }
}
