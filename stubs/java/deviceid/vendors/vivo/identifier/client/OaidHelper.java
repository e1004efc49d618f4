// Stand-in for the vivo identifier SDK's OAID client (deviceid.vendors.vivo, not served by any
// registry). This device has no vivo identifier service, so there is no OAID: getOaid gives null.
package deviceid.vendors.vivo.identifier.client;

import android.content.Context;

public class OaidHelper {
    public final Context context;

    public OaidHelper(Context context) {
        this.context = context;
    }

    public static OaidHelper from(Context context) {
        return new OaidHelper(context);
    }

    public String getOaid() {
        return null;
    }
}
