package app.tags;

import android.content.Context;

public class TagLoadedRunnable implements Runnable {
    public final TagsController.TagsCallback callback;
    public final TagsController controller;

    public TagLoadedRunnable(TagsController controller, TagsController.TagsCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }
    
    public void run() {
        Context context = this.controller.context;

        if (this.callback == null) {
            throw null;
        }
        TagsController.logger.debug("===> onLoaded");
        // Rereads the cached tags, which may also start another refresh if the refresh window has
        // passed; the callback (the gallery) rebuilds its tabs and pages from them.
        this.callback.success(TagsController.getInstance(context).loadTags());
    }
}
