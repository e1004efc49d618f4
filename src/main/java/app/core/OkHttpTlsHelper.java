/*
 * Takes an OkHttp builder and returns that same builder unchanged.
 */
package app.core;

import okhttp3.OkHttpClient;

public class OkHttpTlsHelper {

      public static final ThinkLog LOG = ThinkLog.forTag("OkHttpTls12");

      public static OkHttpClient.Builder configureTls(OkHttpClient.Builder okBuilder) {

            return okBuilder;
      }

}
