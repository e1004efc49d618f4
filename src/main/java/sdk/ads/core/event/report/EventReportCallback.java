/*
 * Its only method has an empty default body, so an implementation may ignore outcomes.
 */
package sdk.ads.core.event.report;

/**
 * Told the outcome of each upload of stored events.
 */
public interface EventReportCallback {
    default void onReported(int eventCount, boolean success) {
    }
}
