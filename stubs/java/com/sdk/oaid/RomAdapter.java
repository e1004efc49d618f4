// Stand-in for the OAID SDK's per-ROM identifier adapter type (com.sdk.oaid, not served by any
// registry). The adapters here reach no vendor service.
package com.sdk.oaid;

public interface RomAdapter {
}
