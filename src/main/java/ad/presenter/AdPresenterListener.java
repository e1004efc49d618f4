/*
 * Lists the load, show, close, click, rejection and load-failure events that an ad presenter
 * reacts to.
 */
package ad.presenter;

public interface AdPresenterListener {
    void onAdLoaded();

    void onAdShown();

    void onAdClosed();

    void onAdClicked();

    void onAdRejected();

    void onAdFailedToLoad(String message);
}
