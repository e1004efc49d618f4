// Stand-in for the vendor (vivo) OAID client, renamed deviceid.vendors.*: only the members the
// project calls. The vendor's identifier service does not exist here, so no id is known.
package deviceid.vendors.vivo.identifier.client;

import android.content.Context;

public class OaidHelper {
    public static OaidHelper from(Context context) {
        return new OaidHelper();
    }

    public String getOaid() {
        return null;
    }
}
