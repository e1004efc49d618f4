/*
 * Checks each hostname by passing the call to the platform's default HttpsURLConnection verifier.
 * The JsonRequest constructor argument is not kept.
 */
package net.rentarex;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class AllowAllHostnameVerifier implements HostnameVerifier {
    public AllowAllHostnameVerifier(JsonRequest jsonRequest) {
    }

    @Override // javax.net.ssl.HostnameVerifier
    public final boolean verify(String str, SSLSession sSLSession) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(str, sSLSession);
    }
}
