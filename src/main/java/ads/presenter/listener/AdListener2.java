/*
 * Lifecycle callbacks delivered to presenter clients. Only onAdLoaded carries an argument.
 */
package ads.presenter.listener;

public interface AdListener2 {
    void onAdClicked();

    void onAdClosed();

    void onAdError();

    void onAdLoaded(String str);

    void onAdShown();
}
