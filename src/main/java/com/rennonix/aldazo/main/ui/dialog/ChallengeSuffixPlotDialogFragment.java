/*
 * Shows a finished coloring picture in a full-screen dialog, with actions to like it, download it,
 * share it, color it again, hide it, and remove the watermark by watching a rewarded video.
 * Sharing has two steps. The share button opens a content-type dialog, whose choice lands in
 * onSelectShareContentType and is kept in mShareContentType. A method dialog then calls onShare.
 * Choosing video when no video file exists starts a replay: SvgLoadTask loads the saved fill data,
 * and onLoadDataComplete repaints the view. generateVideoWhenReplay and generateVideo then encode
 * one frame per filled area through posted Handler callbacks, and the method dialog opens at the
 * end. removeWatermark, mShareContentType, mVideoEncoder and mHandler are shared across these
 * steps, and onDestroyView tears down whatever is still running.
 */
package com.rennonix.aldazo.main.ui.dialog;

import org.greenrobot.eventbus.EventBus;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.rennonix.aldazo.main.model.Area;
import com.rennonix.aldazo.main.model.ColorFillData;
import com.rennonix.aldazo.main.model.ColorFillIndex;
import com.rennonix.aldazo.main.model.ColorFillInfo;
import com.rennonix.aldazo.main.model.LocalChallengeSessionInfo;
import com.rennonix.aldazo.main.model.LocalLikeInfo;
import com.rennonix.aldazo.main.model.SvgDrawableInfo;
import com.rennonix.aldazo.main.ui.activity.ColorFillActivity;
import com.rennonix.aldazo.main.ui.view.zoom.ZoomImageView;

import daily.color.paint.R;

import app.challenge.ChallengeManager;
import app.challenge.ShareHelper;
import app.coloring.util.CacheFiles;
import app.coloring.util.StoragePermissions;
import app.core.AsyncTaskRunner;
import app.core.ThinkLog;
import modules.coloring.paint.main.business.video.VideoEncoder;
import app.main.glide.DateUtils2;
import app.main.glide.GlideRequestBuilder;
import app.model.extra.DailyModel;
import app.net.colorapi.PictureApi;
import app.permission.request.RuntimePermissionRequester;
import app.share.SaveImageTask;
import app.share.SvgLoadTask;
import app.tracking.EasyTracker;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import we.studio.embed.EmbedSDK;

/**
 * Serves as its own click listener and as the listener for both child share dialogs, and gets its
 * rewarded-ad callbacks from BaseRewardedDialogFragment.
 */
public final class ChallengeSuffixPlotDialogFragment extends BaseRewardedDialogFragment implements
        View.OnClickListener, ShareMethodDialogFragment.OnShareListener,
        ShareContentTypeDialogFragment.OnContentTypeSelectedListener {

    // 任务来源：挑战
    public static final int SOURCE_FROM_CHALLENGE = 0;
    // 任务来源：已完成作品，场景：去我的
    public static final int SOURCE_FROM_MINE_COMPLETED = 2;
    // 任务来源：进行中作品，场景：去我的
    public static final int SOURCE_FROM_MINE_PROGRESS = 1;
    // 任务来源：无效
    public static final int SOURCE_FROM_INVALID = -1;
    public static final ThinkLog gDebug = ThinkLog.forClass(ChallengeSuffixPlotDialogFragment.class);
    /**
     * Request codes passed with setTargetFragment when the share-method and share-content-type
     * dialogs are shown.
     */
    public static final int REQUEST_CODE_START_SHARE_DIALOG = 1;
    public static final int REQUEST_CODE_START_SHARE_CONTENT_TYPE_DIALOG = 2;
    public static final String EXTRA_CURRENT_COLOR_FILL_INFO = "current_color_fill_info";
    public static final String EXTRA_NEXT_COLOR_FILL_INFO = "next_color_fill_info";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_DESCRIPTION = "description";
    public static final String EXTRA_SOURCE_FROM = "source_from";

    /**
     * Packs all inputs into the arguments Bundle so they survive fragment re-creation;
     * onViewCreated reads them back, and nextColorFillInfo may be null.
     */
    @NonNull
    public static ChallengeSuffixPlotDialogFragment newInstance(int source,
                                                                @NonNull ColorFillInfo currentColorFillInfo,
                                                                @Nullable ColorFillInfo nextColorFillInfo,
                                                                @NonNull String title, @NonNull String description) {
        ChallengeSuffixPlotDialogFragment fragment = new ChallengeSuffixPlotDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_SOURCE_FROM, source);
        bundle.putParcelable(EXTRA_CURRENT_COLOR_FILL_INFO, currentColorFillInfo);
        bundle.putParcelable(EXTRA_NEXT_COLOR_FILL_INFO, nextColorFillInfo);
        bundle.putString(EXTRA_TITLE, title);
        bundle.putString(EXTRA_DESCRIPTION, description);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Its maximum is set to the number of fill areas, and each encoded frame sets its progress to
     * that frame's index.
     */
    public ProgressBar pbGenerateVideoProgress;
    // 是否去除水印
    public boolean removeWatermark;

    /**
     * An empty Handler subclass; built with no Looper argument, it posts to the looper of the
     * thread that creates it in generateVideo.
     */
    public static class VideoHandler extends Handler {

    }

    public String mTitle;
    public ColorFillInfo mCurrentColorFillInfo;
    public String mDescription;
    /**
     * Stays invalid until onViewCreated reads EXTRA_SOURCE_FROM; initView chooses which buttons to
     * show from it.
     */
    public int mSource = SOURCE_FROM_INVALID;
    /**
     * Download and share each keep their own task, and a new request cancels the previous task and
     * detaches its listener before replacing it.
     */
    public SaveImageTask mSavePicColoredPicTask;
    public SaveImageTask mShareColoredPicTask;
    /**
     * Holds the running replay load so releaseDecryptDataTask can cancel it before a reload and
     * when the view is destroyed.
     */
    public SvgLoadTask mDecryptDataTask;
    public ZoomImageView mZoomImageView;
    public AppCompatImageView mIvLike;
    public LottieAnimationView mLavLikeFullScreen;
    public VideoHandler mHandler;
    // 去水印额外事件
    public View vWatermarkContainer;
    public RuntimePermissionRequester mRuntimePermissionHelper;
    public View vGenerateVideoContainer;
    /**
     * Set while a video is being encoded, so onDestroyView can finish an encoder left mid-loop;
     * the loop clears it once it finishes normally.
     */
    private VideoEncoder mVideoEncoder;
    /**
     * -1 means no choice yet, 0 means video, and any other value means image; it is reset when the
     * content-type dialog opens and read later by onShare, getShareMimeType and
     * onLoadDataComplete.
     */
    public int mShareContentType = -1;

    @Override
    public void onRewardedVideoLoaded() {
        // 不用实现
    }

    /**
     * Runs after the rewarded video pays out; it hides the watermark overlay, and later downloads
     * or shares pass the flag on to SaveImageTask.
     */
    @Override
    public void onRewardedAdClosedAndRewarded() {
        removeWatermark = true;
        if (vWatermarkContainer != null) {
            vWatermarkContainer.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public String getRewardedVideoPresenterStr() {
        return "R_RemoveWatermarkReward";
    }

    /**
     * Full screen. The no-title feature comes from the frameless style (ThinkDialogFragment),
     * requested before DialogFragment installs the content view.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        // The fullscreen flag is added before super.onActivityCreated so it is already on the
        // window while the base class sets up the dialog.
        super.onActivityCreated(savedInstanceState);
    }

    // 进行点击事件处理
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        // Dispatches on view id, so one listener serves every button that initView wires to this.
        if (id == R.id.iv_challenge_suffix_plot_like) {
            handleLikePictureAction();// 点赞
        } else if (id == R.id.iv_challenge_suffix_plot_download) {
            downloadPicture();// 下载
        } else if (id == R.id.iv_challenge_suffix_plot_share) {
            showShareContentTypeDialog();// 分享
        } else if (id == R.id.tv_challenge_suffix_plot_continue) {
            // 再玩一遍
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            // Reopens the coloring screen for the same picture and closes this dialog; a null
            // picture leaves the dialog open and does nothing.
            if (mCurrentColorFillInfo != null) {
                ColorFillActivity.start(activity, mCurrentColorFillInfo, false, "challenge");
                dismissAllowingStateLoss();
            }
        } else if (id == R.id.rl_challenge_suffix_plot_watermark_container) {
            removeWatermark();// 去水印
        } else if (id == R.id.iv_challenge_suffix_plot_delete || id == R.id.iv_challenge_suffix_plot_progress_delete) {// 隐藏
            // 本地作品缓存数据更新
            final Context context = getContext();
            // Hiding only marks the stored local session; if no session exists, onNotFound runs
            // and nothing is written.
            if (context != null && mCurrentColorFillInfo != null) {
                ChallengeManager.getInstance().updateLocalChallengeSessionInfo(context, mCurrentColorFillInfo.getId(),
                        new ChallengeManager.SessionUpdater() {
                            @Override
                            public void onNotFound() {
                                // 不用实现
                            }

                            @NonNull
                            @Override
                            public LocalChallengeSessionInfo update(@NonNull LocalChallengeSessionInfo info) {
                                // Sets the hidden flag and returns the same instance, which
                                // becomes the stored value.
                                info.setHasHidden(true);
                                return info;
                            }
                        });
            }
            // The DailyModel event is posted and the dialog dismissed even when the context or
            // picture was null and nothing was updated.
            EventBus.getDefault().post(new DailyModel());
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // 暴露上报事件：广告进场
        Context context = getContext();
        if (context != null) {
            // Reports the ad scene each time the view is created, not once per dialog.
            EmbedSDK.reportAdSceneShow(context, "YOUR_AD_SCENE_ID");
        }
        // A requester is created and registered for every view, and onDestroyView unregisters it,
        // so the two calls stay paired across view re-creation.
        mRuntimePermissionHelper = new RuntimePermissionRequester(getHostActivity(),
                R.string.app_name);
        mRuntimePermissionHelper.registerResultReceiver();
        return inflater.inflate(R.layout.dialog_fragment_challenge_suffix_plot,
                container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mRuntimePermissionHelper != null) {
            mRuntimePermissionHelper.unregisterResultReceiver();
        }
        // Dropping pending callbacks stops the posted frame chain, so no frame step runs against a
        // destroyed view.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Finishes an encoder the loop did not reach the end of, then clears it so it is not
        // finished twice.
        if (mVideoEncoder != null) {
            mVideoEncoder.finish();
            mVideoEncoder = null;
        }
        releaseDecryptDataTask();
        // Nulling the image view lets a frame callback that is already queued see null and stop.
        mZoomImageView = null;
    }

    @Override
    public void onSelectShareContentType(int type) {
        // Stored before any branch, because the replay and the later onShare call read it
        // asynchronously.
        this.mShareContentType = type;
        // 此处判断视频文件是否存在,如果不存在则进行生成
        if (type == 0) {
            File file = getGenerateVideoFile();
            // A null file means there is no context or no picture id, so the user gets a
            // data-error toast.
            if (file == null) {
                final Context context = getContext();
                if (context != null) {
                    DateUtils2.showToast(context, getString(R.string.data_exception));
                }
                gDebug.error("onSelectShareContentType ===> file == null");
                return;
            }
            // A missing video file triggers a replay that encodes the video and then opens the
            // share-method dialog itself; an existing file goes straight to sharing.
            if (!file.exists()) {
                // 重放
                replayEvent();
            } else {
                showShareMethodDialog();
            }
        } else {
            showShareMethodDialog();
        }
    }

    @Override
    public void onShare(@NonNull String target) {
        // For video, the already generated file is shared directly; for images, a fresh image is
        // rendered by shareEvent, which first needs storagePermissionsA.
        if (mShareContentType == 0) {
            File file = getGenerateVideoFile();
            if (file == null) {
                gDebug.error("share ===> videoFile == null");
                return;
            }
            // 播放一遍，分享视频
            ShareHelper.getInstance().shareToSns(getActivity(), target, file.getAbsolutePath(),
                    getShareMimeType());
        } else {
            // 转换为图片，分享图片
            if (mRuntimePermissionHelper.hasPermissions(StoragePermissions.storagePermissionsA)) {
                shareEvent(target);
            } else {
                mRuntimePermissionHelper.requestPermissions(StoragePermissions.storagePermissionsA,
                        (granted, denied, allGranted) -> {if (allGranted) { shareEvent(target);}});
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // The window is stretched to full size in onStart, where the dialog window exists and has
        // been attached.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key leaves the source as invalid, which initView treats like any
            // non-challenge, non-progress source.
            mSource = arguments.getInt(EXTRA_SOURCE_FROM, SOURCE_FROM_INVALID);
            mCurrentColorFillInfo = arguments.getParcelable(EXTRA_CURRENT_COLOR_FILL_INFO);
            mTitle = arguments.getString(EXTRA_TITLE);
            mDescription = arguments.getString(EXTRA_DESCRIPTION);
        }
        initView(view);
        Dialog dialog = getDialog();
        if (dialog != null) {
            // While the video-generation overlay is visible, Back is consumed so the dialog cannot
            // close mid-encoding; every other key returns false and goes to default handling.
            dialog.setOnKeyListener((dialog1, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // 视频生成中拦截返回键
                    return vGenerateVideoContainer != null
                            && vGenerateVideoContainer.getVisibility() == View.VISIBLE;
                }
                // 其他按键走系统默认逻辑
                return false;
            });
        }
    }

    // 保存图片
    private void downloadPicture() {
        // Downloading needs storagePermissionsB, a different set from the share path; if it is
        // denied, nothing happens.
        if (mRuntimePermissionHelper.hasPermissions(StoragePermissions.storagePermissionsB)) {
            savePicEvent();
        } else {
            mRuntimePermissionHelper.requestPermissions(StoragePermissions.storagePermissionsB,
                    (granted, denied, allGranted) -> {
                        if (allGranted) {
                            savePicEvent();
                        }
                    });
        }
    }

    // 点赞
    private void handleLikePictureAction() {
        if (mCurrentColorFillInfo == null) {
            gDebug.error("handleLikePictureAction ===> mCurrentColorFillInfo == null");
            return;
        }
        final Context context = getContext();
        if (context == null) {
            return;
        }
        if (mIvLike != null) {
            // The toggled selection becomes the new like state; for example, unselected becomes
            // selected, the full-screen animation restarts from the beginning, and the server gets
            // "add".
            mIvLike.setSelected(!mIvLike.isSelected());
            // 点赞
            if (mLavLikeFullScreen != null && mIvLike.isSelected()) {
                mLavLikeFullScreen.cancelAnimation();
                mLavLikeFullScreen.playAnimation();
            }
            PictureApi.getInstance(context)
                    .likePicture(mIvLike.isSelected() ? "add" : "remove",
                            mCurrentColorFillInfo.getId());
            // The same new state is also saved locally, so initView can restore the icon the next
            // time the dialog opens.
            DateUtils2.saveLikeInfo(context, mCurrentColorFillInfo.getId(), mIvLike.isSelected(), true);
        }
    }

    private void initView(@NonNull View layoutRoot) {
        // 页面元素获取
        AppCompatImageView ivClose = layoutRoot.findViewById(R.id
                .iv_challenge_suffix_plot_close);// 关闭按钮
        mZoomImageView = layoutRoot.findViewById(R.id.iv_challenge_suffix_plot_picture);// 显示图片
        AppCompatTextView tvTitle = layoutRoot.findViewById(R.id.tv_challenge_suffix_plot_title);// 标题
        AppCompatTextView tvDescription = layoutRoot.findViewById(R.id
                .tv_challenge_suffix_plot_description);// 描述
        mIvLike = layoutRoot.findViewById(R.id.iv_challenge_suffix_plot_like);// 点赞
        AppCompatImageView ivDownload = layoutRoot.findViewById(R.id
                .iv_challenge_suffix_plot_download);// 下载
        AppCompatImageView ivShare = layoutRoot.findViewById(R.id.iv_challenge_suffix_plot_share);// 分享
        AppCompatImageView ivDelete = layoutRoot.findViewById(R.id.iv_challenge_suffix_plot_delete);// 删除
        // 进行中删除
        AppCompatImageView ivProgressDelete = layoutRoot.findViewById(R.id.iv_challenge_suffix_plot_progress_delete);
        AppCompatTextView tvContinue = layoutRoot.findViewById(R.id
                .tv_challenge_suffix_plot_continue);// 再玩一遍
        // 额外事件：去除水印
        vWatermarkContainer = layoutRoot.findViewById(R.id.rl_challenge_suffix_plot_watermark_container);
        mLavLikeFullScreen = layoutRoot.findViewById(R.id.lav_challenge_suffix_plot_like_full_screen);
        // 按钮容器
        View llButtonContainer = layoutRoot.findViewById(R.id.ll_challenge_suffix_plot_button_container);
        // 进行中按钮
        View rlProgressContainer = layoutRoot.findViewById(R.id.rl_challenge_suffix_plot_progress_container);
        // 生成视频容器
        vGenerateVideoContainer = layoutRoot.findViewById(R.id.ll_generate_video_container);
        pbGenerateVideoProgress = layoutRoot.findViewById(R.id.pb_generate_video_progress);
        // 点击事件绑定
        ivClose.setOnClickListener(v -> dismissAllowingStateLoss());
        Context context = getContext();
        if (context == null) {
            return;
        }
        // 1.显示作品图
        mZoomImageView.setZoomable(false);
        mZoomImageView.setTranslatable(false);
        showPicture(context, mZoomImageView);
        // 2.显示标题
        tvTitle.setText(mTitle);
        tvDescription.setText(mDescription);
        // 3.查看是否点赞过
        LocalLikeInfo likeInfo = DateUtils2.getLocalLikeInfo(context,
                mCurrentColorFillInfo == null ? "" : mCurrentColorFillInfo.getId());
        // A missing local record counts as not liked.
        boolean isLike = likeInfo != null && likeInfo.isLike();
        mIvLike.setSelected(isLike);
        mIvLike.setOnClickListener(this);

        ivDownload.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        // Challenge-sourced dialogs hide the delete icon and leave it without a listener; every
        // other source shows it.
        if (mSource == SOURCE_FROM_CHALLENGE) {
            ivDelete.setVisibility(View.GONE);
        } else {
            ivDelete.setVisibility(View.VISIBLE);
            ivDelete.setOnClickListener(this);
        }
        ivProgressDelete.setOnClickListener(this);
        tvContinue.setOnClickListener(this);
        vWatermarkContainer.setOnClickListener(this);
        // 根据来源判断显示按钮
        if (SOURCE_FROM_MINE_PROGRESS == mSource) {
            // INVISIBLE rather than GONE keeps the main button row taking up layout space while
            // the progress container is shown.
            llButtonContainer.setVisibility(View.INVISIBLE);
            rlProgressContainer.setVisibility(View.VISIBLE);
        } else {
            llButtonContainer.setVisibility(View.VISIBLE);
            rlProgressContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels any earlier load first, so only one task ever holds mLoadLocalDataTaskListener.
     */
    private void loadLocalData(Context context, final String id, int type) {
        releaseDecryptDataTask();
        mDecryptDataTask = new SvgLoadTask(context, id, type);
        mDecryptDataTask.listener = mLoadLocalDataTaskListener;
        AsyncTaskRunner.executeTask(mDecryptDataTask);
    }

    /**
     * Hands every area of every color index, and then the saved fill record, to addWhiteFill, and
     * installs the drawable. When a video was requested, it then starts encoding from the fill
     * record.
     */
    private void onLoadDataComplete(final SvgDrawableInfo svgDrawableInfo,
                                    final BitmapDrawable bitmapDrawable,
                                    final ColorFillData colorFillData,
                                    final CopyOnWriteArrayList<Area> fillRecord) {
        mZoomImageView.setSourceType(mCurrentColorFillInfo.getType());
        List<ColorFillIndex> colorFillIndex = colorFillData.getColorIndexItemList();
        for (ColorFillIndex index : colorFillIndex) {
            List<Area> areas = index.getAreaList();
            mZoomImageView.addWhiteFill(areas);
        }
        // 记录完成数据，填充记录
        mZoomImageView.addWhiteFill(fillRecord);
        // Type 1 stacks the bitmap under the SVG drawable, and the PNG matrix is their width
        // ratio; for example, a 2048-pixel bitmap over a 1024-pixel SVG gives 2.0.
        if (mCurrentColorFillInfo.getType() == 1) {
            Drawable[] drawables = new Drawable[2];
            drawables[0] = bitmapDrawable;
            drawables[1] = svgDrawableInfo.getDrawable();
            LayerDrawable layerDrawable = new LayerDrawable(drawables);
            mZoomImageView.setPngMatrix(1.0f * drawables[0].getIntrinsicWidth() / drawables[1].getIntrinsicWidth());
            mZoomImageView.setImageDrawable(layerDrawable);
        } else {
            mZoomImageView.setImageDrawable(svgDrawableInfo.getDrawable());
        }
        // An empty or null fill record still updates the image but produces no video, so the share
        // flow stops here.
        if (fillRecord != null && fillRecord.size() > 0) {
            gDebug.error("finish show dialog count ===> " + fillRecord.size());
            if (mShareContentType == 0) {// 生成视频
                generateVideoWhenReplay(fillRecord);
            }
        }
    }

    /**
     * Cancels with interruption and detaches the listener, so a load that completes late cannot
     * call back into this fragment.
     */
    private void releaseDecryptDataTask() {
        if (mDecryptDataTask != null) {
            mDecryptDataTask.cancel(true);
            mDecryptDataTask.listener = null;
            mDecryptDataTask = null;
        }
    }

    /**
     * Passes only the loaded data to onLoadDataComplete; the complete flag and fill index and
     * count are ignored, and load errors are dropped.
     */
    public final SvgLoadTask.LoadListener mLoadLocalDataTaskListener = new SvgLoadTask.LoadListener() {
        @Override
        public void onLoadStart() {
            // 不用实现
        }

        @Override
        public void onLoadSuccess(boolean complete, SvgDrawableInfo info, BitmapDrawable bitmapDrawable,
                                  ColorFillData colorFillData, CopyOnWriteArrayList<Area> fillRecord,
                                  int fillIndex, int fillCount) {
            onLoadDataComplete(info, bitmapDrawable, colorFillData, fillRecord);
        }

        @Override
        public void onLoadError() {
            // 不用实现
        }
    };

    /**
     * Logs and reports the click, then asks the base class to show the rewarded video; the
     * watermark is removed only later, in onRewardedAdClosedAndRewarded.
     */
    private void removeWatermark() {
        // 暴露上报事件：完成去水印
        EasyTracker.getInstance().trackEvent("finish_remove_watermark", null);
        // 记录激励视频获取
        String colorFillId = mCurrentColorFillInfo != null ? mCurrentColorFillInfo.getId() : "none";
        PictureApi.getInstance(getContext()).trackPaintViewRewardAds(colorFillId,
                "challenge_finish_art", "paint");
        Context context = getContext();
        if (context != null) {
            // 暴露上报事件：广告完成
            EmbedSDK.reportAdRewardClick(context, "YOUR_AD_SCENE_ID");
        }

        onViewRewardVideoButtonClicked("challenge_finish_art");
    }

    /**
     * Clears auto-filled paths left over from an earlier replay, then reloads the fill data using
     * the application context, which outlives this dialog.
     */
    private void replayEvent() {
        if (getHostActivity() == null) {
            return;
        }
        // 清除数据
        mZoomImageView.clearAutoFillPath();
        loadLocalData(getHostActivity().getApplicationContext(), mCurrentColorFillInfo.getId(), mCurrentColorFillInfo.getType());
    }

    /**
     * The download task gets a null target and mode 1, while shareEvent passes the chosen target
     * and 0; both pass the current watermark flag.
     */
    private void savePicEvent() {
        if (mCurrentColorFillInfo == null) {
            gDebug.error("savePicEvent ===> mCurrentColorFillInfo == null");
            return;
        }
        // 暴露上报事件：点击下载
        EasyTracker.getInstance().trackEvent("ac_download", null);
        if (mSavePicColoredPicTask != null) {
            mSavePicColoredPicTask.cancel(true);
            mSavePicColoredPicTask.listener = null;
        }
        mSavePicColoredPicTask = new SaveImageTask(getHostActivity(), null,
                mCurrentColorFillInfo.getId(), mCurrentColorFillInfo.getType(),
                1, removeWatermark);
        mSavePicColoredPicTask.listener = new SaveImageTask.TaskListener() {

            @Override
            public void onStart() {
                // 不用实现
            }

            // Shows a custom long toast only while the host activity exists and the message is
            // non-empty.
            @Override
            public void onFinish(String target, String imagePath) {
                Context context = getHostActivity();
                if (context == null) {
                    return;
                }
                final int color = 0xFF1F2033;
                String text = getString(R.string.toast_download_colored_pic_finish);
                if (!TextUtils.isEmpty(text)) {
                    AppCompatTextView tvToast = new AppCompatTextView(context);
                    tvToast.setBackgroundResource(R.drawable.shape_toast_bg);
                    // Converts dp padding to pixels; at a density of 2.0, for example, 42 dp
                    // becomes 84 px and 17 dp becomes 34 px.
                    int paddingHorizontal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42,
                            context.getResources().getDisplayMetrics());
                    int paddingVertical = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17,
                            context.getResources().getDisplayMetrics());
                    tvToast.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal,
                            paddingVertical);
                    tvToast.setTextColor(color);
                    tvToast.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    tvToast.setText(text);
                    Toast toast = new Toast(context);
                    toast.setView(tvToast);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        };
        AsyncTaskRunner.executeTask(mSavePicColoredPicTask);
    }

    /**
     * Renders a fresh image of the picture for the chosen target, and once it finishes, hands the
     * image path to ShareHelper.
     */
    private void shareEvent(String target) {
        // 暴露上报事件：点击分享，场景：挑战
        if (mCurrentColorFillInfo == null) {
            gDebug.error("shareEvent ===> mCurrentColorFillInfo == null");
            return;
        }
        EasyTracker.getInstance().trackEvent("ac_share",
                EasyTracker.ParameterMaps.createSingleValueMap(target));
        if (mShareColoredPicTask != null) {
            mShareColoredPicTask.cancel(true);
            mShareColoredPicTask.listener = null;
        }
        mShareColoredPicTask = new SaveImageTask(getHostActivity(), target,
                mCurrentColorFillInfo.getId(), mCurrentColorFillInfo.getType(),
                0, removeWatermark);
        mShareColoredPicTask.listener = new SaveImageTask.TaskListener() {

            @Override
            public void onStart() {
                // 不用实现
            }

            @Override
            public void onFinish(String target, String imagePath) {
                ShareHelper.getInstance().shareToSns(getActivity(), target, imagePath, getShareMimeType());
            }
        };
        AsyncTaskRunner.executeTask(mShareColoredPicTask);
    }

    /**
     * Prefers the saved progress file and falls back to the draft URL, using the loading icon when
     * either load fails.
     */
    private void showPicture(@NonNull Context context, @NonNull AppCompatImageView view) {
        if (mCurrentColorFillInfo == null) {
            gDebug.error("showPicture ===> mColorFillInfo == null");
            return;
        }
        // 进度文件
        File targetPicture = CacheFiles.getProgressFile(context,
                mCurrentColorFillInfo.getId());
        // 判断更新内容
        if (targetPicture.exists()) {
            // The raw builder is cast to GlideRequestBuilder to reach its chained options. Memory
            // and disk caching are both off, so a progress file rewritten at the same path is
            // always read fresh.
            RequestBuilder request = DateUtils2.glideWith(context).asDrawable();
            request.load(targetPicture);
            ((GlideRequestBuilder) request)
                    .error(R.drawable.ic_vector_loading)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(view);
        } else {
            DateUtils2.glideWith(context)
                    .load(mCurrentColorFillInfo.getUrlDraft())
                    .error(R.drawable.ic_vector_loading)
                    .into(view);
        }
    }

    /**
     * Encodes a single frame per call and schedules the next call 10 ms later, so the work runs as
     * a chain of posted callbacks rather than a blocking loop. For example, three areas give
     * frames 0, 1 and 2, then logo frames 3 to 12. fillRecord must be non-empty and i in range,
     * which generateVideoWhenReplay checks before index 0.
     */
    private void generateVideo(@NonNull List<Area> fillRecord, int i, @NonNull VideoEncoder generator) {
        final int size = fillRecord.size();
        if (mHandler == null) {
            mHandler = new VideoHandler();
        }
        mHandler.postDelayed(() -> {
            // The view can be gone if the dialog closed mid-loop. The loop then stops, and
            // onDestroyView finishes the generator.
            if (mZoomImageView == null) {
                gDebug.error("generateVideoWhenReplay ===> mZoomImageView == null");
                return;
            }
            Area area = fillRecord.get(i);
            // Fills area i on the view before the snapshot is taken, so every frame shows one more
            // area than the frame before it.
            mZoomImageView.autoFillPath(area);
            // The bitmap is the view's current size; the scroll offset is subtracted so the
            // visible part of the view is drawn at the bitmap's origin.
            final Bitmap bitmap = Bitmap.createBitmap(mZoomImageView.getWidth(), mZoomImageView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.translate(-mZoomImageView.getScrollX(), -mZoomImageView.getScrollY());
            mZoomImageView.draw(canvas);
            generator.encodeFrame(bitmap, i);
            // Each frame bitmap is recycled right after encodeFrame returns.
            bitmap.recycle();
            if (pbGenerateVideoProgress != null) {
                pbGenerateVideoProgress.setProgress(i);
            }
            // 播放完成
            if (i >= size - 1) {
                // Ten logo frames follow the last area, numbered from i + 1 to i + 10; the logo is
                // decoded again on every pass because each copy is recycled.
                for (int j = 1; j <= 10; j++) {
                    Bitmap logoBmp = BitmapFactory.decodeResource(getResources(), R.drawable.pic_generated_video_logo);
                    generator.encodeFrame(logoBmp, i + j);
                    logoBmp.recycle();
                }
                generator.finish();
                // Cleared after a normal finish so onDestroyView does not finish the encoder a
                // second time.
                mVideoEncoder = null;
                // 重命名临时视频文件
                if (ShareHelper.getInstance().renameTempVideo(getContext(), mCurrentColorFillInfo)) {
                    if (vGenerateVideoContainer != null) {
                        vGenerateVideoContainer.setVisibility(View.GONE);
                        // 结束生成视频，可以熄屏了
                        vGenerateVideoContainer.setKeepScreenOn(false);
                    }
                    // 分享播放视频
                    showShareMethodDialog();
                } else {
                    if (vGenerateVideoContainer != null) {
                        vGenerateVideoContainer.setVisibility(View.GONE);
                        // 结束生成视频，可以熄屏了
                        vGenerateVideoContainer.setKeepScreenOn(false);
                    }
                }
            } else {
                generateVideo(fillRecord, i + 1, generator);
            }
        }, 10);
    }

    /**
     * Guards against a missing context, empty fill record and missing id. It reuses an existing
     * final video, removes a stale temp file, and then encodes into the temp file.
     */
    private void generateVideoWhenReplay(@NonNull List<Area> fillRecord) {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        if (fillRecord.isEmpty()) {
            gDebug.info("generateVideoWhenReplay ===> fillRecord.isEmpty()");
            return;
        }
        if (mCurrentColorFillInfo == null || TextUtils.isEmpty(mCurrentColorFillInfo.getId())) {
            gDebug.error("generateVideoWhenReplay ===> mColorFillInfo == null || TextUtils.isEmpty(mColorFillInfo.getId())");
            return;
        }
        gDebug.debug("generateVideoWhenReplay ===> fill record size = " + fillRecord.size());
        File videoFile = CacheFiles.getGeneratedVideoFile(context, mCurrentColorFillInfo.getId(), false);
        final File tempFile = CacheFiles.getGeneratedVideoFile(context, mCurrentColorFillInfo.getId(), true);
        if (videoFile == null) {
            gDebug.error("generateVideoWhenReplay ===> videoFile == null");
            return;
        }
        // A video left by an earlier run is shared as it is, without encoding again.
        if (videoFile.exists()) {
            gDebug.info("generateVideoWhenReplay ===> videoFile.exists()");
            showShareMethodDialog();
            return;
        }
        if (tempFile == null) {
            gDebug.error("generateVideoWhenReplay ===> tempFile == null");
            return;
        }
        if (tempFile.exists()) {
            final boolean deleteSuccess = tempFile.delete();
            // If a stale temp file cannot be deleted, encoding is abandoned and the user gets a
            // data-error toast.
            if (!deleteSuccess) {
                gDebug.error("generateVideoWhenReplay ===> tempFile.delete() error");
                DateUtils2.showToast(context, getString(R.string.data_exception));
                return;
            }
        }
        if (vGenerateVideoContainer != null) {
            vGenerateVideoContainer.setVisibility(View.VISIBLE);
            // 生成视频中，不能熄屏
            vGenerateVideoContainer.setKeepScreenOn(true);
        }
        if (pbGenerateVideoProgress != null) {
            // The maximum equals the number of areas; with 25 areas, for example, the bar ends at
            // 24, since progress is set to each frame's index and logo frames do not update it.
            pbGenerateVideoProgress.setMax(fillRecord.size());
        }
        final VideoEncoder generator = new VideoEncoder();
        // The encoder writes to the temp path at 1080 by 1080, and it is stored in the field
        // before the first frame is posted so onDestroyView can finish it.
        generator.start(tempFile.getAbsolutePath(), 1080, 1080);
        mVideoEncoder = generator;
        generateVideo(fillRecord, 0, generator);
    }

    /**
     * Returns the final, non-temp video path, or null when there is no context or picture id; the
     * file itself may not exist yet.
     */
    @Nullable
    private File getGenerateVideoFile() {
        final Context context = getContext();
        if (context == null) {
            return null;
        }
        if (mCurrentColorFillInfo == null || TextUtils.isEmpty(mCurrentColorFillInfo.getId())) {
            gDebug.error("share ===> mColorFillInfo == null || TextUtils.isEmpty(mColorFillInfo.getId())");
            return null;
        }
        return CacheFiles.getGeneratedVideoFile(context, mCurrentColorFillInfo.getId(), false);
    }

    private void showShareContentTypeDialog() {
        // The type is reset even when the dialog is not shown, so a leftover video choice cannot
        // affect a later image share.
        mShareContentType = -1;
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // A fragment already found under this tag means the dialog is showing, so repeated taps do
        // not stack copies.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("ShareContentTypeDialogFragment");
        if (fragment != null) {
            return;
        }
        ShareContentTypeDialogFragment dialog = ShareContentTypeDialogFragment.newInstance();
        dialog.setTargetFragment(ChallengeSuffixPlotDialogFragment.this,
                REQUEST_CODE_START_SHARE_CONTENT_TYPE_DIALOG);
        if (dialog.isAdded()) {
            return;
        }
        dialog.showSafely(getActivity(),
                "ShareContentTypeDialogFragment");
    }

    /**
     * Reached from onSelectShareContentType, from generateVideoWhenReplay when a video already
     * exists, and at the end of encoding; the tag check stops duplicate dialogs when these
     * overlap.
     */
    private void showShareMethodDialog() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("ShareMethodDialogFragment");
        if (fragment != null) {
            return;
        }
        ShareMethodDialogFragment dialog = ShareMethodDialogFragment.newInstance();
        dialog.setTargetFragment(ChallengeSuffixPlotDialogFragment.this,
                REQUEST_CODE_START_SHARE_DIALOG);
        if (dialog.isAdded()) {
            return;
        }
        dialog.showSafely(getActivity(),
                "ShareMethodDialogFragment");
    }

    @NonNull
    private String getShareMimeType() {
        return mShareContentType == 0 ? "video/*" : "image/*";
    }
}
