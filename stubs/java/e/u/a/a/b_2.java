package e.u.a.a;

import okhttp3.OkHttpClient;

/**
 * Stand-in for the okhttputils entry point (no registry serves that library), on OkHttp 3: one
 * shared OkHttpClient and the platform that delivers callbacks.
 */
public final class b_2 {

    public static b_2 instance;

    public final OkHttpClient client;
    public final Platform b;

    public b_2(OkHttpClient client) {
        this.client = client;
        this.b = new Platform();
    }

    public static b_2 a() {
        if (instance == null) {
            synchronized (b_2.class) {
                if (instance == null) {
                    instance = new b_2(new OkHttpClient());
                }
            }
        }
        return instance;
    }
}
