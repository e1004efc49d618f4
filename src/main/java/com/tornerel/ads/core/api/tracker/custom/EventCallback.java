/*
 * Callback the app implements to receive reported ad events as EventData.
 */
package com.tornerel.ads.core.api.tracker.custom;

public interface EventCallback {

    void onEvent(EventData eventData);
}
