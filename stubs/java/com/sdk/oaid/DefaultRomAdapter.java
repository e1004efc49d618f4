// Stand-in for the OAID SDK's DefaultRomAdapter (com.sdk.oaid, not served by any registry): a ROM adapter
// that reaches no vendor identifier service.
package com.sdk.oaid;

public class DefaultRomAdapter implements RomAdapter {
}
