/*
 * Keeps a static registry of live Mobrain ads: each ad registers a GetAdInfoListener that reports
 * the platform id, slot id and line item request id behind it, and unRegisterGetAdInfoListener
 * takes it out. registerEventCallback only flips a static flag and logs once.
 */
package com.tornerel.ads.mediation.helper;

import com.tornerel.ads.core.api.utils.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the Mobrain ads that are alive, each able to say which network and slot served it and
 * under which line item request.
 */
public class MobrainEventCallback {
    public static final String TAG = "MobrainEventCallback";

    public interface GetAdInfoListener {
        int getAdNetworkPlatformId();

        String getAdNetworkRitId();

        String getLineItemRequestId();
    }

    /**
     * The list is copy-on-write, so code walking it sees a fixed snapshot while ads are added or
     * removed.
     */
    public static final List<GetAdInfoListener> sListeners = new CopyOnWriteArrayList<>();
    public static boolean sRegistered;

    public static synchronized void registerEventCallback() {
        if (!sRegistered) {
            sRegistered = true;
            LogUtil.d(TAG, "registerEventCallback");
        }
    }

    public static void registerGetAdInfoListener(GetAdInfoListener listener) {
        // A listener already in the list is not added again.
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void unRegisterGetAdInfoListener(GetAdInfoListener listener) {
        if (listener != null) {
            sListeners.remove(listener);
        }
    }
}
