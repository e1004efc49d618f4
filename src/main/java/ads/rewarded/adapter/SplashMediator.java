/*
 * Runs splash ad mediation. createAdapter screens each line item by ad type, impression cap and
 * pacing, builds its adapter and passes it the splash container and configs. When loading
 * finishes, onAdLoaded tags the ready adapter with sceneId and puts its view into that container.
 * container and sceneId are both read during loading, so they must be set before it starts.
 * Refresh callbacks that reach this listener are reported to the app as a skip.
 */
package ads.rewarded.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.SplashAdListener;
import com.tornerel.ads.core.api.model.AdType;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.api.utils.ViewUtil;
import com.tornerel.ads.core.custom.CustomSplash;

import app.ad.cache.AdapterLoader;
import ads.config.LineItem;
import app.ads.sdk.core.impl.base.BaseAd;
import ad.adapter.SplashAdapter;
import app.ad.impcap.ImpController;
import app.listener.BannerListener;
import ads.mediation.AbstractLoader;
import ads.mediation.AdLoadCallback;
import ads.mediation.Mediator;
import app.log.LogMessages;

public class SplashMediator extends BaseAd<SplashAdapter> implements BannerListener {

    public ViewGroup container;
    public String sceneId;

    public SplashMediator(Context context) {
        super(context);
    }

    @Override
    public void onBannerRefreshed(final String sceneId) {
        // Listener calls run on the UI thread. The old-style listener takes precedence; the
        // new-style one is used only when no old listener is set, and it receives the line item
        // matching sceneId.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Exceptions and Errors thrown by listener code are caught and printed, so they do
                // not propagate out of the UI-thread task.
                try {
                    if (mAdListener != null) {
                        if (mAdListener instanceof SplashAdListener) {
                            ((SplashAdListener) mAdListener).onAdSkipped();
                        }
                    } else if (mNewAdListener != null) {
                        ((com.tornerel.ads.core.api.listener.newapi.SplashAdListener) mNewAdListener).onAdSkipped(mAdUnit.findLineItemById(sceneId));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error error) {
                    error.printStackTrace();
                }
            }
        });
    }

    @NonNull
    @Override
    public AdLoadCallback.LoadResult createAdapter(LineItem lineItem) {
        // Checks run in order, and the first one that fails returns a result with only error set,
        // leaving ad null.
        AdLoadCallback.LoadResult result = new AdLoadCallback.LoadResult<>();
        if (lineItem.adType != AdType.Splash) {
            result.error = AdError.INVALID_REQUEST().appendError(LogMessages.startBuilder("LineItem AdType[")
                    .append(lineItem.adType.getName())
                    .append("] Can't Be Used In Splash")
                    .toString());
            return result;
        }
        if (ImpController.getInstance().isImpCapped(lineItem)) {
            result.error = AdError.OVER_IMP_CAP().appendError(lineItem.impCap.toString());
            return result;
        }
        if (ImpController.getInstance().isInPace(lineItem)) {
            result.error = AdError.IN_IMP_PACE().appendError(lineItem.impPace.toString());
            return result;
        }
        // The adapter is kept only if it is a CustomSplash. A null result and any other type both
        // give an error naming the network class, with a different message for each.
        ad.adapter.BaseAd tempAdapter = AdapterLoader.createAdapter(mContext, lineItem);
        if (tempAdapter instanceof CustomSplash) {
            result.ad = tempAdapter;
            CustomSplash ad = (CustomSplash) tempAdapter;
            // The container is handed over when the adapter is created, so a container assigned
            // later never reaches this adapter.
            ad.setContainer(container);
            ad.setNetworkConfigs(mNetworkConfigs);
            ad.setAdConfig(mAdConfig);
        } else {
            result.error = AdError.INVALID_REQUEST().appendError(LogMessages.startBuilder("LineItem[")
                    .append(lineItem.networkClass)
                    .append("]")
                    .append(tempAdapter != null ? " Is Not Splash" : " Create Adapter Failed")
                    .toString());
        }
        return result;
    }

    @Override
    public AdType getAdType() {
        return AdType.Splash;
    }

    /**
     * The cast requires every loader passed here to be a Mediator; it makes this object the
     * loader's listener, so banner callbacks come back to onBannerRefreshed.
     */
    @Override
    public void setMediatorListener(AbstractLoader<SplashAdapter> loader) {
        ((Mediator) loader).listener = this;
    }

    @Override
    public void onAdLoaded() {
        SplashAdapter readyAdapter = getReadyAdapter();
        if (readyAdapter == null) {
            LogUtil.d(TAG, "Adapter is Null");
            return;
        }

        readyAdapter.setSceneId(sceneId);

        final View view = readyAdapter.innerGetAdView();
        // Returning when the view is the container itself stops the container from being added
        // into itself.
        if (view == null || view == container) {
            LogUtil.d(TAG, "View is Null or View is Container");
            return;
        }

        LogUtil.d(TAG, "Add Splash View");
        // The view is detached from any earlier parent first, because addView rejects a child that
        // already has a parent. The container is then cleared so that only this splash view is
        // shown.
        ViewUtil.removeFromParent(view);
        container.removeAllViews();
        container.addView(view);
    }
}
