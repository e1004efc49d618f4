// Stand-in for the closed OAID SDK's OnePlusAdapter (renamed com.sdk.oaid): only what app/net/api/CommonUtils
// uses. No vendor id service exists here.
package com.sdk.oaid;

public class OnePlusAdapter implements RomAdapter {
    public final RomAdapter fallback;

    public OnePlusAdapter() {
        this(null);
    }

    public OnePlusAdapter(RomAdapter fallback) {
        this.fallback = fallback;
    }
}
