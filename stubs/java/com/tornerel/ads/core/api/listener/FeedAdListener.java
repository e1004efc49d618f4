// Stand-in for the closed ad-mediation SDK's FeedAdListener (com.tornerel, renamed): only the
// member LogMessages calls.
package com.tornerel.ads.core.api.listener;

public interface FeedAdListener {
    void onAdFailedToLoad(AdError adError);
}
