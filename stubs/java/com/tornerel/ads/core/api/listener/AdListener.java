// Stand-in for the closed ad-mediation SDK's AdListener (com.tornerel, renamed): only the member
// LogMessages calls.
package com.tornerel.ads.core.api.listener;

public interface AdListener {
    void onAdFailedToLoad(AdError adError);
}
