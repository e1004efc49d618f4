/*
 * Declares the SDK's entry surface: init with a context and app id, release, and switches for
 * logging, consent, test and debug modes, segment, line item filter and network configs, most
 * paired with a getter. It also declares the debug page, the back-press hook, user ids and event
 * callback registration. It has no behavior of its own; implementations keep the state these
 * setters write.
 */
package com.tornerel.ads.core.internal.framework;

import android.app.Activity;
import android.content.Context;

import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.api.model.Network;
import com.tornerel.ads.core.api.requestfilter.LineItemFilter;
import com.tornerel.ads.core.api.segment.Segment;
import com.tornerel.ads.core.api.tracker.custom.EventCallback;

/**
 * The SDK as the app and the core see it: start-up, settings and the state they read.
 */
public interface IFramework {

    int getVersionCode();

    void init(Context context, String appId);

    void release();

    void setLogEnable(boolean logEnable);

    void setGdprConsent(boolean gdprConsent);

    void setSegment(Segment segment);

    void setLineItemFilter(LineItemFilter lineItemFilter);

    void setGlobalNetworkConfigs(NetworkConfigs networkConfigs);

    void setTestMode(boolean testMode);

    /**
     * There are two test-mode and two debug-mode setters: one takes only a flag, the other a
     * network with it, while the matching getters ask per network.
     */
    void setNetworkTestMode(boolean networkTestMode);

    void setNetworkDebugMode(boolean debugMode);

    void setNetworkTestMode(Network network, boolean enable);

    void setNetworkDebugMode(Network network, boolean enable);

    void setTestServer(String server);

    void setDownloadConfirmNetwork(int downloadConfirmNetwork);

    Context getContext();

    String getAppId();

    LineItemFilter getLineItemFilter();

    NetworkConfigs getGlobalNetworkConfigs();

    Segment getSegment();

    boolean isGdprConsent();

    boolean isTestMode();

    boolean isNetworkTestMode(Network network);

    boolean isNetworkDebugMode(Network network);

    String getTestServer();

    boolean isLogEnable();

    boolean isInited();

    int getDownloadConfirmNetwork();

    void showDebugPage();

    void onBackPressed(Activity activity);

    String getUid();

    String getOAID();

    void registerEventCallback(EventCallback eventCallback);

    void unRegisterEventCallback(EventCallback eventCallback);
}
