// Stand-in for the closed OAID SDK's DefaultRomAdapter (renamed com.sdk.oaid): only what app/net/api/CommonUtils
// uses. No vendor id service exists here.
package com.sdk.oaid;

public class DefaultRomAdapter implements RomAdapter {
}
