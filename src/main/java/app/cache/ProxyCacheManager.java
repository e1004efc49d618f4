/*
 * Keeps one process-wide instance, created lazily with double-checked locking, and one cache
 * object that init builds on its first call. init works from the application context rather than
 * the context it is given, so the stored objects do not hold on to a shorter-lived context. Later
 * calls do nothing once the cache field is set. Callers must call init before reading cache, which
 * stays null until then.
 */
package app.cache;

import android.content.Context;

import e.h.a.c_2;
import e.h.a.f_2;
import e.h.a.q;
import e.h.a.r.e_2;
import e.h.a.r.g_2;

import java.io.File;

public class ProxyCacheManager {
    public static ProxyCacheManager instance;
    public f_2 cache;

    public static ProxyCacheManager getInstance() {
        if (instance == null) {
            synchronized (ProxyCacheManager.class) {
                if (instance == null) {
                    instance = new ProxyCacheManager();
                }
            }
        }
        return instance;
    }

    public final void init(Context context) {
        // This null check is the only guard, so a second init call keeps the first object even if
        // given a different context.
        if (this.cache == null) {
            Context applicationContext = context.getApplicationContext();
            e.h.a.t.a_2 contextHelper = new e.h.a.t.a_2(applicationContext);
            File cacheDir = q.a(applicationContext);
            new g_2(536870912L);
            e_2 fileNaming = new e_2();
            e.h.a.s.a_2 infoStore = new e.h.a.s.a_2();
            new e.h.a.r.f_2(10);
            // 104857600 equals 100 × 1024 × 1024. It is the number passed to the object that goes
            // into the cache constructor.
            g_2 sizeLimit = new g_2(104857600L);
            this.cache = new f_2(new c_2(cacheDir, fileNaming, sizeLimit, contextHelper, infoStore), null);
        }
    }
}
