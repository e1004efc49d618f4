// Stand-in for the closed OAID SDK's ConfigurableRomAdapter (renamed com.sdk.oaid): only what app/net/api/CommonUtils
// uses. No vendor id service exists here.
package com.sdk.oaid;

import android.content.Context;

public class ConfigurableRomAdapter implements RomAdapter {
    /**
     * Whether the device offers the system id service this adapter reads; it offers none here.
     */
    public static final Flag supportedFlag = new Flag(false);

    public final Context context;

    public ConfigurableRomAdapter(Context context) {
        this.context = context.getApplicationContext();
    }

    public static class Flag {
        public final boolean value;

        public Flag(boolean value) {
            this.value = value;
        }

        public Boolean getValue() {
            return value;
        }
    }
}
