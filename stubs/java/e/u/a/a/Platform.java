package e.u.a.a;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Stand-in for the okhttputils platform (no registry serves that library): callbacks are
 * delivered on the main thread.
 */
public final class Platform {

    public final Handler handler = new Handler(Looper.getMainLooper());

    public Executor a() {
        return handler::post;
    }
}
