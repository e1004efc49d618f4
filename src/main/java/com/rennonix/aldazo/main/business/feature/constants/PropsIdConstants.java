/*
 * Holds the ids of the four default props that UserAssetsManager seeds, and against which it
 * matches PropsInfo entries with equals.
 */
package com.rennonix.aldazo.main.business.feature.constants;

public final class PropsIdConstants {

    public final static String PROPS_GOLD_COIN_ID = "gold_coin";
    public final static String PROPS_DIAMOND_ID = "diamond";
    public final static String PROPS_TIP_ID = "tip";
    public final static String PROPS_PAINT_BUCKET_ID = "paint_bucket";

}
