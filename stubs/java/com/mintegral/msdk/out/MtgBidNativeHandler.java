package com.mintegral.msdk.out;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Mintegral SDK (com.mintegral.msdk): native ads loaded from a bid. */
public class MtgBidNativeHandler extends MtgNativeHandler {

    public MtgBidNativeHandler(Map<String, Object> properties, Context context) {
        super(properties, context);
    }

    public static Map<String, Object> getNativeProperties(String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("unit_id", unitId);
        return properties;
    }

    /**
     * The bid token is ignored; this loads placeholder campaigns just as load() does.
     */
    public void bidLoad(String bidToken) {
        load();
    }

    public void bidRelease() {
        release();
    }
}
