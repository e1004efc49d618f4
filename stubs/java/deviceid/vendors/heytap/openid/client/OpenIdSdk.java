// Stand-in for the vendor (HeyTap) OpenID client, renamed deviceid.vendors.*: only the members the
// project calls. The vendor's OpenID service does not exist here, so no id is known.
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
