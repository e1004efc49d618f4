/*
 * Four callbacks: request started, loaded, clicked, and an error text.
 */
package app.ads.listeners;

public interface AdLoadListener {
    void onRequest();

    void onLoad();

    void onClick();

    void onError(String error);
}
