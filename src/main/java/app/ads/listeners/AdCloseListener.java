/*
 * Callback contract with a single no-argument close notification for implementers.
 */
package app.ads.listeners;

public interface AdCloseListener {

    void onAdClosed ();
}
