/*
 * Adapts feed ad events to the owning FeedAdProvider. Clicks, loads and load failures go to the
 * owner's load listener, shows go to its trackShow, and closes go to its callback unless the
 * request has already timed out. Each log line also carries the feed's title and body when the
 * event supplies a feed.
 */
package app.ads.provider2;

import androidx.annotation.Nullable;

import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.newapi.FeedAdListener;
import com.tornerel.ads.core.api.model.ILineItem;

import ads.provider.AdProviderBase;
import ads.provider.NativeAdProvider;
import ads.provider.listener.NativeAdEventListener;

public class ModooPlayFeedAdListener extends FeedAdListener {

    public final FeedAdProvider owner;

    public ModooPlayFeedAdListener(FeedAdProvider owner) {
        this.owner = owner;
    }

    /**
     * Builds the log suffix; a null feed gives ", Feed is null", so logging never dereferences a
     * missing feed.
     */
    public final String buildFeedInfo(Feed feed) {
        String str;
        if (feed != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(", Feed Title: ");
            builder.append(feed.getFeedData().getTitle());
            builder.append(", Body: ");
            builder.append(feed.getFeedData().getBody());
            str = builder.toString();
        } else {
            str = ", Feed is null";
        }

        return str;
    }

    @Override
    public void onAdClicked(ILineItem item, @Nullable Feed feed) {
        FeedAdProvider.LOG6.debug("onAdClicked: " + item.getName() + this.buildFeedInfo(feed));
        ((NativeAdProvider.LoadListener)this.owner.loadListener).onClicked();
    }

    @Override
    public void onAdClosed(ILineItem item, @Nullable Feed feed) {
        FeedAdProvider.LOG6.debug("onAdClosed: " + item.getName() + this.buildFeedInfo(feed));
        AdProviderBase provider = this.owner;
        // Once the request has timed out, the close is only logged, which keeps the callback from
        // hearing about an abandoned request.
        if (provider.timedOut) {
            NativeAdProvider.LOG5.debug("Request already timeout");
        } else if (provider.callback != null) {
            NativeAdEventListener callback = (NativeAdEventListener)provider.callback;
            callback.onAdClosed();
        }

    }

    @Override
    public void onAdFailedToLoad(AdError error) {
        FeedAdProvider.LOG6.error("onAdFailedToLoad: " + error.getCode() + " " + error.getMessage());
        ((NativeAdProvider.LoadListener)this.owner.loadListener).onError(error.getMessage());
    }

    @Override
    public void onAdLoaded(ILineItem item) {
        FeedAdProvider.LOG6.debug("onAdLoaded: " + item.getName());
        ((NativeAdProvider.LoadListener)this.owner.loadListener).onLoaded();
    }

    @Override
    public void onAdShown(ILineItem item, @Nullable Feed feed) {
        FeedAdProvider.LOG6.debug("" + item.getName() + this.buildFeedInfo(feed));
        // Counting the show is left to the owner's trackShow.
        this.owner.trackShow();
    }
}
