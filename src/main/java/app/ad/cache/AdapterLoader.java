/*
 * Builds ad network adapter objects by reflection from the class name held in a line item.
 * Resolved classes are cached, so each name is looked up only once after it first succeeds.
 */
package app.ad.cache;

import android.content.Context;

import ad.adapter.BaseAd;
import ads.config.LineItem;

import com.tornerel.ads.core.api.model.ILineItem;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class AdapterLoader {
    public static HashMap<String, Class<?>> classCache;

    static {
        classCache = new HashMap<>();
    }

    /**
     * Synchronized so the shared class map is read and written by one thread at a time. Only names
     * starting with the com.tornerel.ads prefix are loaded; any other name leaves cls null, and
     * the method returns null. The class needs a public constructor taking Context and ILineItem.
     * Any exception or error raised while loading or constructing is printed and swallowed, and
     * null is returned.
     */
    public static synchronized BaseAd createAdapter(Context context, LineItem lineItem) {
        BaseAd baseAd = null;
        String clsName = lineItem.networkClass;
        Class<?> cls = classCache.get(clsName);
        if (cls == null) {
            try {
                if (clsName.startsWith("com.tornerel.ads")) {
                    cls = Class.forName(clsName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
            // Failed lookups are not stored, so an unresolvable name is tried again on every call.
            if (cls != null) {
                classCache.put(clsName, cls);
            }
        }
        if (cls != null) {
            try {
                Constructor<?> constructor = cls.getConstructor(Context.class, ILineItem.class);
                baseAd = (BaseAd) constructor.newInstance(context, lineItem);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
        return baseAd;
    }
}
