package com.bytedance.msdk.api;

/** Stand-in for the ByteDance mediation SDK (com.bytedance.msdk): a splash backfill network. */
public abstract class TTNetworkRequestInfo {

    public abstract int getAdNetworkFlatFromId();

    public abstract String getAdNetworkSlotId();

    public abstract String getAppId();
}
