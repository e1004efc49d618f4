package com.mintegral.msdk;

/** Stand-in for the Mintegral SDK (com.mintegral.msdk): keys and version. */
public class MIntegralConstans {
    public static final String SDK_VERSION = "standin";
    public static final String PLACEMENT_ID = "placement_id";
}
