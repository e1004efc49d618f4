/*
 * Provides the handler for a dynamic proxy that stands in for a service object. Calls to the one
 * named method return a shared WifiInfo whose mMacAddress is set to an empty string, and every
 * other call is forwarded to the real target. originalService keeps the real service so
 * AgreeClickListener can put it back.
 */
package privacy.policy.hook;

import android.net.wifi.WifiInfo;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class MacAddressHook {

    public static WifiInfo fakeWifiInfo;
    public static Object originalService;

    public static class WifiInfoHandler implements InvocationHandler {

        public final String methodName;
        public final String tag;
        public Object target;

        public WifiInfoHandler(String tag, String methodName, Object target) {
            this.target = target;
            this.methodName = methodName;
            this.tag = tag;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (methodName.equals(method.getName())) {
                if (fakeWifiInfo != null) {
                    return fakeWifiInfo;
                } else {
                    WifiInfo wifiInfo = null;
                    try {
                        // If building or patching fails, the error is logged and fakeWifiInfo
                        // stays null, so the next matching call tries again.
                        wifiInfo = WifiInfo.class.newInstance();
                        Field mMacAddressField = WifiInfo.class.getDeclaredField("mMacAddress");
                        mMacAddressField.setAccessible(true);
                        mMacAddressField.set(wifiInfo, "");
                        fakeWifiInfo = wifiInfo;
                    } catch (Exception e) {
                        Log.e(tag, "WifiInfo error:" + e.getMessage());
                    }
                    return wifiInfo;
                }
            }
            // Forwarding uses the handler's target, not the proxy, so the call is not routed back
            // through this handler.
            return method.invoke(target, args);
        }
    }
}
