/*
 * Lets progress dialogs find their event listeners by id through the ProgressDialogHost methods,
 * and reports whether the task behind an id is still running. buildProgressDialogListener wraps a
 * ProgressDialogCallback in a listener and registers it in a shared map. getProgressDialogListener
 * looks that listener up, and removeProgressDialogListener frees the id for reuse.
 */
package com.welvelix.common.ui.activity;

import com.welvelix.common.ui.dialog.ProgressDialogFragment;
import com.welvelix.common.ui.dialog.ProgressDialogFragment.ProgressDialogHost;
import com.welvelix.common.ui.dialog.ProgressDialogFragment.ProgressDialogListener;

import e.s.a.task.TaskRegistry;
import e.s.a.task.Trackable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public abstract class WithProgressDialogActivity extends BaseActivity
        implements ProgressDialogHost {

    public Map<String, ProgressDialogListener> mProgressDialogListeners = new HashMap<>();

    public ProgressDialogListener buildProgressDialogListener(final String id, final ProgressDialogCallback callback) {
        // An id already in the map throws IllegalArgumentException and leaves the existing
        // listener in place.
        if (mProgressDialogListeners.get(id) != null) {
            throw new IllegalArgumentException("ProgressDialogListener should not use the same id: " + id);
        }

        // Events are forwarded under different names: onDismiss calls onShow, onLinkClicked calls
        // onMessageChanged with the url as the message, and onDone calls onDismiss. Only onCancel
        // keeps its name.
        ProgressDialogListener progressDialogListener = new ProgressDialogListener() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public void onDismiss(ProgressDialogFragment fragment) {
                callback.onShow(fragment);
            }

            @Override
            public void onLinkClicked(ProgressDialogFragment fragment, String url) {
                callback.onMessageChanged(fragment, url);
            }

            @Override
            public void onCancel(ProgressDialogFragment fragment) {
                callback.onCancel(fragment);
            }

            @Override
            public void onDone(ProgressDialogFragment fragment) {
                callback.onDismiss(fragment);
            }
        };

        mProgressDialogListeners.put(id, progressDialogListener);
        return progressDialogListener;
    }

    @Override
    public ProgressDialogListener getProgressDialogListener(String id) {
        // Null for an id never built or already removed.
        return mProgressDialogListeners.get(id);
    }

    @Override
    public boolean isTaskPerforming(String id) {
        boolean isPerforming = false;
        // The registry holds tasks through weak references, so a missing entry and a collected
        // task both report false.
        WeakReference<Trackable> taskReference = TaskRegistry.getInstance().tasks.get(id);
        if (taskReference != null && taskReference.get() != null) {
            isPerforming = taskReference.get().isRunning();
        }
        return isPerforming;
    }

    public void removeProgressDialogListener(String id) {
        mProgressDialogListeners.remove(id);
    }

    public interface ProgressDialogCallback {
        void onShow(ProgressDialogFragment dialogFragment);
        void onMessageChanged(ProgressDialogFragment dialogFragment, String message);
        void onCancel(ProgressDialogFragment dialogFragment);
        void onDismiss(ProgressDialogFragment dialogFragment);
    }

}
