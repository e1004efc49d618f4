/*
 * Exposes one shared instance, created when InstanceHolder is first loaded, together with
 * WindowInfo, an immutable bundle of what a popup window shows.
 */
package app.challenge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.ThinkLog;

public final class ShowTopWindowController {
    public static final ThinkLog LOG = ThinkLog.forTag("ShowTopWindowController");

    /**
     * The listener argument is not stored; the holder passes null.
     */
    public ShowTopWindowController(BaseAnimatorListener listener) {
    }

    public static ShowTopWindowController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static class InstanceHolder {
        public static final ShowTopWindowController INSTANCE = new ShowTopWindowController(null);
    }

    /**
     * 弹窗需要的信息
     */
    public static class WindowInfo {
        public final String name;
        public final int count;
        public final String url;
        public final String path;
        public final String label;

        /**
         * id and openId are accepted but not kept; only name, count, url, path and the nullable
         * label become fields.
         */
        public WindowInfo(@NonNull String id, @NonNull String openId, @NonNull String name, int count
                , @NonNull String url, @NonNull String path, @Nullable String label) {
            this.name = name;
            this.count = count;
            this.url = url;
            this.path = path;
            this.label = label;
        }
    }
}
