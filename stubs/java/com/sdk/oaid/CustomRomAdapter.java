// Stand-in for the closed OAID SDK's CustomRomAdapter (renamed com.sdk.oaid): only what app/net/api/CommonUtils
// uses. No vendor id service exists here.
package com.sdk.oaid;

import java.lang.reflect.Method;

public class CustomRomAdapter implements RomAdapter {
    /**
     * A provider the app registered: the object, its class and the method that returns the id.
     */
    public static Object sourceInstance;
    public static Class<?> sourceClass;
    public static Method sourceMethod;
}
