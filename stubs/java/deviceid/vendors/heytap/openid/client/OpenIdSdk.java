// Stand-in for the HeyTap OpenID SDK (deviceid.vendors.heytap, not served by any registry). This
// device has no HeyTap identifier service, so there is no OUID: getOUID gives null.
package deviceid.vendors.heytap.openid.client;

import android.content.Context;

public class OpenIdSdk {
    public static class OpenIdHelper {
        public static final OpenIdHelper instance = new OpenIdHelper();

        public static OpenIdHelper getInstance() {
            return instance;
        }

        public String getOUID(Context context) {
            return null;
        }
    }
}
