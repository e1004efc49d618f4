// Stand-in for the OAID SDK's OnePlus/OPPO adapter (com.sdk.oaid, not served by any registry):
// it may wrap another adapter to fall back on, and reaches no vendor identifier service.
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
