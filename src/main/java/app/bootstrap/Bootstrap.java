package app.bootstrap;

import app.core.ThemeHelper;
import app.log.LogMessages;
import d.a.a.a.d_2;
import d.a.a.a.j.f_2;
import d.a.a.a.l.a_2;
import d.a.a.a.l.b_2;
import d.a.a.b.c_2;
import d.a.a.b.v.h_2;

import java.util.ArrayList;

public class Bootstrap {
    public static String sourceVersion = "1.6";
    public static Bootstrap instance = new Bootstrap();
    public static Object lock = new Object();
    public boolean initialized = false;
    public d_2 context;
    public final b_2 handler;

    public Bootstrap() {
        context = new d_2();
        handler = b_2.c;
        if (!"default".equals( context.b)) {
             String existingName = context.b;
            if (existingName == null || "default".equals(existingName)) {
                context.b = "default";
            } else {
                throw new IllegalStateException("Context has been already given a name");
            }
        }
        context. n = new f_2(context);
    }


    static {
        try {
            a_2 start = new a_2(instance.context);
            start.a();

            // Status is printed only when no status listener is registered
            c_2 pluginConfig = instance.context.c;
            boolean hasStatusListeners = false;
            if (pluginConfig != null) {
                ArrayList list;
                synchronized (pluginConfig.g) {
                    list = new ArrayList<>(pluginConfig.f);
                }
                if (list.size() != 0) {
                    hasStatusListeners = true;
                }
            }
            if (!hasStatusListeners) {
                h_2.b(instance.context);
            }

            instance.handler.a(instance.context, lock);
            instance.initialized = true;
        } catch (Throwable throwable) {
            ThemeHelper.report(LogMessages.startBuilder("Failed to instantiate [").append(d_2.class.getName()).append("]").toString(), throwable);
        }
    }
}
