/*
 * Adapts a feed list network with several forms to the feed list adapter API by delegation. The
 * constructor asks the subclass for a form once and gives it this adapter's header bidding
 * listener. loadAd and headerBidding copy the current ad config and network configs into the form
 * before starting it, and the view, data and bid calls are passed straight through. When no form
 * was created, every call returns a neutral value or reports an INVALID_REQUEST error to the
 * matching listener.
 */
package com.tornerel.ads.core.custom.multi;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedData;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.custom.CustomFeedList;
import com.tornerel.ads.core.custom.base.BaseFeedList;
import com.tornerel.ads.core.internal.bid.BidLossNotice;
import com.tornerel.ads.core.internal.bid.BidWinNotice;

import java.util.ArrayList;
import java.util.List;

/**
 * A feed list adapter whose network has several forms: createFeedList picks the form for the line
 * item once, and every call is handed to it. Without a form the load fails.
 */
public abstract class CustomMultiFeedList<T> extends CustomFeedList<T> {

    public BaseFeedList<T> mFeedList;

    public CustomMultiFeedList(Context context, ILineItem lineItem) {
        super(context, lineItem);
        // Called from this constructor, so a subclass's own fields are not yet initialised when
        // createFeedList runs; it must work from its arguments.
        mFeedList = createFeedList(context, lineItem);
        if (mFeedList != null) {
            mFeedList.setHeaderBiddingListener(getHeaderBiddingListener());
        }
    }

    @Nullable
    public abstract BaseFeedList<T> createFeedList(Context context, ILineItem lineItem);

    @Override
    public void loadAd() {
        if (mFeedList == null) {
            getFeedAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError("Unsupported FeedList Mode"));
            return;
        }
        // Configs are copied on each load, not once in the constructor, so the form sees values
        // set on the adapter after construction.
        mFeedList.setAdConfig(getAdConfig());
        mFeedList.setNetworkConfigs(getNetworkConfigs());
        // The number of feeds to request comes from this adapter.
        mFeedList.loadAd(getCount());
    }

    @Override
    public void headerBidding() {
        if (mFeedList == null) {
            // A missing form fails the bid rather than the load, through the header bidding
            // listener.
            getHeaderBiddingListener().onBidFailed(AdError.INVALID_REQUEST().appendError("Unsupported FeedList Mode"));
            return;
        }
        mFeedList.setAdConfig(getAdConfig());
        mFeedList.setNetworkConfigs(getNetworkConfigs());
        mFeedList.headerBidding();
    }

    @Override
    public boolean isReady() {
        return mFeedList != null && mFeedList.isReady();
    }

    @Override
    public List<Feed<T>> getFeedList() {
        // Passes this adapter to the form; with no form an empty list is returned, never null.
        return mFeedList != null ? mFeedList.getFeedList(this) : new ArrayList<Feed<T>>();
    }

    @Override
    public FeedData getFeedData(T originData) {
        return mFeedList != null ? mFeedList.getFeedData(originData) : super.getFeedData(originData);
    }

    @Override
    public FeedType getFeedType(@NonNull T originData) {
        return mFeedList != null ? mFeedList.getFeedType(originData) : super.getFeedType(originData);
    }

    @Override
    public View getView(@NonNull T originData, FeedType feedType, NativeAdLayout nativeAdLayout) {
        return mFeedList != null ? mFeedList.getView(originData, feedType, nativeAdLayout) : null;
    }

    @Override
    public void notifyHeaderBiddingWin(BidWinNotice notice) {
        if (mFeedList != null) {
            mFeedList.notifyHeaderBiddingWin(notice);
        }
    }

    @Override
    public void notifyHeaderBiddingLoss(BidLossNotice notice) {
        if (mFeedList != null) {
            mFeedList.notifyHeaderBiddingLoss(notice);
        }
    }

    @Override
    public void destroy() {
        if (mFeedList != null) {
            mFeedList.destroy();
        }
    }
}
