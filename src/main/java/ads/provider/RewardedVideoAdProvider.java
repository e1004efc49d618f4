/*
 * Base for rewarded video providers: its RewardedVideoListener, kept as loadListener, forwards ad
 * close to the RewardedAdEventListener callback unless the request has timed out. destroy marks
 * the provider destroyed, drops the callback and clears timedOut; pause and resume do nothing.
 */
package ads.provider;

import android.content.Context;

import app.core.ThinkLog;
import app.ads.model.ProviderEntity;
import app.ads.listeners.AdCloseCallback;
import ads.provider.listener.RewardedAdEventListener;

public abstract class RewardedVideoAdProvider extends TimedAdProvider<RewardedAdEventListener, AdCloseCallback> {
    public static final ThinkLog LOG7 = ThinkLog.forTag(ThinkLog.xorDecode(""));

    public AdCloseCallback loadListener = new RewardedVideoListener();

    public RewardedVideoAdProvider(Context context, ProviderEntity providerEntity) {
        super(context, providerEntity);
    }

    /**
     * After this, closes are no longer forwarded because callback is null.
     */
    @Override
    public void destroy(Context context) {
        destroyed = true;
        callback = null;
        timedOut = false;
    }

    /**
     * The video pauses and resumes with its activity through the ads SDK's own lifecycle
     * callbacks; the provider has nothing to add.
     */
    public void pause() {
    }

    public void resume() {
    }

    @Override
    public String getAdType() {
        return "RewardedVideo";
    }

    public class RewardedVideoListener extends AdEventListener implements AdCloseCallback {
        @Override
        public void onAdClosed() {
            if (timedOut) {
                LOG7.debug("Request already timeout");
              return;
            }

            // The field is read once into a local, so the null check and the call see the same
            // reference.
            RewardedAdEventListener callback = RewardedVideoAdProvider.this.callback;
            if (callback != null) {
                callback.onAdClosed();
            }
        }
    }
}
