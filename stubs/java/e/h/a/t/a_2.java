package e.h.a.t;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the video-cache library's source-info storage (no registry serves that library):
 * the length and MIME type of each origin URL, kept in preferences.
 */
public final class a_2 {

    public final SharedPreferences preferences;

    /**
     * Source info is kept in shared preferences here, whereas the library keeps it in an SQLite
     * database.
     */
    public a_2(Context context) {
        preferences = context.getSharedPreferences("video_cache_source_info", Context.MODE_PRIVATE);
    }

    public void put(String url, long length, String mime) {
        preferences.edit().putLong(url + "#length", length).putString(url + "#mime", mime).apply();
    }

    public String getMime(String url) {
        return preferences.getString(url + "#mime", "application/octet-stream");
    }
}
