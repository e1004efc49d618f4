package ads.core;

import android.content.Context;
import android.util.Pair;

import ad.presenter.AppOpenPresenter;
import ad.presenter.BannerAdPresenter;
import ad.presenter.BannerPresenter;
import ad.presenter.InterstitialPresenter;
import ads.provider.AdProvider;
import app.ads.model.AdPresenterEntity;
import app.lib.core.ads.placement.GeneralAdPlacement;
import app.lib.core.ads.placement.ViewAdPlacement;

/**
 * Makes the presenter of each ad type for the ad manager; an app's subclass can give its own
 * native placements.
 */
public abstract class AdBase {

    public InterstitialPresenter createPresenter(Context context, AdPresenterEntity adPresenterEntity, AdProvider[] providers) {
        return new InterstitialPresenter(context, adPresenterEntity, providers);
    }

    public BannerPresenter createRewardedVideoPresenter(Context context, AdPresenterEntity adPresenterEntity, AdProvider[] providers) {
        return new BannerPresenter(context, adPresenterEntity, providers);
    }

    public AppOpenPresenter createAppOpenAdPresenter(Context context, AdPresenterEntity adPresenterEntity, AdProvider[] providers) {
        return new AppOpenPresenter(context, adPresenterEntity, providers);
    }

    public BannerAdPresenter createNativeAndBannerPresenter(Context context, AdPresenterEntity adPresenterEntity, AdProvider[] providers) {
        Pair<ViewAdPlacement, GeneralAdPlacement> views = AdManager.getInstance().createPresenterViews(context, adPresenterEntity);
        return new BannerAdPresenter(context, adPresenterEntity, providers, views.first, views.second);
    }

    /**
     * The app's own native placement for a placement id; null leaves the choice to the manager.
     */
    public ViewAdPlacement creatNativePlacement(Context context, String placementId) {
        return null;
    }
}
