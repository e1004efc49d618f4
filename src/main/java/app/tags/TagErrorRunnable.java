/*
 * Runnable that postError hands to the main handler when a tag refresh fails; it keeps the
 * callback and message, and run logs an error entry.
 */
package app.tags;

public class TagErrorRunnable implements Runnable {
    
    public final TagsController.TagsCallback callback;
    
    public final String message;

    public TagErrorRunnable(TagsController controller, TagsController.TagsCallback tagsCallback, String str) {
        this.callback = tagsCallback;
        this.message = str;
    }
    
    @Override
    public void run() {
        if (this.callback == null) {
            throw null;
        }
        TagsController.logger.error("===> onError");
    }
}
