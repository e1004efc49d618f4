/*
 * Leaves getContext abstract, so each subclass decides which Context the update host hands to
 * UpdateController's callers.
 */
package app.init.tasks;

import android.content.Context;

import com.welvelix.common.appupdate.UpdateController;

/**
 * The update host the app registers with UpdateController; the update download service takes the
 * app's context from it for its notification.
 */
public abstract class UpdateHostImpl implements UpdateController.UpdateHost {

    public abstract Context getContext();
}
