/*
 * Asks the user to confirm deleting the item whose id is passed in the arguments. The dialog is
 * full-width and pinned to the bottom of the screen. Cancel dismisses it. Delete builds a
 * DeleteTask for the id and runs it on AsyncTaskRunner, with a listener that holds a reference to
 * this fragment.
 */
package com.rennonix.aldazo.main.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import daily.color.paint.R;

import app.core.AsyncTaskRunner;
import app.core.ThinkLog;
import app.share.DeleteTask;

public class DeleteDialogFragment extends ThinkDialogFragment implements View.OnClickListener {

    public static final ThinkLog gDebug = ThinkLog.forClass(DeleteDialogFragment.class);

    public static final String KEY_BUNDLE_SOURCE_ID = "source_id";
    public static final String KEY_BUNDLE_IF_NEED_FINISH_ACTIVITY = "need_finish";

    public String mId;
    public boolean mNeedFinishActivity;

    public static DeleteDialogFragment newInstance(String id, boolean needFinishActivity) {
        DeleteDialogFragment fragment = new DeleteDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_BUNDLE_SOURCE_ID, id);
        bundle.putBoolean(KEY_BUNDLE_IF_NEED_FINISH_ACTIVITY, needFinishActivity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Removing the title must be requested before the dialog's content is set, which is why it
        // happens here and not in onStart.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Assumes the arguments set by newInstance; a fragment created another way has no
        // arguments and fails here.
        Bundle bundle = getArguments();
        mId = bundle.getString(KEY_BUNDLE_SOURCE_ID);
        mNeedFinishActivity = bundle.getBoolean(KEY_BUNDLE_IF_NEED_FINISH_ACTIVITY);
        View view = inflater.inflate(R.layout.dialog_fragment_delete, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        TextView btnCancel = view.findViewById(R.id.btn_cancel);
        TextView btnDelete = view.findViewById(R.id.btn_delete);

        btnCancel.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        if(window != null) {
            // The transparent background, the DialogAnimation style, bottom gravity and full
            // screen width together make the dialog sit along the bottom edge.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setWindowAnimations(R.style.DialogAnimation);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = getResources().getDisplayMetrics().widthPixels;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_cancel:
                cancelEvent();
                break;
            case R.id.btn_delete:
                deleteEvent();
                break;
        }
    }

    private void cancelEvent() {
        // Dismisses only; nothing is deleted and no listener is called.
        dismissSafely(getHostActivity());
    }

    private void deleteEvent() {
        Context context = getContext();
        if (context == null) {
            // If the fragment has no context, the tap does nothing and the dialog stays open.
            return;
        }

        DeleteTask task = new DeleteTask(context, mId);
        // The listener is set before the task starts, so it is in place for any callback from the
        // task.
        task.listener = mDeleteDataTaskListener;
        AsyncTaskRunner.executeTask(task);
    }

    /**
     * Created along with the fragment and given this instance, so the task can reach the dialog
     * through the listener.
     */
    public final DeleteTask.DeleteListener mDeleteDataTaskListener = new DeleteDialogListener(this);

    /**
     * Hands the delete task the dialog it reports back to.
     */
    public static class DeleteDialogListener implements DeleteTask.DeleteListener {
        /**
         * Holds a strong reference to the dialog for as long as the listener itself is kept.
         */
        public final DeleteDialogFragment fragment;

        public DeleteDialogListener(DeleteDialogFragment fragment) {
            this.fragment = fragment;
        }
    }

    public interface DeletePictureListener {
        void onDeletePictureSuccess();
    }
}
