/*
 * Four callbacks: request started, loaded, clicked, and an error described by a string.
 */
package app.ads.listeners;

public interface AdShowListener {
    void onRequestStarted();

    void onLoaded();

    void onClicked();

    void onError(String msg);
}
