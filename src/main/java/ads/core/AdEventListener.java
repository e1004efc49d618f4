/*
 * Callback contract for the six stages of an ad placement's life, from request to close or error,
 * each reported with the placement's entity.
 */
package ads.core;

import app.ads.model.AdPresenterEntity;

public interface AdEventListener {
    void onAdClicked(AdPresenterEntity adPresenterEntity);

    void onAdClosed(AdPresenterEntity adPresenterEntity);

    void onAdError(AdPresenterEntity adPresenterEntity);

    void onAdLoaded(AdPresenterEntity adPresenterEntity);

    void onAdRequested(AdPresenterEntity adPresenterEntity);

    void onAdShown(AdPresenterEntity adPresenterEntity);
}
