package app.tags;

import com.rennonix.aldazo.main.ui.fragment.GalleryFragment;

public class TagErrorRunnable implements Runnable {
    
    public final TagsController.TagsCallback callback;
    
    public final String message;

    public TagErrorRunnable(TagsController controller, TagsController.TagsCallback tagsCallback, String str) {
        this.callback = tagsCallback;
        this.message = str;
    }
    
    @Override
    public void run() {
        // Only a gallery callback is expected here; any other callback type fails the cast.
        if ((GalleryFragment.TagsLoadCallback) this.callback == null) {
            throw null;
        }
        GalleryFragment.gDebug.error("===> onError");
    }
}
