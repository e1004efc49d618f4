/*
 * Ad view that carries a listener for being shown and closed. This class only stores and returns
 * the listener and never calls it itself.
 */
package ads.vast.display;

import android.content.Context;

import lib.adsdk.main.core.ads.vast.common.BaseAdView;

public class ShownAdView extends BaseAdView {

    public ShownAdListener adShownListener;

    public ShownAdView(Context context) {
        super(context);
    }

    public ShownAdListener getAdShownListener() {
        return adShownListener;
    }

    public void setAdShownListener(ShownAdListener adShownListener) {
        this.adShownListener = adShownListener;
    }

    public interface ShownAdListener {
        void onShown();

        void onClose();
    }
}
