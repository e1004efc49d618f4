package net.rentarex;

import java.net.HttpURLConnection;

/**
 * The request field must hold a JsonRequestImpl, because deliver and RequestRunnable cast it
 * without checking.
 */
public final class JsonRequest {
    public Request request = null;

    public interface Request {
    }

    // Hands the request back without a connection.
    public final void deliver(HttpURLConnection httpURLConnection) {
        ((JsonRequestImpl) this.request).handleResponse(null);
    }
}
