/*
 * Adds a refresh callback to the AdListener2 lifecycle, keyed by the same line item id.
 */
package app.listener;

/**
 * A splash or banner line item that was skipped or refreshed.
 */
public interface BannerListener extends AdListener2 {

    void onBannerRefreshed(String lineItemId);
}
