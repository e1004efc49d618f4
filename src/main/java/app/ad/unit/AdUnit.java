/*
 * Declares what a mediated ad unit offers callers: setting its id, network configs and line-item
 * filter, muting, loading, querying ready and loading state, and reading its adapter list, which
 * may be null.
 */
package app.ad.unit;

import androidx.annotation.Nullable;

import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.api.requestfilter.LineItemFilter;

import ad.adapter.BaseAd;

import java.util.List;

public interface AdUnit {
   void setAdUnitId(String adUnitId);

   void loadAd();

   boolean isReady();

   boolean isLoading();

   @Nullable
   List<BaseAd> getRaList();

   void setNetworkConfigs(NetworkConfigs configs);

   void setLineItemFilter(LineItemFilter filter);

   void setMuted(boolean muted);
}
