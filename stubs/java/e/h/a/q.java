package e.h.a;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the video-cache library's storage helper (no registry serves that library): the
 * app's own cache folder for proxied files.
 */
public final class q {

    public static File a(Context context) {
        File dir = new File(context.getCacheDir(), "video-cache");
        dir.mkdirs();
        return dir;
    }
}
