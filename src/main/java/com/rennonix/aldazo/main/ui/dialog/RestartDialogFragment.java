/*
 * Asks, in a full-width dialog at the bottom of the screen, whether to restart coloring a picture.
 * The arguments carry the picture's source id, its ColorFillInfo, a finish-host flag and the
 * opening source, and onCreateView reads them back. Restart runs RestartDataTask off the main
 * thread to reset the picture's stored draw record, delete its progress file and recount finished
 * pictures. On success the listener clears the picture's generated video, announces the change,
 * opens the coloring screen, dismisses, and may finish the host. The optional restart action runs
 * as soon as the task is queued.
 */
package com.rennonix.aldazo.main.ui.dialog;

import org.greenrobot.eventbus.EventBus;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.rennonix.aldazo.main.model.ColorFillInfo;
import com.rennonix.aldazo.main.model.PicDrawInfo;
import com.rennonix.aldazo.main.ui.activity.ColorFillActivity;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import daily.color.paint.R;

import app.core.AsyncTaskRunner;
import app.core.ThinkLog;
import app.tracking.EasyTracker;
import app.challenge.GreetingCardController;
import app.drawinfo.PicDrawInfoDao;
import app.coloring.util.CacheFiles;
import app.model.extra.DailyModel;
import aldazo.greetingcard.dialog.RestartDialogCallback;
import app.main.UserProfilePrefs;
import app.main.glide.DateUtils2;

import java.io.File;

/**
 * 重新开始对话框
 */

public class RestartDialogFragment extends ThinkDialogFragment<FragmentActivity> implements View.OnClickListener{

    public static final ThinkLog gDebug = ThinkLog.forClass(RestartDialogFragment.class);

    public static final String KEY_BUNDLE_IF_NEED_FINISH_ACTIVITY = "need_finish";
    public static final String KEY_BUNDLE_SOURCE_ID = "source_id";
    public static final String KEY_BUNDLE_SOURCE_ITEM_PARCELABLE = "source_parcelable";
    public static final String KEY_BUNDLE_OPEN_FROM_SOURCE = "open_from_source";

    public String mId;
    /**
     * When true, the host activity is finished after the coloring screen has been started.
     */
    public boolean mNeedFinishActivity;
    public ColorFillInfo mColorFillInfo;
    @Nullable
    public String mOpenFromSource;
    @Nullable
    public Runnable mRestartAction;

    private void cancelEvent() {
        dismissSafely(getHostActivity());
    }

    private void initView(View view) {
        TextView cancel = (TextView) view.findViewById(R.id.btn_cancel);
        TextView restart = (TextView) view.findViewById(R.id.btn_restart);

        // Both buttons send their clicks to onClick, which tells them apart by view id.
        cancel.setOnClickListener(this);
        restart.setOnClickListener(this);
    }

    public static RestartDialogFragment newInstance(String sourceId,
                                                    ColorFillInfo colorFillInfo,
                                                    boolean needFinishActivity,
                                                    @NonNull String fromSource) {
        // Same as the overload below, with no restart action.
        return newInstance(sourceId, colorFillInfo, needFinishActivity, null, fromSource);
    }

    public static RestartDialogFragment newInstance(String sourceId,
                                                    ColorFillInfo colorFillInfo,
                                                    boolean needFinishActivity, @Nullable Runnable action, @NonNull String fromSource){
        RestartDialogFragment fragment = new RestartDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_BUNDLE_SOURCE_ID, sourceId);
        args.putParcelable(KEY_BUNDLE_SOURCE_ITEM_PARCELABLE, colorFillInfo);
        args.putBoolean(KEY_BUNDLE_IF_NEED_FINISH_ACTIVITY, needFinishActivity);
        args.putString(KEY_BUNDLE_OPEN_FROM_SOURCE, fromSource);
        fragment.setArguments(args);
        fragment.mRestartAction = action;
        return fragment;
    }

    private void restartEvent() {
        // Without a host activity nothing is queued; the result comes back through
        // mRestartDataTaskListener.
        FragmentActivity activity = getHostActivity();
        if (activity == null) {
            return;
        }
        RestartDataTask task = new RestartDataTask(activity, mId);
        task.listener = mRestartDataTaskListener;
        AsyncTaskRunner.executeTask(task);
    }

    public static class RestartDataTask extends AsyncTask<Void, Void, String> {
        @SuppressLint("StaticFieldLeak")
        public final Context context;
        public final String id;
        public RestartDataTaskListener listener;

        public RestartDataTask(Context context, String id) {
            // The application context is kept so the running task does not hold the activity.
            this.context = context.getApplicationContext();
            this.id = id;
        }

        public interface RestartDataTaskListener {
            void onPrepared();
            void onFinished(@Nullable String id);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                listener.onPrepared();
            }
        }

        @Override
        public String doInBackground(Void... voids) {
            PicDrawInfoDao dao = new PicDrawInfoDao(context);
            PicDrawInfo picDrawInfo = dao.findBySourceId(id);

            // A null return tells onFinished the restart failed, which then shows a data-exception
            // toast.
            if (TextUtils.isEmpty(id) || picDrawInfo == null) {
                gDebug.error("TextUtils.isEmpty(mId) || data == null");
                return null;
            }

            // The new record keeps only the id, source type and lock flag from the stored one;
            // every other constructor slot gets 0, false or null.
            PicDrawInfo data = new PicDrawInfo(id, 0, null, 0, false, 0,picDrawInfo.getSourceType(),picDrawInfo.isSourceLock());
            dao.updateDrawInfo(data);

            File progressFile = CacheFiles.getProgressFile(context, id);
            // A failed delete is only logged; the task still returns the id as a success.
            if (progressFile.exists() && !progressFile.delete()) {
                gDebug.error("progress file data delete failed!");
            }

            // Counted after the reset, so restarting a finished picture lowers the stored finished
            // count.
            int count = dao.countFinished();
            UserProfilePrefs.setFinishPicCount(context, count);

            return id;
        }

        @Override
        public void onPostExecute(String id) {
            super.onPostExecute(id);
            if (listener != null) {
                listener.onFinished(id);
            }
        }
    }

    /**
     * Called on the main thread from onPreExecute and onPostExecute; it does nothing if the
     * fragment no longer has a host activity.
     */
    public RestartDataTask.RestartDataTaskListener mRestartDataTaskListener = new RestartDataTask.RestartDataTaskListener() {
        @Override
        public void onPrepared() {}

        @Override
        public void onFinished(String id) {
            FragmentActivity activity = getHostActivity();
            if (activity == null) {
                return;
            }
            if (TextUtils.isEmpty(id)) {
                DateUtils2.showToast(activity, getString(R.string.data_exception));
            }else {

                // Inside this anonymous class, this is the listener, not the fragment.
                GreetingCardController.getInstance().getLocalItemInfo(activity,id,new RestartDialogCallback(this));
                CacheFiles.deleteGeneratedVideo(activity,id);

                Toast.makeText(activity, getString(R.string.toast_restart_success), Toast.LENGTH_SHORT).show();
                // Posted on the default EventBus so any subscriber to DailyModel can react to the
                // reset.
                EventBus.getDefault().post(new DailyModel());
                // 跳转界面
                ColorFillActivity.start(activity, mColorFillInfo, false, mOpenFromSource == null ? "unknown" : mOpenFromSource);
                // 取消自己
                dismissSafely(activity);

                EasyTracker.getInstance().trackEvent("color_fill_restart", null);
                // 关闭调用重新开始的上一个界面
                if (mNeedFinishActivity) {
                    activity.finish();
                }
            }
        }
    };

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_cancel:
                cancelEvent();
                break;
            case R.id.btn_restart:
                restartEvent();
                // Runs right after the task is queued, before the background work ends and
                // whatever its result.
                if (mRestartAction != null) {
                    mRestartAction.run();
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The no-title feature is requested before the layout is inflated and set as the
            // dialog's content.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        Bundle argument = getArguments();
        if (argument != null) {
            mId = argument.getString(KEY_BUNDLE_SOURCE_ID);
            mColorFillInfo = argument.getParcelable(KEY_BUNDLE_SOURCE_ITEM_PARCELABLE);
            mNeedFinishActivity = argument.getBoolean(KEY_BUNDLE_IF_NEED_FINISH_ACTIVITY);
            // The two-argument getString returns "unknown" when the key is missing or maps to
            // null.
            mOpenFromSource = argument.getString(KEY_BUNDLE_OPEN_FROM_SOURCE, "unknown");
        }
        View view = inflater.inflate(R.layout.dialog_fragment_restart, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        if (window != null) {
            // Transparent background, the DialogAnimation style, bottom gravity and full screen
            // width in pixels (for example 1080) make the dialog a strip at the bottom of the
            // screen.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setWindowAnimations(R.style.DialogAnimation);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = getResources().getDisplayMetrics().widthPixels;
            window.setAttributes(lp);
        }
    }
}
