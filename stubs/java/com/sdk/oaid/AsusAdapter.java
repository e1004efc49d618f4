// Stand-in for the OAID SDK's AsusAdapter (com.sdk.oaid, not served by any registry): a ROM adapter
// that reaches no vendor identifier service.
package com.sdk.oaid;

public class AsusAdapter implements RomAdapter {
}
