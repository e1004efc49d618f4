// Stand-in for the config factory of the closed "EventIo" event SDK (com.satori.sdk.io.event, not
// served by any registry).
package com.satori.sdk.io.event.core.openapi;

import android.app.Application;

public final class EventIoConfigFactory {
    private EventIoConfigFactory() {
    }

    public static EventIoConfig.Builder toBuilder(Application application) {
        return new EventIoConfig.Builder(application);
    }
}
