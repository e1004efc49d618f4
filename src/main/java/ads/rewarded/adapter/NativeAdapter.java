/*
 * Mediates a native-only placement. createAdapter accepts only Native line items that pass the
 * impression-cap and pacing checks, and configures each resulting CustomNative with the layout
 * fields and configs. The getAdView overloads turn the ready adapter into a View and remember it
 * in cachedAdapter. A later call with no ready adapter can then render that cached adapter again.
 */
package ads.rewarded.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.tornerel.ads.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.tornerel.ads.core.api.ad.nativead.layout.MultiStyleNativeAdLayout;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.AdType;
import com.tornerel.ads.core.custom.CustomNative;

import ad.adapter.AbstractNativeAd;
import app.ads.sdk.core.impl.base.BaseAd;
import ads.config.LineItem;
import ads.mediation.AbstractLoader;
import ads.mediation.AdLoadCallback.LoadResult;
import ads.mediation.Mediator;
import app.ad.cache.AdapterLoader;
import app.ad.impcap.ImpController;
import app.log.LogMessages;

@Deprecated
public class NativeAdapter extends BaseAd<AbstractNativeAd> {

    public NativeAdapter(Context context) {
        super(context);
    }

    @Override
    public AdType getAdType() {
        return AdType.Native;
    }

    @Override
    public void setMediatorListener(AbstractLoader<AbstractNativeAd> loader) {
        ((Mediator) loader).listener = this;
    }

    /**
     * A null context falls back to the adapter's own mContext. A ready adapter replaces
     * cachedAdapter before it renders. When none is ready, the cached adapter renders again, and
     * null is returned only when neither exists.
     */
    public View getAdView(Context context) {
        if (context == null) {
            context = mContext;
        }
        AbstractNativeAd adapter = getReadyAdapter();
        if (adapter != null) {
            cachedAdapter = adapter;
            return adapter.innerGetAdView(context);
        } else {
            // 没有就绪的 adapter 时复用上一次的
            if (cachedAdapter != null) {
                return cachedAdapter.innerGetAdView(context);
            }
        }
        return null;
    }

    /**
     * Follows the same fallback rules as getAdView(Context) and passes the given layout through
     * unchanged, even when it is null.
     */
    public View getAdView(Context context, NativeAdLayout nativeAdLayout) {

        if (context == null) {
            context = mContext;
        }
        AbstractNativeAd adapter = getReadyAdapter();
        if (adapter != null) {
            cachedAdapter = adapter;
            return adapter.innerGetAdView(context, nativeAdLayout);

        } else {
            if (cachedAdapter != null) {
                return cachedAdapter.innerGetAdView(context, nativeAdLayout);
            }
        }
        return null;
    }

    @Override
    @NonNull
    public LoadResult createAdapter(LineItem lineItem) {
        LoadResult loadResult = new LoadResult<>();

        if (lineItem.adType != AdType.Native) {
            loadResult.error = AdError
                                       .INVALID_REQUEST()
                                       .appendError(LogMessages.startBuilder("LineItem AdType[")
                                                               .append(lineItem.adType
                                                                               .getName())
                                                               .append("] Can't Be Used In Native")
                                                               .toString());
        } else if (ImpController.getInstance()
                                .isImpCapped(lineItem)) {
            loadResult.error = AdError.OVER_IMP_CAP()
                                      .appendError(lineItem.impCap
                                                           .toString());
        } else if (ImpController.getInstance()
                                .isInPace(lineItem)) {
            loadResult.error = AdError.IN_IMP_PACE()
                                      .appendError(lineItem.impPace
                                                           .toString());
        } else {
            ad.adapter.BaseAd baseAd = AdapterLoader.createAdapter(mContext, lineItem);
            if (baseAd instanceof CustomNative) {
                loadResult.ad = baseAd;

                CustomNative baseNativeAd = (CustomNative) baseAd;
                baseNativeAd.setNativeAdLayout(nativeAdLayout);
                baseNativeAd.setNativeAdLayout(layoutPolicy);
                baseNativeAd.setNativeAdLayout(multiStyleLayout);
                baseNativeAd.setNetworkConfigs(mNetworkConfigs);
                baseNativeAd.setAdConfig(mAdConfig);
            } else {
                loadResult.error = AdError.INVALID_REQUEST()
                                          .appendError(LogMessages
                                                               .startBuilder("LineItem[")
                                                               .append(lineItem.networkClass)
                                                               .append("]")
                                                               .append((baseAd != null) ? " Is Not Native" : " Create Adapter Failed")
                                                               .toString());
            }
        }
        return loadResult;
    }

    /**
     * Read only when createAdapter configures a new CustomNative, so assign these before loading.
     */
    public NativeAdLayout nativeAdLayout;
    public INativeAdLayoutPolicy layoutPolicy;
    public MultiStyleNativeAdLayout multiStyleLayout;

    /**
     * The last adapter a getAdView call rendered, reused when nothing is ready. This class never
     * clears it.
     */
    public AbstractNativeAd cachedAdapter;
}
