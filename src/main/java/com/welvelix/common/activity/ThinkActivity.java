/*
 * Base activity that records its own lifecycle state and puts off UI work until it is safe to do
 * it. Running async tasks and an optional subclass object are carried across configuration changes
 * in a RetainedState. They are read back in onRestoreInstanceState. Work that arrives while
 * paused, such as showing a dialog or handling an activity result, is queued in
 * mOnActivityResultParamsList and posted on the next onResume. Dialog tags that are to be
 * dismissed are saved in the instance state and dismissed on resume. A recreate requested while
 * paused waits for resume as well.
 */
package com.welvelix.common.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import app.core.PriorityAsyncTask;
import app.core.ThemeHelper;
import activity.gate.ActivityTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class ThinkActivity extends AppCompatActivity {
    public static final String KEY_TO_BE_DISMISSED_DIALOG_FRAGMENTS = "ToBeDismissedDialogFragment";

    /**
     * Becomes null after cancelAllAsyncTask, so every reader checks for null first.
     */
    public HashMap<String, PriorityAsyncTask<?, ?, ?>> mRunningAsyncTaskHashMap = new HashMap<String, PriorityAsyncTask<?, ?, ?>>();
    public ArrayList<String> mToBeDismissedDialogFragments = new ArrayList<>();

    public boolean mIsPaused = false;
    public boolean mIsStopped = false;

    public boolean mIsDestroyed = false;

    public boolean mPendingRecreate = false;

    /**
     * Each entry stays in the list until its posted callback has run while the activity was not
     * paused.
     */
    public List<ActivityResultParams> mOnActivityResultParamsList = new ArrayList<>();

    /**
     * The only object type that onRetainCustomNonConfigurationInstance returns, which is what
     * makes the casts in getLastCustomNonConfigurationInstance1 and onRestoreInstanceState hold.
     */
    public class RetainedState {
        public HashMap<String, PriorityAsyncTask<?, ?, ?>> asyncTasks;
        public Object customInstance;
    }

    public interface PendingAction {
        void run(int requestCode, int resultCode, Intent data);
    }

    public class ActivityResultParams {
        public int requestCode = -1;
        public int resultCode = -1;
        public Intent data = null;
        public PendingAction callback;
    }

    /**
     * Hook for subclasses: return the object to keep across a configuration change, then read it
     * back with getLastCustomNonConfigurationInstance1.
     */
    public Object onRetainCustomNonConfigurationInstance1() {
        return null;
    }

    /**
     * It is a final method, use {@link #onRetainCustomNonConfigurationInstance1}
     * to return custom state.
     */
    @Override
    public final Object onRetainCustomNonConfigurationInstance() {
        Object customObj = onRetainCustomNonConfigurationInstance1();
        // Nothing is retained only when there is no custom object and the task map has been
        // cleared by cancelAllAsyncTask.
        if (customObj == null && mRunningAsyncTaskHashMap == null) {
            return null;
        }

        // Tasks that are no longer RUNNING are dropped here, so the new instance only gets back
        // tasks that may still deliver results.
        filterFinishedAsyncTask();

        RetainedState retainState = new RetainedState();
        retainState.asyncTasks = mRunningAsyncTaskHashMap;
        retainState.customInstance = customObj;
        return retainState;
    }

    /**
     * @deprecated
     * Do not use me.
     * <p>
     * Use {@link #getLastCustomNonConfigurationInstance1()} instead, bypassing
     * the asyncTasks obtained from super.getLastCustomNonConfigurationInstance().
     */
    @Deprecated
    @Override
    public Object getLastCustomNonConfigurationInstance() {
        return super.getLastCustomNonConfigurationInstance();
    }

    public Object getLastCustomNonConfigurationInstance1() {
        Object lastState = super.getLastCustomNonConfigurationInstance();
        if (lastState != null) {
            // Returns only the subclass's part; the task map is restored separately in
            // onRestoreInstanceState.
            return ((RetainedState) lastState).customInstance;
        }
        return null;
    }

    public void reportAsyncTask(PriorityAsyncTask<?, ?, ?> asyncTask) {
        filterFinishedAsyncTask();
        mRunningAsyncTaskHashMap.put(null, asyncTask);
    }

    private void filterFinishedAsyncTask() {
        if (mRunningAsyncTaskHashMap == null) {
            return;
        }

        ArrayList<String> finishedTaskNameList = new ArrayList<>();

        for (String taskName : mRunningAsyncTaskHashMap.keySet()) {

            // Any status other than RUNNING counts as finished, which includes tasks that are
            // still PENDING.
            if (mRunningAsyncTaskHashMap.get(taskName).getStatus() != AsyncTask.Status.RUNNING) {
                finishedTaskNameList.add(taskName);
            }
        }

        // Removal happens in a second pass because removing keys while iterating keySet would
        // throw ConcurrentModificationException.
        for (String taskName : finishedTaskNameList) {
            mRunningAsyncTaskHashMap.remove(taskName);
        }
    }

    public boolean hasRunningAsyncTask() {
        if (mRunningAsyncTaskHashMap == null) {
            return false;
        }

        for (String taskName : mRunningAsyncTaskHashMap.keySet()) {
            if (mRunningAsyncTaskHashMap.get(taskName).getStatus() == AsyncTask.Status.RUNNING) {
                return true;
            }
        }
        return false;
    }

    public boolean hasRunningAsyncTask(String taskName) {
        return mRunningAsyncTaskHashMap != null
                && mRunningAsyncTaskHashMap.get(taskName) != null
                && mRunningAsyncTaskHashMap.get(taskName).getStatus() == AsyncTask.Status.RUNNING;
    }

    public void cancelAllAsyncTask() {
        if (mRunningAsyncTaskHashMap == null) {
            return;
        }

        for (String taskName : mRunningAsyncTaskHashMap.keySet()) {
            if (mRunningAsyncTaskHashMap.get(taskName).getStatus() == AsyncTask.Status.RUNNING) {
                mRunningAsyncTaskHashMap.get(taskName).cancel(true);
            }
        }
        // Nulling the map stops later checks from finding tasks, and a retain with no custom
        // object returns null.
        mRunningAsyncTaskHashMap = null;
    }

    public void cancelAsyncTask(final String taskName) {
        if (mRunningAsyncTaskHashMap == null || mRunningAsyncTaskHashMap.get(taskName) == null) {
            return;
        }

        // Cancels even a task that has already finished; cancel(true) also interrupts the worker
        // thread if it is running.
        mRunningAsyncTaskHashMap.get(taskName).cancel(true);
        mRunningAsyncTaskHashMap.remove(taskName);
    }

    public boolean isPaused() {
        return mIsPaused;
    }

    public boolean isStopped() {
        return mIsStopped;
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            int orientation = overrideConfiguration.orientation;
            // Only the caller's uiMode and orientation survive; every other field is replaced by
            // the base context's current configuration, which keeps the locale set in
            // attachBaseContext.
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
            overrideConfiguration.orientation = orientation;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public void attachBaseContext(Context baseContext) {
        super.attachBaseContext(ThemeHelper.createLocalizedContext(baseContext));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mIsDestroyed = false;
        // Registers this instance with the shared tracker; onDestroy removes it again, so the two
        // calls must stay paired.
        ActivityTracker.getInstance().activities.add(this);
        ThemeHelper.applyLocale(this);
    }

    @Override
    public void onDestroy() {
        ActivityTracker.getInstance().activities.remove(this);
        mIsDestroyed = true;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        mIsPaused = true;
        super.onPause();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        RetainedState retainedState = (RetainedState) getLastCustomNonConfigurationInstance();
        if (retainedState != null) {
            mRunningAsyncTaskHashMap = retainedState.asyncTasks;
            filterFinishedAsyncTask();

            // The restored map is null after cancelAllAsyncTask, so it is only iterated when
            // present. This loop only creates references and does nothing with them.
            if (mRunningAsyncTaskHashMap != null) {
                for (String taskName : mRunningAsyncTaskHashMap.keySet()) {
                    new WeakReference<>(this);
                }
            }
        }

        // Replaces the list with the saved one; it is null if the key was never saved, and
        // onResume checks for that.
        mToBeDismissedDialogFragments = savedInstanceState.getStringArrayList(KEY_TO_BE_DISMISSED_DIALOG_FRAGMENTS);

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsPaused = false;

        // Recreating returns early, so queued actions and dialog dismissals stay pending for the
        // new resume.
        if (mPendingRecreate) {
            recreate();
            return;
        }

        if (mOnActivityResultParamsList != null) {
            for (final ActivityResultParams params : mOnActivityResultParamsList) {
                // Posting puts each callback after the rest of onResume; if the activity is paused
                // again before it runs, the entry is kept for a later resume.
                Handler left = new Handler();
                left.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mIsPaused)
                            return;

                        if (params != null && params.callback != null) {
                            params.callback.run(params.requestCode, params.resultCode, params.data);
                        }
                        // Removes the entry only after it has run, which is why the loop above
                        // does not modify the list directly.
                        mOnActivityResultParamsList.remove(params);
                    }
                });
            }
        }

        if (mToBeDismissedDialogFragments != null && mToBeDismissedDialogFragments.size() > 0) {
            for (String tag : mToBeDismissedDialogFragments) {
                // A dismiss that the fragment manager rejects because of state throws
                // IllegalStateException; it is ignored, and the tag is still cleared.
                try {
                    DialogFragment dialogFragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag(tag);
                    if (dialogFragment != null) {
                        dialogFragment.dismiss();
                    }
                } catch (IllegalStateException e) {
                }
            }
            mToBeDismissedDialogFragments.clear();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the pending tags so they survive process death and are dismissed by onResume in
        // the restored activity.
        outState.putStringArrayList(KEY_TO_BE_DISMISSED_DIALOG_FRAGMENTS, mToBeDismissedDialogFragments);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        mIsStopped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        mIsStopped = true;
    }

    public void showDialogFragmentSafely(final DialogFragment dialogFragment, final String dialogTag) {

        // Showing while paused risks a state-loss exception, so the call is queued and runs after
        // the next onResume instead.
        if (!mIsPaused) {
            dialogFragment.show(getSupportFragmentManager(), dialogTag);
        } else {
            delayExecuteUntilResume(new Runnable() {
                @Override
                public void run() {
                    dialogFragment.show(getSupportFragmentManager(), dialogTag);
                }
            });
        }
    }

    public void addToBeDismissedDialogFragment(String dialogTag) {
        mToBeDismissedDialogFragments.add(dialogTag);
    }

    public void dismissDialogFragmentSafely(String dialogTag) {
        DialogFragment dialogFragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag(dialogTag);
        if (dialogFragment == null) {
            return;
        }

        dismissDialogFragmentSafely(dialogFragment);
    }

    /**
     * 异步安全地dismiss DialogFragment,
     * 类似{@link androidx.fragment.app.DialogFragment#dismissAllowingStateLoss()}
     */
    public void dismissDialogFragmentSafely(final DialogFragment dialogFragment) {

        // A detached fragment is skipped; otherwise dismissAllowingStateLoss works even after the
        // state has been saved.
        if (dialogFragment.isDetached()) {
            return;
        }

        dialogFragment.dismissAllowingStateLoss();
    }

    public void delayExecuteUntilResume(final Runnable runnable) {

        // The -1 codes and null data are placeholders, since the wrapped runnable ignores them.
        ActivityResultParams params = new ActivityResultParams();

        params.requestCode = -1;
        params.resultCode = -1;
        params.data = null;
        params.callback = new PendingAction() {
            @Override
            public void run(int requestCode, int resultCode, Intent data) {
                runnable.run();
            }
        };

        mOnActivityResultParamsList.add(params);

    }

    /**
     * Lets onActivityResult handling run after the activity has resumed, with the original request
     * code, result code and data passed to the callback.
     */
    public void delayHandleOfOnActivityResult(int requestCode, int resultCode, Intent data, PendingAction callback) {
        ActivityResultParams params = new ActivityResultParams();

        params.requestCode = requestCode;
        params.resultCode = resultCode;
        params.data = data;
        params.callback = callback;

        mOnActivityResultParamsList.add(params);
    }

    @Override
    public boolean isDestroyed() {
        return super.isDestroyed();
    }

    public void doRecreate() {
        // When paused, only the flag is set, and onResume performs the recreate.
        if (!isPaused()) {
            recreate();
        } else {
            mPendingRecreate = true;
        }
    }
}
