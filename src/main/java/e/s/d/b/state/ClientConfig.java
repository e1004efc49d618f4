/*
 * Holds the application context, taken from whatever context is passed in, and an optional key
 * string.
 */
package e.s.d.b.state;

import android.content.Context;

public class ClientConfig {
    public Context context;
    public String key = null;

    public ClientConfig(Context context, String key) {
        this.context = context.getApplicationContext();
        this.key = key;
    }
}
