/*
 * Declares the contract each ad adapter exposes to the mediation layer: status, line item and
 * scene, the inner load, ready and destroy operations, header bidding and its win/loss notices,
 * request ids, versions and listeners. Subclasses must also supply compareTo, since Comparable is
 * declared without an implementation here.
 */
package ad.adapter;

import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.internal.bid.BidLossNotice;
import com.tornerel.ads.core.internal.bid.BidWinNotice;

import app.listener.AdListener2;
import app.listener.HeaderBiddingListener2;

public abstract class BaseAd implements Comparable<BaseAd> {

    /**
     * The status whose timing and state fields the inner load and readiness checks rely on.
     */
    public abstract AdapterStatus getStatus();

    public abstract ILineItem getLineItem();

    public abstract String getSceneId();

    public abstract boolean innerCanLoad();

    public abstract boolean innerLoadAd();

    public abstract boolean innerIsReady();

    public abstract void innerDestroy();

    public abstract Object getNetworkAd();

    public abstract boolean innerCanHeaderBidding();

    public abstract boolean innerHeaderBidding();

    public abstract boolean innerIsHeaderBiddingReady();

    public abstract String getNetworkSdkVersion();

    public abstract String getMediationVersion();

    /**
     * 获取 AdUnitRequestId.
     *
     * @return adUnitReuqestId
     */
    public abstract String getAdUnitRequestId();

    /**
     * 获取 LineItemRequestId.
     *
     * @return lineItemRequestId
     */
    public abstract String getLineItemRequestId();

    public abstract void setAdListener(AdListener2 listener2);

    public abstract void setHeaderBiddingListener(HeaderBiddingListener2 listener2);

    public abstract void innerNotifyHeaderBiddingWin(BidWinNotice bidWinNotice);

    public abstract void innerNotifyHeaderBiddingLoss(BidLossNotice bidLossNotice);

}
