// Stand-in for the Udesk customer-service SDK's chat config (cn.udesk, not served by any registry):
// the user info an app hands to the chat.
package cn.udesk.config;

import java.util.HashMap;
import java.util.Map;

public class UdeskConfig {
    public final Map<String, String> defaultUserInfo;

    UdeskConfig(Map<String, String> defaultUserInfo) {
        this.defaultUserInfo = defaultUserInfo;
    }

    public static class Builder {
        private Map<String, String> defaultUserInfo = new HashMap<>();

        public Builder setDefaultUserInfo(Map<String, String> info) {
            defaultUserInfo = new HashMap<>(info);
            return this;
        }

        public UdeskConfig build() {
            return new UdeskConfig(defaultUserInfo);
        }
    }
}
