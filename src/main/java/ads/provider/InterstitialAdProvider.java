/*
 * Timed provider for interstitial ads, reported as "Interstitial". Its listener adds close
 * handling to the request, load, error and click handling inherited from
 * TimedAdProvider.AdEventListener.
 */
package ads.provider;

import android.content.Context;

import app.core.ThinkLog;
import app.ads.model.ProviderEntity;
import ads.provider.listener.RewardedListener;
import app.ads.listeners.AdCloseListener;

public abstract class InterstitialAdProvider extends TimedAdProvider<RewardedListener, AdCloseListener> {
    public static final ThinkLog LOG = ThinkLog.forTag(ThinkLog.xorDecode(""));
    /**
     * Inner-class listener bound to this provider, so its events update this instance's timer,
     * tracking and callback.
     */
    public AdCloseListener listener = new InterstitialEventListener();

    public InterstitialAdProvider(Context context, ProviderEntity adUnit) {
        super(context, adUnit);
    }

    @Override
    public String getAdType() {
        return "Interstitial";
    }

    /**
     * A close obeys the same timeout rule as the other events. After a timeout it is only logged,
     * and with no callback it is dropped.
     */
    public class InterstitialEventListener extends TimedAdProvider<RewardedListener, AdCloseListener>.AdEventListener implements AdCloseListener {
        @Override
        public void onAdClosed() {
            if (InterstitialAdProvider.this.timedOut) {
                InterstitialAdProvider.LOG.debug("Request already timeout");
            } else if (InterstitialAdProvider.this.callback != null) {
                InterstitialAdProvider.this.callback.onAdClosed();
            }
        }
    }
}
