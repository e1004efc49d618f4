/*
 * Forwards each received broadcast to a receiver built by the subclass, but only when the ad
 * vendor check in AdConfigHost passes for the context; otherwise the broadcast is logged and
 * dropped.
 */
package com.welvelix.common.ad.proxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ads.config.AdConfigHost;
import app.core.ThinkLog;
import app.log.LogMessages;

public abstract class BaseAdBroadcastReceiver extends BroadcastReceiver {

    public static final ThinkLog logger = ThinkLog.forTag(ThinkLog.xorDecode(""));

    /**
     * Final, so subclasses cannot skip the enabled check. A new original receiver is created for
     * every broadcast, and a null from createOriginalReceiver drops the broadcast.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        logger.debug("OnReceive. AdVendor: null");

        if (!AdConfigHost.isVendorEnabled(context, null)) {
            LogMessages.logInfoToSink("AdProviderChannel is not enabled. Don't create original receiver. AdVendor: ", null, logger);
            return;
        }

        BroadcastReceiver orgBroadcastReceiver = createOriginalReceiver();
        if (orgBroadcastReceiver == null) {
            logger.debug("Original receiver is not created. Don't handle onReceive");
            return;
        }
        orgBroadcastReceiver.onReceive(context, intent);
    }

    public abstract BroadcastReceiver createOriginalReceiver();
}
