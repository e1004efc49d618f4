// Stand-in for the Udesk customer-service SDK (cn.udesk, not served by any registry; its chat
// service can't be had). entryChat opens no chat: there is no Udesk service here, so it refuses.
package cn.udesk;

import android.content.Context;

import cn.udesk.config.UdeskConfig;

public class UdeskSDKManager {
    private static final UdeskSDKManager INSTANCE = new UdeskSDKManager();

    public static UdeskSDKManager getInstance() {
        return INSTANCE;
    }

    public void entryChat(Context context, UdeskConfig config, String sdkToken) {
        throw new IllegalStateException("No Udesk chat service on this device");
    }
}
