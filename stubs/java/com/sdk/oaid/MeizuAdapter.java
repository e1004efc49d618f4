// Stand-in for the closed OAID SDK's MeizuAdapter (renamed com.sdk.oaid): only what app/net/api/CommonUtils
// uses. No vendor id service exists here.
package com.sdk.oaid;

public class MeizuAdapter implements RomAdapter {
}
