package e.u.a.a.e;

import e.u.a.a.b_2;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the okhttputils request call (no registry serves that library): a runs the request
 * on OkHttp's threads, has the callback parse the response there and delivers the outcome on the
 * main thread.
 */
public class c_2 {

    public final a_2 request;

    public c_2(a_2 request) {
        this.request = request;
    }

    public void a(final e.u.a.a.d.a_2 callback) {
        final int id = request.id;
        final Executor delivery = b_2.a().b.a();
        Request okRequest = request.generateRequest();
        callback.b(okRequest, id);
        b_2.a().client.newCall(okRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                delivery.execute(() -> callback.c(call, e, id));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A canceled call is parsed here like any other, whereas the library reports it to
                // the error callback instead of parsing it.
                try {
                    if (!response.isSuccessful()) {
                        IOException e = new IOException("request failed, response code is: " + response.code());
                        delivery.execute(() -> callback.c(call, e, id));
                        return;
                    }
                    Object result = callback.e(response, id);
                    delivery.execute(() -> callback.d(result, id));
                } catch (Exception e) {
                    delivery.execute(() -> callback.c(call, e, id));
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }
}
