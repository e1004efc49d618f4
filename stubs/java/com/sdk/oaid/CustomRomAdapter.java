// Stand-in for the OAID SDK's app-supplied adapter (com.sdk.oaid, not served by any registry): it
// is used only when the app has set the identifier source object, class and method.
package com.sdk.oaid;

public class CustomRomAdapter implements RomAdapter {
    public static Object sourceInstance;
    public static Class<?> sourceClass;
    public static String sourceMethod;
}
