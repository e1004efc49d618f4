/*
 * Runs mediated loading for an interstitial ad unit. createAdapter screens each line item for ad
 * type, impression cap and pacing before building a CustomInterstitial adapter with this loader's
 * network and ad configs. Playback events from the adapter return through the FullScreenListener
 * methods. These post to the UI thread and notify whichever inherited listener implements the
 * interstitial listener type, checking the older API first.
 */
package ads.rewarded.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.InterstitialAdListener;
import com.tornerel.ads.core.api.model.AdType;
import com.tornerel.ads.core.custom.CustomInterstitial;

import ads.config.LineItem;
import ads.mediation.AbstractLoader;
import ads.mediation.AdLoadCallback;
import ads.mediation.Mediator;

import app.ad.cache.AdapterLoader;
import app.ad.impcap.ImpController;
import app.listener.FullScreenListener;
import app.log.LogMessages;

import ad.adapter.BaseAd;
import ad.adapter.InterstitialAdapter;

public class InterstitialLoader extends app.ads.sdk.core.impl.base.BaseAd<InterstitialAdapter> implements FullScreenListener {
    public InterstitialLoader(Context context) {
        super(context);
    }

    /**
     * An ad becoming ready is forwarded as onVideoStarted. A listener that is not an interstitial
     * listener of either API is skipped silently. Thrown exceptions or errors are printed rather
     * than propagated.
     */
    @Override
    public void onAdReady(String lineItemId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (InterstitialLoader.this.mAdListener instanceof InterstitialAdListener) {
                        ((InterstitialAdListener) InterstitialLoader.this.mAdListener).onVideoStarted();
                    } else if (InterstitialLoader.this.mNewAdListener instanceof com.tornerel.ads.core.api.listener.newapi.InterstitialAdListener) {
                        ((com.tornerel.ads.core.api.listener.newapi.InterstitialAdListener) InterstitialLoader.this.mNewAdListener).onVideoStarted(InterstitialLoader.this.mAdUnit.findLineItemById(lineItemId));
                    }
                } catch (Exception | Error exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    /**
     * Expiry is forwarded as onVideoCompleted. The newer-API listener also gets the LineItem
     * looked up by id in mAdUnit.
     */
    @Override
    public void onAdExpired(String lineItemId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (InterstitialLoader.this.mAdListener instanceof InterstitialAdListener) {
                        ((InterstitialAdListener) InterstitialLoader.this.mAdListener).onVideoCompleted();
                    } else if (InterstitialLoader.this.mNewAdListener instanceof com.tornerel.ads.core.api.listener.newapi.InterstitialAdListener) {
                        ((com.tornerel.ads.core.api.listener.newapi.InterstitialAdListener) InterstitialLoader.this.mNewAdListener).onVideoCompleted(InterstitialLoader.this.mAdUnit.findLineItemById(lineItemId));
                    }
                } catch (Exception | Error exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns a result holding either the adapter or an error. The cap is checked before the pace,
     * so an item over both reports OVER_IMP_CAP with the cap appended. A Banner line item fails
     * with INVALID_REQUEST naming its type.
     */
    @Override
    @NonNull
    public AdLoadCallback.LoadResult createAdapter(LineItem lineItem) {
        AdLoadCallback.LoadResult loadResult = new AdLoadCallback.LoadResult<>();
        if (lineItem.adType == AdType.Interstitial) {
            if (ImpController.getInstance().isImpCapped(lineItem)) {
                loadResult.error = AdError.OVER_IMP_CAP().appendError(lineItem.impCap.toString());
            } else if (ImpController.getInstance().isInPace(lineItem)) {
                loadResult.error = AdError.IN_IMP_PACE().appendError(lineItem.impPace.toString());
            } else {
                // A null adapter yields " Create Adapter Failed", and an adapter of another kind
                // yields " Is Not Interstitial".
                BaseAd adapter = AdapterLoader.createAdapter(this.mContext, lineItem);
                if (adapter instanceof CustomInterstitial) {
                    loadResult.ad = adapter;
                    CustomInterstitial interstitial = (CustomInterstitial) adapter;
                    interstitial.setNetworkConfigs(this.mNetworkConfigs);
                    interstitial.setAdConfig(this.mAdConfig);
                } else {
                    loadResult.error = AdError.INVALID_REQUEST()
                            .appendError(LogMessages.startBuilder("LineItem[").append(lineItem.networkClass).append("]")
                            .append(adapter != null ? " Is Not Interstitial" : " Create Adapter Failed").toString());
                }
            }
        } else {
            loadResult.error = AdError.INVALID_REQUEST()
                    .appendError(LogMessages.startBuilder("LineItem AdType[").append(lineItem.adType.getName())
                    .append("] Can't Be Used In Interstitial").toString());
        }
        return loadResult;
    }

    @Override
    public AdType getAdType() {
        return AdType.Interstitial;
    }

    /**
     * Unlike the feed loader, this sets the Mediator's listener field. A loader that is not a
     * Mediator makes the cast throw ClassCastException.
     */
    @Override
    public void setMediatorListener(AbstractLoader<InterstitialAdapter> loader) {
        ((Mediator) loader).listener = this;
    }
}
