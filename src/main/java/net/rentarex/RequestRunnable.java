/*
 * Runs one JsonRequest on the calling thread. The request type selects a GET (1) or a POST (2) to
 * the request's URL, sent with its headers and a 60-second connect timeout. For a POST, the
 * x-ssp-ce header decides how the body is written. Any completed response, whether 2xx or not,
 * reaches handleResponse with the open connection; the only difference is the log line. Any
 * exception or error goes to JsonRequest.deliver, which calls handleResponse with null instead.
 * Other request types do nothing.
 */
package net.rentarex;

import android.text.TextUtils;

import sdk.ads.core.util.CryptoKeys;
import sdk.ads.core.util.Logger2;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

public final class RequestRunnable implements Runnable {
    public final JsonRequest jsonRequest;

    public RequestRunnable(JsonRequest jsonRequest) {
        this.jsonRequest = jsonRequest;
    }

    @Override // java.lang.Runnable
    public final void run() {
        JsonRequest jsonRequest = this.jsonRequest;
        JsonRequest.Request request = jsonRequest.request;
        // The request must be a JsonRequestImpl, or this cast throws before the try blocks, so the
        // exception is not caught here.
        int requestType = ((JsonRequestImpl) request).requestType;
        if (requestType == 1) {
            try {
                String address = ((JsonRequestImpl) request).url;
                URL url = new URL(address);
                HttpURLConnection connection;
                // startsWith is case-sensitive, but both branches call the same openConnection.
                // The https cast only checks the type, and a URL that opens another connection
                // type fails a cast inside the try.
                if (address.startsWith("https")) {
                    connection = (HttpsURLConnection) url.openConnection();
                } else {
                    connection = (HttpURLConnection) url.openConnection();
                }
                connection.setRequestMethod("GET");
                // Only the connect timeout is set here; no read timeout is set.
                connection.setConnectTimeout(60000);
                Map headers = ((JsonRequestImpl) jsonRequest.request).headers;
                // Each header is copied as a request property. Values are cast to String, so a
                // non-String value throws ClassCastException, which the catch below handles.
                if (headers != null && !headers.isEmpty()) {
                    for (String name : (Set<String>) headers.keySet()) {
                        connection.setRequestProperty(name, (String) headers.get(name));
                    }
                }
                connection.connect();
                // For example, 204 logs success and 404 logs failure, but both pass the connection
                // to handleResponse.
                int responseCode = connection.getResponseCode();
                if (responseCode >= 200 && responseCode < 300) {
                    Logger2.log("JsonRequest2", " Ping succeeded.");
                    ((JsonRequestImpl) jsonRequest.request).handleResponse(connection);
                    return;
                }
                Logger2.log("JsonRequest2", " Ping failed, status code: " + responseCode);
                ((JsonRequestImpl) jsonRequest.request).handleResponse(connection);
                return;
            } catch (Exception | Error e) {
                e.printStackTrace();
                jsonRequest.deliver(null);
                return;
            }
        }
        if (requestType == 2) {
            try {
                String address = ((JsonRequestImpl) request).url;
                String body = ((JsonRequestImpl) request).body;
                URL url = new URL(address);
                HttpURLConnection connection;
                if (address.startsWith("https")) {
                    connection = (HttpsURLConnection) url.openConnection();
                } else {
                    connection = (HttpURLConnection) url.openConnection();
                }
                connection.setRequestMethod("POST");
                connection.setConnectTimeout(60000);
                // setDoOutput must be set before getOutputStream, or that call throws.
                connection.setDoOutput(true);
                connection.setDoInput(true);
                Map headers = ((JsonRequestImpl) jsonRequest.request).headers;
                if (headers != null && !headers.isEmpty()) {
                    for (String name : (Set<String>) headers.keySet()) {
                        connection.setRequestProperty(name, (String) headers.get(name));
                    }
                }
                OutputStream outputStream = connection.getOutputStream();
                // The "x-ssp-ce" header decides how the body is encoded.
                String encoding = connection.getRequestProperty("x-ssp-ce");
                // The value is matched without regard to case. A non-empty value other than gzip
                // or aesgzip writes nothing, so the POST is sent with an empty body.
                if (!TextUtils.isEmpty(encoding)) {
                    if ("gzip".equalsIgnoreCase(encoding)) {
                        outputStream.write(e.g.a.c.u.b_2.U(body));
                    } else if ("aesgzip".equalsIgnoreCase(encoding)) {
                        // The aesgzip path passes the output of U, together with the key and IV
                        // from CryptoKeys, to X.
                        outputStream.write(e.g.a.c.u.b_2.X(e.g.a.c.u.b_2.U(body), CryptoKeys.getKey(), CryptoKeys.getIv()));
                    }
                } else {
                    outputStream.write(body.getBytes());
                }
                outputStream.flush();
                // Asking for the response code sends the request and waits for the status line.
                int responseCode = connection.getResponseCode();
                if (responseCode >= 200 && responseCode < 300) {
                    Logger2.log("JsonRequest2", " Ping succeeded.");
                    ((JsonRequestImpl) jsonRequest.request).handleResponse(connection);
                } else {
                    Logger2.log("JsonRequest2", " Ping failed, status code: " + responseCode);
                    ((JsonRequestImpl) jsonRequest.request).handleResponse(connection);
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
                jsonRequest.deliver(null);
            }
        }
    }
}
