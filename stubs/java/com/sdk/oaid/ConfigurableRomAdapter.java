// Stand-in for the OAID SDK's adapter for ROMs with the configurable identifier service
// (com.sdk.oaid, not served by any registry). This device has no such service, so the flag reads
// false.
package com.sdk.oaid;

import android.content.Context;

public class ConfigurableRomAdapter implements RomAdapter {
    public static final Flag supportedFlag = new Flag();

    public final Context context;

    public ConfigurableRomAdapter(Context context) {
        this.context = context;
    }

    public static class Flag {
        public Boolean getValue() {
            return Boolean.FALSE;
        }
    }
}
