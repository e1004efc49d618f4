/*
 * getUid returns the stored id and makes a new random UUID only when none is stored or the stored
 * one is empty, then saves it. The method is synchronized on the class, so concurrent first calls
 * agree on one id.
 */
package sdk.ads.core.internal.main.sync;

import android.content.Context;
import android.text.TextUtils;

import com.tornerel.ads.core.internal.utils.SpUtil;

import java.util.UUID;

/**
 * The install's ad user id: made once as a random UUID and kept under "uuid" in the SDK
 * preferences, where the config request and the event reporter read it.
 */
public class UidProvider {
    public static synchronized String getUid(Context context) {
        String uid = SpUtil.getDefault().getString("uuid");
        if (TextUtils.isEmpty(uid)) {
            uid = UUID.randomUUID().toString();
            SpUtil.getDefault().putString("uuid", uid);
        }
        return uid;
    }
}
