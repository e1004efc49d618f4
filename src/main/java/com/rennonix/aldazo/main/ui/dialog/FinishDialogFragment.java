/*
 * Shows a finished coloring picture in a dialog and offers replay, zoom, share, save, restart,
 * delete and close actions. onCreate reads the ColorFillInfo from the arguments. initView then
 * disables every action, shows a progress bar and calls loadLocalData. onLoadDataComplete draws
 * the picture, enables the actions and replays the recorded fills as runnables queued on mHandler.
 * Restart, delete, close, share, save and dismissal each clear that queue first. Share and save
 * run a SaveImageTask only once their storage permissions are held; the task's listener then opens
 * a share chooser or shows a toast.
 */
package com.rennonix.aldazo.main.ui.dialog;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import com.rennonix.aldazo.main.model.Area;
import com.rennonix.aldazo.main.model.ColorFillData;
import com.rennonix.aldazo.main.model.ColorFillIndex;
import com.rennonix.aldazo.main.model.ColorFillInfo;
import com.rennonix.aldazo.main.model.SvgDrawableInfo;
import com.rennonix.aldazo.main.ui.activity.BigImageShowActivity;
import com.rennonix.aldazo.main.ui.view.zoom.ZoomImageView;

import daily.color.paint.R;

import app.coloring.util.CacheFiles;
import app.coloring.util.StoragePermissions;
import app.core.AsyncTaskRunner;
import app.core.ThinkLog;
import app.log.LogMessages;
import app.permission.request.RuntimePermissionRequester;
import app.share.SaveImageTask;
import app.tracking.EasyTracker;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FinishDialogFragment extends BaseProgressDialogFragment implements View.OnClickListener {
    public static final ThinkLog gDebug = ThinkLog.forClass(FinishDialogFragment.class);
    /**
     * Key under which the ColorFillInfo travels, both in the fragment arguments and in the intent
     * extra sent to BigImageShowActivity.
     */
    public static final String KEY_COLOR_FILL_INFO = "color_fill_info";
    /**
     * Set in onAttach to the application context rather than the attaching context itself.
     */
    public Context mAppContext;

    public ColorFillInfo mColorFillInfo;
    /**
     * Built and registered in onCreate and unregistered in onDestroy, so it is usable only between
     * those two callbacks.
     */
    public RuntimePermissionRequester mRuntimePermissionHelper;

    public ZoomImageView mZoomImageView;
    public ProgressBar mProgressBar;
    public CardView mCardViewContainer;
    public ImageView mBtnFinishReplay;
    public ImageView mBtnFinishAmplification;
    public TextView mBtnShare;
    public RelativeLayout mRLRestart;
    public RelativeLayout mRLSavePic;
    public RelativeLayout mRLDelete;
    public ImageView mCancel;
    /**
     * Holds the delayed fill-replay runnables; removeCallbacksAndMessages(null) drops every
     * pending one at once.
     */
    public Handler mHandler = new Handler();

    /**
     * At most one share task is referenced; shareEvent cancels the previous one before starting
     * another.
     */
    public SaveImageTask mShareColoredPicTask;
    public SaveImageTask.TaskListener mShareColoredPicTaskListener = new SaveImageTask.TaskListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onFinish(String id, String path) {
            // When the host activity is gone, the finished file is neither shared nor is the
            // dialog dismissed.
            FragmentActivity activity = getHostActivity();
            if (activity != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                // The saved file path is turned into a content URI through CacheFiles so the
                // receiving app can read it.
                shareIntent.putExtra(Intent.EXTRA_STREAM, CacheFiles.toUri(new File(path)));
                activity.startActivity(Intent.createChooser(shareIntent,
                        activity.getString(R.string.share_colored_picture)));
                // The dialog closes only after the chooser has been launched.
                dismissSafely(activity);
            }
        }
    };

    public SaveImageTask mSavePicColoredPicTask;
    public SaveImageTask.TaskListener mSavePicColoredPicTaskListener = new SaveImageTask.TaskListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onFinish(String id, String path) {
            Activity activity = getHostActivity();
            if (activity != null) {
                // Unlike sharing, saving leaves the dialog open and only confirms with a toast.
                Toast.makeText(activity, activity.getString(R.string.toast_download_colored_pic_finish), Toast.LENGTH_LONG)
                        .show();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_fragment_finish, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mCardViewContainer = view.findViewById(R.id.cv_finish_container);
        mZoomImageView = view.findViewById(R.id.iv_finish_image);
        mProgressBar = view.findViewById(R.id.pb_image_load);
        mBtnFinishReplay = view.findViewById(R.id.btn_finish_replay);
        mBtnFinishAmplification = view.findViewById(R.id.btn_finish_amplification);
        mBtnShare = view.findViewById(R.id.btn_share);
        mRLRestart = view.findViewById(R.id.rl_restart);
        mRLSavePic = view.findViewById(R.id.rl_save_pic);
        mRLDelete = view.findViewById(R.id.rl_delete);
        mCancel = view.findViewById(R.id.iv_cancel);

        mBtnFinishReplay.setOnClickListener(this);
        mBtnFinishAmplification.setOnClickListener(this);
        mBtnShare.setOnClickListener(this);
        mRLRestart.setOnClickListener(this);
        mRLSavePic.setOnClickListener(this);
        mRLDelete.setOnClickListener(this);
        mCancel.setOnClickListener(this);

        // Actions stay disabled until the picture has been loaded
        mBtnFinishReplay.setEnabled(false);
        mBtnFinishAmplification.setEnabled(false);
        mBtnShare.setEnabled(false);
        mRLRestart.setEnabled(false);
        mRLSavePic.setEnabled(false);
        mRLDelete.setEnabled(false);
        // The preview stays fixed; full zooming happens in BigImageShowActivity, opened by the
        // amplification button.
        mZoomImageView.setZoomable(false);
        mZoomImageView.setTranslatable(false);

        // INVISIBLE rather than GONE keeps the card measured while it is hidden.
        mCardViewContainer.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);

        // Relies on mColorFillInfo already being set, which holds because onCreate runs before
        // onCreateView.
        loadLocalData(getHostActivity(), mColorFillInfo.getId(), mColorFillInfo.getType());
    }

    /**
     * Passing the info through arguments lets it be restored when the system recreates the
     * fragment.
     */
    public static FinishDialogFragment newInstance(ColorFillInfo colorFillInfo) {
        FinishDialogFragment finishDialogFragment = new FinishDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_COLOR_FILL_INFO, colorFillInfo);
        finishDialogFragment.setArguments(bundle);
        return finishDialogFragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_finish_amplification:
                finishAmplificationEvent();
                break;
            case R.id.btn_finish_replay:
                finishReplayEvent();
                break;
            case R.id.btn_share:
                // Share needs storagePermissionsA; if any of them is denied the callback does
                // nothing and no message is shown.
                if (mRuntimePermissionHelper.hasPermissions(StoragePermissions.storagePermissionsA)) {
                    shareEvent();
                } else {
                    mRuntimePermissionHelper.requestPermissions(StoragePermissions.storagePermissionsA, new RuntimePermissionRequester.PermissionResultCallback() {
                        @Override
                        public void onPermissionsResult(List<String> permitted, List<String> denied, boolean isAllGranted) {
                            if (isAllGranted) {
                                shareEvent();
                            }
                        }
                    });
                }

                break;
            case R.id.rl_restart:
                restartEvent(mColorFillInfo);
                break;
            case R.id.rl_delete:
                deleteEvent();
                break;
            case R.id.rl_save_pic:
                // Save checks a different permission set, storagePermissionsB, than share does.
                if (mRuntimePermissionHelper.hasPermissions(StoragePermissions.storagePermissionsB)) {
                    savePicEvent();
                } else {
                    mRuntimePermissionHelper.requestPermissions(StoragePermissions.storagePermissionsB, new RuntimePermissionRequester.PermissionResultCallback() {
                        @Override
                        public void onPermissionsResult(List<String> permitted, List<String> denied, boolean isAllGranted) {
                            if (isAllGranted) {
                                savePicEvent();
                            }
                        }
                    });
                }
                break;
            case R.id.iv_cancel:
                cancelEvent();
                break;
        }
    }

    private void savePicEvent() {
        // Stops any running fill replay before the picture is exported.
        mHandler.removeCallbacksAndMessages(null);

        EasyTracker.getInstance().trackEvent("fi_fr_download", null);

        // A repeated tap cancels the earlier save task and clears its listener before a new task
        // is created and started.
        if (mSavePicColoredPicTask != null) {
            mSavePicColoredPicTask.cancel(true);
            mSavePicColoredPicTask.listener = null;
        }
        mSavePicColoredPicTask = new SaveImageTask(getHostActivity(), null, mColorFillInfo.getId(),
                mColorFillInfo.getType(), 1, false);
        mSavePicColoredPicTask.listener = mSavePicColoredPicTaskListener;
        AsyncTaskRunner.executeTask(mSavePicColoredPicTask);
    }

    private void shareEvent() {

        EasyTracker.getInstance().trackEvent("fi_fr_share", null);

        mHandler.removeCallbacksAndMessages(null);

        if (mShareColoredPicTask != null) {
            mShareColoredPicTask.cancel(true);
            mShareColoredPicTask.listener = null;
        }
        // Exports the same picture by id and type as the save task, but with different remaining
        // arguments.
        mShareColoredPicTask = new SaveImageTask(getHostActivity(), "normal",
                mColorFillInfo.getId(), mColorFillInfo.getType(), 0, false);
        mShareColoredPicTask.listener = mShareColoredPicTaskListener;
        AsyncTaskRunner.executeTask(mShareColoredPicTask);
    }

    private void restartEvent(ColorFillInfo colorFillInfo) {
        mHandler.removeCallbacksAndMessages(null);

        EasyTracker.getInstance().trackEvent("fi_fr_restart", null);

        FragmentActivity activity = getHostActivity();
        if (activity != null) {
            // The restart dialog is shown before this one is dismissed; without a host activity
            // neither happens.
            RestartDialogFragment.newInstance(mColorFillInfo.getId(), colorFillInfo, false, "unknown")
                    .showSafely(activity, "RestartDialogFragment");
            dismissSafely(activity);
        }
    }

    private void deleteEvent() {
        mHandler.removeCallbacksAndMessages(null);

        FragmentActivity activity = getHostActivity();
        if (activity != null) {
            // Hands the picture id to the delete dialog, then closes this dialog, following the
            // same pattern as restart.
            DeleteDialogFragment.newInstance(mColorFillInfo.getId(), false)
                    .showSafely(activity, "DeleteDialogFragment");
            dismissSafely(activity);
        }
    }

    private void cancelEvent() {
        mHandler.removeCallbacksAndMessages(null);
        FragmentActivity activity = getHostActivity();
        // Unlike the other actions, dismissal is attempted even when the host activity is null.
        dismissSafely(activity);
    }

    private void finishAmplificationEvent() {
        EasyTracker.getInstance().trackEvent("fi_fr_zoom", null);

        Activity activity = getHostActivity();
        if (activity != null) {
            // The shared-element transition animates mZoomImageView into the new activity, which
            // must use the same transition name for the views to be matched.
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity,
                    mZoomImageView, getString(R.string.transition_tag_big_show));
            Intent intent = new Intent(activity, BigImageShowActivity.class);
            intent.putExtra(KEY_COLOR_FILL_INFO, mColorFillInfo);
            activity.startActivity(intent, options.toBundle());
        }
    }

    private void finishReplayEvent() {

        EasyTracker.getInstance().trackEvent("fi_fr_replay", null);

        FragmentActivity activity = getHostActivity();
        if (activity != null) {
            // Clears the fills drawn so far, so the reload starts the replay from the beginning.
            mZoomImageView.clearAutoFillPath();
            loadLocalData(activity, mColorFillInfo.getId(), mColorFillInfo.getType());
        }
    }

    @Override
    public void onLoadDataStart() {
        mZoomImageView.clearAutoFillPath();
    }

    @Override
    public void onLoadDataComplete(boolean success, SvgDrawableInfo svgDrawableInfo, BitmapDrawable pngDrawable, ColorFillData colorFillData, CopyOnWriteArrayList<Area> areaList, int svgConfig, int pngConfig) {
        mZoomImageView.setSourceType(mColorFillInfo.getType());
        // colorFillData and svgDrawableInfo must be non-null here. Every area of every color
        // index, and then every recorded area, is passed to addWhiteFill before the image is set.
        for (ColorFillIndex colorFillIndex : colorFillData.getColorIndexItemList()) {
            List<Area> areaToFill = colorFillIndex.getAreaList();
            mZoomImageView.addWhiteFill(areaToFill);
        }
        mZoomImageView.addWhiteFill(areaList);
        // Source type 1 stacks the bitmap under the svg drawable; any other type shows the svg
        // drawable alone.
        if (mColorFillInfo.getType() == 1) {
            // Bitmap layer below the svg outline, scaled to the svg's width
            Drawable[] drawables = new Drawable[]{pngDrawable, svgDrawableInfo.getDrawable()};
            LayerDrawable layerDrawable = new LayerDrawable(drawables);
            // The ratio is bitmap width over svg width; for example a 2048 px bitmap over a 1024
            // px svg gives 2048 * 1.0 / 1024 = 2.0, which is handed to setPngMatrix.
            float scale = (drawables[0].getIntrinsicWidth() * 1.0f) / drawables[1].getIntrinsicWidth();
            mZoomImageView.setPngMatrix(scale);
            mZoomImageView.setImageDrawable(layerDrawable);
        } else {
            mZoomImageView.setImageDrawable(svgDrawableInfo.getDrawable());
        }


        // Reverses the loading state set in initView: the card appears, the spinner goes away and
        // the actions become usable.
        mCardViewContainer.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mBtnShare.setEnabled(true);
        mRLRestart.setEnabled(true);
        mRLSavePic.setEnabled(true);
        mRLDelete.setEnabled(true);
        mBtnFinishReplay.setEnabled(true);
        mBtnFinishAmplification.setEnabled(true);

        // An empty or null record list skips the replay, leaving the picture as set up by
        // addWhiteFill.
        if (areaList != null && areaList.size() > 0) {
            playDrawProgress(areaList);
        }
    }

    // Replays the recorded fills one after another, 100 ms apart
    private void playDrawProgress(List<Area> recordAreas) {
        if (recordAreas == null) {
            return;
        }
        gDebug.info(LogMessages.startBuilder("===> playDrawProgress fill record size = ").append(recordAreas.size()).toString());
        // Each area is posted with delay i * 100 ms, so five areas are filled at 0, 100, 200, 300
        // and 400 ms, in list order.
        for (int i = 0; i < recordAreas.size(); i++) {
            Area area = recordAreas.get(i);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mZoomImageView.autoFillPath(area);
                }
            }, i * 100);
        }
    }

    @Override
    public void onLoadDataErr() {
        Activity activity = getHostActivity();
        if (activity != null) {
            // On failure the spinner stays visible and every action stays disabled, because only a
            // toast and a tracking event with the picture id follow.
            Toast.makeText(activity, activity.getString(R.string.toast_load_svg_err), Toast.LENGTH_SHORT)
                    .show();
            EasyTracker.getInstance().trackEvent("err_load_finish_fr",
                    EasyTracker.ParameterMaps.createSingleValueMap(mColorFillInfo.getId()));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the info stored by newInstance under KEY_COLOR_FILL_INFO.
        mColorFillInfo = getArguments().getParcelable(KEY_COLOR_FILL_INFO);
        mRuntimePermissionHelper = new RuntimePermissionRequester(getHostActivity(), R.string.app_name);
        mRuntimePermissionHelper.registerResultReceiver();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mAppContext = context.getApplicationContext();
    }

    @Override
    public void onDestroy() {
        mRuntimePermissionHelper.unregisterResultReceiver();
        super.onDestroy();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Drops queued fill runnables so none of them runs against the view after the dialog is
        // dismissed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDismiss(dialog);
    }
}
