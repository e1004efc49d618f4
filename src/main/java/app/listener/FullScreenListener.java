/*
 * Extends AdListener2 with two more line-item-keyed callbacks for full-screen ads.
 */
package app.listener;

/**
 * Video start (ready) and completion (expired) of a full-screen ad.
 */
public interface FullScreenListener extends AdListener2 {

    void onAdReady(String lineItemId);

    void onAdExpired(String lineItemId);
}
