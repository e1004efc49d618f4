// Stand-in for the OAID SDK's VivoAdapter (com.sdk.oaid, not served by any registry): a ROM adapter
// that reaches no vendor identifier service.
package com.sdk.oaid;

public class VivoAdapter implements RomAdapter {
}
