package e.u.a.a.d;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the okhttputils request callback (no registry serves that library): b before the
 * request, a for progress, e parses the response off the main thread, then d with the result or c
 * with the error on the main thread.
 */
public abstract class a_2 {

    public void b(Request request, int id) {
    }

    public void a(float progress, long total, int id) {
    }

    public abstract Object e(Response response, int id) throws Exception;

    public abstract void c(Call call, Exception e, int id);

    /**
     * Unlike the library's callback, no after-hook follows once d or c has run.
     */
    public abstract void d(Object response, int id);
}
