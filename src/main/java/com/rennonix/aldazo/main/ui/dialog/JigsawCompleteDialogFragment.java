/*
 * Shows a full-screen dialog that cannot be cancelled, after a jigsaw piece is coloured. It either
 * lists the group's pieces with their fill progress or, once enough pieces are done, shows one
 * combined picture with like, download, share and watermark-removal actions. onViewCreated reads
 * the picture id, looks up its jigsaw group and starts ColorInfoLoadTask. That task reads saved
 * fill progress off the main thread and hands PicEntry results to updateCompletedInfo, which
 * counts finished pieces, picks the next unfinished one, toggles the button and watermark views
 * and rebuilds the grid. Download and share each run a SaveImageTask after a storage permission
 * check. A rewarded video sets removeWatermark, which later tasks receive, and onDestroyView
 * releases the tasks, the permission receiver and the event bus registration.
 */
package com.rennonix.aldazo.main.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.rennonix.aldazo.ads.MainRewardedVideoActivity;
import com.rennonix.aldazo.main.model.ColorFillInfo;
import com.rennonix.aldazo.main.model.JigsawGroupItemInfo;
import com.rennonix.aldazo.main.model.PicDrawInfo;
import com.rennonix.aldazo.main.ui.activity.ColorFillActivity;
import com.rennonix.aldazo.main.ui.adapter.JigsawCompletePictureAdapter;

import daily.color.paint.R;

import app.challenge.ItemClickController;
import app.challenge.JigsawGroupManager;
import app.challenge.ShareHelper;
import app.net.colorapi.PictureApi;
import app.share.SaveImageTask;
import app.drawinfo.PicDrawInfoDao;
import app.model.extra.EventModel;
import app.coloring.util.StoragePermissions;
import app.main.glide.DateUtils2;
import app.core.AsyncTaskRunner;
import app.core.ThinkLog;
import app.permission.request.RuntimePermissionRequester;
import app.tracking.EasyTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import we.studio.embed.EmbedSDK;

/**
 * Extends the rewarded dialog base so the watermark action can show a rewarded video, whose reward
 * arrives in onRewardedAdClosedAndRewarded; it also receives the share method chosen in
 * ShareMethodDialogFragment through onShare.
 */
public class JigsawCompleteDialogFragment extends BaseRewardedDialogFragment implements
        View.OnClickListener,
        ShareMethodDialogFragment.OnShareListener {

    public static final String TAG = "JigsawCompleteDialogFragment";
    /**
     * Argument key written by newInstance and read back in initArguments.
     */
    public static final String BUNDLE_KEY_PICTURE_ID = "picture_id";
    /**
     * Request code given to setTargetFragment so the share method dialog has this fragment as its
     * target.
     */
    public static final int REQUEST_CODE_START_SHARE_DIALOG = 1;
    public static final ThinkLog gDebug = ThinkLog.forClass(JigsawCompleteDialogFragment.class);
    /**
     * Holds the fragment only through a weak reference so a running task does not keep a closed
     * dialog alive; each callback checks the reference before using it.
     */
    public static class ColorInfoLoadTask extends AsyncTask<Void, Void, List<PicEntry>> {
        public final WeakReference<JigsawCompleteDialogFragment> fragmentRef;
        public final List<ColorFillInfo> colorFillInfos;

        public ColorInfoLoadTask(@NonNull JigsawCompleteDialogFragment fragment, @NonNull List<ColorFillInfo> colorFillInfos) {
            super();
            this.fragmentRef = new WeakReference<>(fragment);
            this.colorFillInfos = colorFillInfos;
        }

        @Override
        public List<PicEntry> doInBackground(Void... voids) {
            // Stays null when the fragment or its context is gone, and null is then what
            // onPostExecute receives.
            List<PicEntry> entries = null;
            if (this.fragmentRef != null && this.fragmentRef.get() != null) {
                final Context context = this.fragmentRef.get().getContext();
                if (context != null) {
                    entries = new ArrayList<>();
                    PicDrawInfoDao drawInfoDao = new PicDrawInfoDao(context);
                    for (ColorFillInfo info : this.colorFillInfos) {
                        if (info == null) {
                            continue;
                        }
                        if (TextUtils.isEmpty(info.getId())) {
                            continue;
                        }
                        // Progress comes from the saved draw record: filled points as the current
                        // count, total seeds as the total, both 0 when the piece has no record.
                        // For example, a record with 120 points and 400 seeds sets 120 of 400 on
                        // the passed ColorFillInfo object itself.
                        PicDrawInfo drawInfo = drawInfoDao.findBySourceId(info.getId());
                        int currentCount = (drawInfo == null) ? 0 : drawInfo.getPointList().size();
                        info.setCurrentCount(currentCount);
                        info.setTotalCount(drawInfo == null ? 0 : drawInfo.getTotalSeedCount());
                        // The completed flag follows the record's own finished state, not a
                        // comparison of the two counts.
                        entries.add(new PicEntry(info, drawInfo != null && drawInfo.isFillFinished()));
                    }
                }
            }
            return entries;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (this.fragmentRef != null && this.fragmentRef.get() != null) {
                // Runs on the main thread before the background work, so the loading view can be
                // shown directly.
                this.fragmentRef.get().showLoading(true);
            }
        }

        @Override
        public void onPostExecute(List<PicEntry> entries) {
            super.onPostExecute(entries);
            if (this.fragmentRef.get() != null) {
                // Also on the main thread, so updateCompletedInfo can touch views directly.
                this.fragmentRef.get().updateCompletedInfo(entries);
            }
        }
    }

    @NonNull
    public static JigsawCompleteDialogFragment newInstance(@NonNull String pictureId) {
        JigsawCompleteDialogFragment fragment = new JigsawCompleteDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_PICTURE_ID, pictureId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public AppCompatTextView mTvHint;
    public RecyclerView mRvPicture;
    public LottieAnimationView mLavLike;
    public AppCompatTextView mTvLike;
    public LottieAnimationView mLavLikeFullScreen; // 用于显示全屏LIKE动画
    public View mVLoadingContainer;
    public View mVButtonContainer;
    /**
     * Kept so onDestroyView can cancel a load that is still running.
     */
    public ColorInfoLoadTask mLoadTask;
    public String mPictureId;
    public RuntimePermissionRequester mRuntimePermissionHelper;
    @Nullable
    public ColorFillInfo mNextColorFillInfo;
    /**
     * Group found by picture id in initArguments; null when the id is empty or not found, and
     * every reader then falls back to an empty list or skips its work.
     */
    public JigsawGroupItemInfo mJigsawGroupItemInfo;
    /**
     * One task per action, so a save and a share can run side by side; each is cancelled before
     * another of the same kind starts.
     */
    public SaveImageTask mSavePicColoredPicTask;
    public SaveImageTask mShareColoredPicTask;
    public View mVWatermarkContainer;

    /**
     * Becomes true after a rewarded video and is copied into each save or share task built
     * afterwards.
     */
    public boolean removeWatermark;

    /**
     * Finishes the host only when it is the coloring screen; in any other host, close and next do
     * nothing here.
     */
    private void finishActivity() {
        final FragmentActivity activity = getActivity();
        if (activity instanceof ColorFillActivity) {
            activity.finish();
        }
    }

    @NonNull
    private List<JigsawCompletePictureAdapter.JigsawItem> getPictureMultiItems(@NonNull List<PicEntry> entries, boolean jigsawFinished) {
        List<JigsawCompletePictureAdapter.JigsawItem> multiItems = new ArrayList<>();
        if (jigsawFinished) {
            final Context context = getContext();
            if (context == null) {
                return multiItems;
            }
            if (this.mJigsawGroupItemInfo == null) {
                return multiItems;
            }
            // Reads the group's list, which updateCompletedInfo has just replaced with the
            // non-null loaded pieces.
            List<ColorFillInfo> colorPicItems = this.mJigsawGroupItemInfo.getPicItems();
            if (colorPicItems == null) {
                colorPicItems = new ArrayList<>();
            }
            final boolean hasMultiPictures = (colorPicItems.size() > 1);
            // With several pieces each thumbnail is loaded at 512 so two fit across the 1024-wide
            // canvas; a lone piece is loaded at 1024.
            final float singleSize = hasMultiPictures ? 512f : 1024f;
            final JigsawGroupManager helper = JigsawGroupManager.getInstance();
            Bitmap jigsawWholeBitmap = null;
            if (hasMultiPictures) {
                final int wholeWidth = 1024;
                // Grid is two thumbnails per row of singleSize (512). For 4 pictures: 1024 x (4 /
                // 2 * 512) = 1024 x 1024. An odd count rounds up to a full last row, e.g. 3
                // pictures give 1024 x 1024.
                final int wholeHeight = (int) ((colorPicItems.size() + 1) / 2 * singleSize);
                final Bitmap newBitmap = Bitmap.createBitmap(wholeWidth, wholeHeight, Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(newBitmap);
                for (int i = 0, len = colorPicItems.size(); i < len; ++i) {
                    ColorFillInfo info = colorPicItems.get(i);
                    if (info == null) {
                        continue;
                    }
                    final String id = info.getId();
                    if (TextUtils.isEmpty(id)) {
                        continue;
                    }
                    final Bitmap tempBitmap = helper.loadThumbnail(context, singleSize, info.getType(), id);
                    if (tempBitmap == null) {
                        continue;
                    }
                    // Column is i % 2 and row is i / 2, so i = 3 draws at (512, 512) and i = 4 at
                    // (0, 1024); a skipped piece leaves its cell transparent because the index
                    // still counts it.
                    canvas.drawBitmap(tempBitmap, i % 2 * singleSize, (int) (i * 1.0f / 2) * singleSize, null);
                    // Each thumbnail is recycled as soon as it has been drawn, since the canvas
                    // has already copied its pixels into the new bitmap.
                    tempBitmap.recycle();
                }
                jigsawWholeBitmap = newBitmap;
            } else if (colorPicItems.size() > 0) {
                ColorFillInfo info = colorPicItems.get(0);
                if (info != null) {
                    final Bitmap tempBitmap = helper.loadThumbnail(context, singleSize, info.getType(), info.getId());
                    if (tempBitmap != null) {
                        // A lone piece is copied into a new ARGB_8888 bitmap of the same size so
                        // the loaded thumbnail can be recycled.
                        jigsawWholeBitmap = Bitmap.createBitmap(tempBitmap.getWidth(), tempBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                        new Canvas(jigsawWholeBitmap).drawBitmap(tempBitmap, 0, 0, null);
                        tempBitmap.recycle();
                    }
                }
            }
            if (jigsawWholeBitmap != null) {
                multiItems.add(new JigsawCompletePictureAdapter.JigsawWholeItem(jigsawWholeBitmap));
            }
        } else {
            for (PicEntry picEntry : entries) {
                if (picEntry == null) {
                    continue;
                }
                // Unfinished layout: every non-null entry becomes a clickable normal item,
                // finished or not.
                multiItems.add(new JigsawCompletePictureAdapter.JigsawNormalItem(picEntry.info, picEntry.completed));
            }
        }
        return multiItems;
    }

    /**
     * Flips the like state on the view first, then derives animation, text color, server call and
     * saved state from isSelected, so they all match the new state.
     */
    private void handleLikePictureAction() {
        if (this.mLavLike == null) {
            return;
        }
        if (TextUtils.isEmpty(this.mPictureId)) {
            gDebug.error("handleLikePictureAction ===> TextUtils.isEmpty(mPictureId)");
            return;
        }
        final Context context = this.getContext();
        if (context == null) {
            return;
        }
        this.mLavLike.setSelected(!this.mLavLike.isSelected());
        this.mLavLike.cancelAnimation();
        // Selecting plays the selected animation once; unselecting loops the unselected animation
        // until the next tap cancels it.
        this.mLavLike.setAnimation(this.mLavLike.isSelected() ? R.raw.lottie_like_selected : R.raw.lottie_like_unselected);
        this.mLavLike.setRepeatCount(this.mLavLike.isSelected() ? 0 : LottieDrawable.INFINITE);
        this.mLavLike.playAnimation();
        // 只有在选中状态才需要显示全屏的LIKE动画
        if (this.mLavLikeFullScreen != null) {
            if (this.mLavLike.isSelected()) {
                mLavLikeFullScreen.cancelAnimation();
                mLavLikeFullScreen.playAnimation();
            }
        }
        if (this.mTvLike != null) {
            this.mTvLike.setTextColor(ContextCompat.getColor(context, this.mLavLike.isSelected() ? R.color.colorAccent : R.color.colorPrimary));
        }
        // Sends "add" or "remove" for the new state to the server, then stores the same state
        // locally.
        PictureApi.getInstance(context).likePicture(this.mLavLike.isSelected() ? "add" : "remove", this.mPictureId);
        DateUtils2.saveLikeState(context, this.mPictureId, this.mLavLike.isSelected(), true);
    }

    /**
     * Leaves both fields unset when the context or arguments are missing; with an empty id,
     * mPictureId is set but no group is looked up.
     */
    private void initArguments() {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        final Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        this.mPictureId = arguments.getString(BUNDLE_KEY_PICTURE_ID);
        if (TextUtils.isEmpty(this.mPictureId)) {
            gDebug.error("initArguments ===> TextUtils.isEmpty(pictureId)");
            return;
        }
        this.mJigsawGroupItemInfo = JigsawGroupManager.getInstance().findJigsawGroupItem(context, this.mPictureId);
    }

    /**
     * Cancels with interruption and detaches the listener so the old task no longer refers to this
     * fragment.
     */
    private void releaseSavePicColoredPicTask() {
        if (this.mSavePicColoredPicTask != null) {
            this.mSavePicColoredPicTask.cancel(true);
            this.mSavePicColoredPicTask.listener = null;
            this.mSavePicColoredPicTask = null;
        }
    }

    private void releaseShareColoredPicTask() {
        if (this.mShareColoredPicTask != null) {
            this.mShareColoredPicTask.cancel(true);
            this.mShareColoredPicTask.listener = null;
            this.mShareColoredPicTask = null;
        }
    }

    /**
     * Tracks and reports the tap, then asks the base class for the rewarded video; the watermark
     * is only hidden later, in onRewardedAdClosedAndRewarded.
     */
    private void removeWatermark() {
        EasyTracker.getInstance().trackEvent("finish_remove_watermark", null);
        // Falls back to "none" when the id is empty, so the tracking call always gets a non-empty
        // value.
        String pictureId = !TextUtils.isEmpty(mPictureId) ? mPictureId : "none";
        PictureApi.getInstance(getContext()).trackPaintViewRewardAds(pictureId, "challenge_finish_art", "paint");
        final Context context = this.getContext();
        if (context != null) {
            EmbedSDK.reportAdRewardClick(context, "15245405849956892770");
        }
        this.onViewRewardVideoButtonClicked("challenge_finish_art");
    }

    /**
     * Any earlier save is cancelled first, so only the newest save reports back.
     */
    private void savePicEvent() {
        EasyTracker.getInstance().trackEvent("ac_download", null);
        this.releaseSavePicColoredPicTask();
        // A missing group or missing list both give an empty list rather than null.
        List<ColorFillInfo> picItems = this.mJigsawGroupItemInfo == null ? new ArrayList<>() : (this.mJigsawGroupItemInfo.getPicItems() == null ? new ArrayList<>() : this.mJigsawGroupItemInfo.getPicItems());
        // Task mode 1: save to storage
        this.mSavePicColoredPicTask = new SaveImageTask(this.getHostActivity(), null, "", picItems, 1, removeWatermark);
        this.mSavePicColoredPicTask.listener = this.mSavePicColoredPicTaskListener;
        AsyncTaskRunner.executeTask(this.mSavePicColoredPicTask, new Void[0]);
    }

    /**
     * Saves at once if storagePermissionsB is already held; otherwise asks for it and saves only
     * when every requested permission is granted, so a partial grant does nothing.
     */
    private void savePicture() {
        EasyTracker.getInstance().trackEvent("jigsaw_download_whole_picture", null);
        if (this.mRuntimePermissionHelper.hasPermissions(StoragePermissions.storagePermissionsB)) {
            this.savePicEvent();
        } else {
            this.mRuntimePermissionHelper.requestPermissions(StoragePermissions.storagePermissionsB, (grantPermissions, rejectPermissions, grantedAll) -> {
                if (grantedAll) {
                    this.savePicEvent();
                }
            });
        }
    }

    /**
     * The type is the share key chosen in the share dialog; it is tracked and passed into the
     * task, whose listener forwards it to ShareHelper.
     */
    private void shareEvent(String type) {
        EasyTracker.getInstance().trackEvent("ac_share", EasyTracker.ParameterMaps.createSingleValueMap(type));
        this.releaseShareColoredPicTask();
        List<ColorFillInfo> picItems = this.mJigsawGroupItemInfo == null ? new ArrayList<>() : (this.mJigsawGroupItemInfo.getPicItems() == null ? new ArrayList<>() : this.mJigsawGroupItemInfo.getPicItems());
        // Task mode 0: share
        this.mShareColoredPicTask = new SaveImageTask(this.getHostActivity(), type, "", picItems, 0, removeWatermark);
        this.mShareColoredPicTask.listener = this.mShareColoredPicTaskListener;
        AsyncTaskRunner.executeTask(this.mShareColoredPicTask, new Void[0]);
    }

    private void showLoading(boolean show) {
        if (this.mVLoadingContainer == null) {
            return;
        }
        this.mVLoadingContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns early if a dialog with this tag already exists, so repeated taps do not stack share
     * dialogs; the new dialog targets this fragment, which then gets the choice in onShare.
     */
    private void showShareMethodDialog() {
        // 开始分享
        EasyTracker.getInstance().trackEvent("jigsaw_share_whole_picture", null);
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        final String tag = "ShareMethodDialogFragment";
        if (fm.findFragmentByTag(tag) != null) {
            return;
        }
        ShareMethodDialogFragment shareMethodDialogFragment = ShareMethodDialogFragment.newInstance();
        shareMethodDialogFragment.setTargetFragment(this, REQUEST_CODE_START_SHARE_DIALOG);
        if (shareMethodDialogFragment.isAdded()) {
            return;
        }
        shareMethodDialogFragment.showSafely(this.getActivity(), tag);
    }

    /**
     * Opens the next unfinished piece through ItemClickController when one is known and the host
     * can show rewarded videos; otherwise it closes the coloring screen.
     */
    private void startNextColorFillInfo() {
        EasyTracker.getInstance().trackEvent("jigsaw_start_next_picture", null);
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // 开启下一拼图
        if (this.mNextColorFillInfo != null && activity instanceof MainRewardedVideoActivity) {
            ItemClickController.getInstance().onItemClick((MainRewardedVideoActivity) activity, this.mNextColorFillInfo, "jigsaw_complete");
        } else {
            this.finishActivity();
        }
    }

    /**
     * Replaces the group's list with the non-null loaded pieces and then updates every view from
     * one count. For example, with 4 entries, 3 finished and a group count of 4, the buttons and
     * watermark stay hidden, the hint shows 3/4 and the grid shows four normal items.
     */
    private void updateCompletedInfo(@NonNull List<PicEntry> entries) {
        this.showLoading(false);
        List<ColorFillInfo> infos = new ArrayList<>();
        int completedCount = 0;
        for (PicEntry entry : entries) {
            if (entry == null) {
                continue;
            }
            infos.add(entry.info);
            if (entry.completed) {
                completedCount += 1;
            } else {
                // The first unfinished piece in list order becomes the "next" target, and it is
                // kept once set. Null after the loop means every loaded piece is completed, and
                // "next" then closes the activity.
                if (this.mNextColorFillInfo == null) {
                    this.mNextColorFillInfo = entry.info;
                }
            }
        }
        if (this.mJigsawGroupItemInfo != null) {
            this.mJigsawGroupItemInfo.setPicItems(infos);
        }
        // Compares with >= so that a count above the group's piece count still counts as finished;
        // with no group it is never finished.
        final boolean jigsawFinished = this.mJigsawGroupItemInfo != null && completedCount >= this.mJigsawGroupItemInfo.getJigsawPicCount();
        if (this.mVButtonContainer != null) {
            this.mVButtonContainer.setVisibility(jigsawFinished ? View.VISIBLE : View.GONE);
        }
        if (this.mVWatermarkContainer != null) {
            this.mVWatermarkContainer.setVisibility(!jigsawFinished ? View.GONE : View.VISIBLE);
        }
        this.updateHintView(completedCount);
        this.updatePictureList(entries, jigsawFinished);
    }

    /**
     * Shows the whole-puzzle message once the count reaches the group's piece count. Otherwise it
     * formats "done/total", such as "2/5", into the hint string and colors just that part.
     */
    private void updateHintView(int completedCount) {
        if (this.mTvHint == null || this.mJigsawGroupItemInfo == null) {
            return;
        }
        final Context context = this.getContext();
        if (context == null) {
            return;
        }
        final Bundle arguments = this.getArguments();
        if (arguments == null) {
            return;
        }
        if (completedCount >= this.mJigsawGroupItemInfo.getJigsawPicCount()) {
            this.mTvHint.setText(R.string.hint_whole_puzzle_completed);
            return;
        }
        String text = mJigsawGroupItemInfo == null ? "0/0" : completedCount + "/" + mJigsawGroupItemInfo.getJigsawPicCount();
        String message = this.getString(R.string.fill_complete_jigsaw, text);
        SpannableString ss = new SpannableString(message);
        // indexOf colors the first match of the progress text; when it is not found, the plain
        // message is shown without a span.
        int startPos = message.indexOf(text);
        if (startPos != -1) {
            ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), startPos, startPos + text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        this.mTvHint.setText(ss);
    }

    /**
     * Creates a new two-column layout manager and adapter on every call, so the grid always
     * reflects the latest entries.
     */
    private void updatePictureList(@NonNull List<PicEntry> entries, boolean jigsawFinished) {
        if (this.mRvPicture == null) {
            return;
        }
        this.mRvPicture.setVisibility(View.VISIBLE);
        final Context context = this.getContext();
        if (context == null) {
            return;
        }
        final List<JigsawCompletePictureAdapter.JigsawItem> items = this.getPictureMultiItems(entries, jigsawFinished);
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        this.mRvPicture.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items of view type 0, or null items, take one of the two columns; any other type
                // spans the full row.
                JigsawCompletePictureAdapter.JigsawItem item = items.get(position);
                int spanSize = 2;
                final int viewType = item == null ? 0 : item.getViewType();
                if (viewType == 0) {
                    spanSize = 1;
                }
                return spanSize;
            }
        });
        this.mRvPicture.setAdapter(new JigsawCompletePictureAdapter(items, this::onPictureItemClick));
    }

    @SuppressWarnings("unused")
    public void onPictureItemClick(View view, final JigsawCompletePictureAdapter.JigsawNormalItem item, int position) {
        EasyTracker.getInstance().trackEvent("jigsaw_start_next_picture", null);
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            gDebug.error("initPictureList ===> activity == null");
            return;
        }
        if (item.completed) {
            DateUtils2.showToast(activity, this.getString(R.string.hint_click_completed_jigsaw));
            return;
        }
        if (activity instanceof MainRewardedVideoActivity) {
            ItemClickController.getInstance().onItemClick((MainRewardedVideoActivity) activity, item.info, "jigsaw_complete");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // No title: the frameless style (ThinkDialogFragment) requests it before the
                // dialog gets its content.
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        final int id = view.getId();
        if (id == R.id.iv_jigsaw_complete_close) {
            this.finishActivity();
        } else if (id == R.id.tv_jigsaw_complete_next) {
            this.startNextColorFillInfo();
        } else if (id == R.id.rl_jigsaw_complete_like_container) {
            this.handleLikePictureAction();
        } else if (id == R.id.ll_jigsaw_complete_download_container) {
            this.savePicture();
        } else if (id == R.id.ll_jigsaw_complete_share_container) {
            this.showShareMethodDialog();
        } else if (id == R.id.rl_watermark_container) {
            removeWatermark();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColorFillStartNextPictureEvent(@NonNull EventModel event) {
        this.finishActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final Context context = this.getContext();
        if (context != null) {
            EmbedSDK.reportAdSceneShow(context, "6291888987847852994");
        }
        final EventBus bus = EventBus.getDefault();
        bus.register(this);
        EasyTracker.getInstance().trackEvent("jigsaw_show_complete_dialog", null);
        this.setCancelable(false);
        this.mRuntimePermissionHelper = new RuntimePermissionRequester(this.getHostActivity(), R.string.app_name);
        this.mRuntimePermissionHelper.registerResultReceiver();
        return inflater.inflate(R.layout.dialog_fragment_jigsaw_complete, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (this.mRuntimePermissionHelper != null) {
            this.mRuntimePermissionHelper.unregisterResultReceiver();
        }
        if (this.mLoadTask != null) {
            this.mLoadTask.cancel(true);
            this.mLoadTask = null;
        }
        this.releaseSavePicColoredPicTask();
        this.releaseShareColoredPicTask();
    }

    @Override
    public void onRewardedAdClosedAndRewarded() {
        removeWatermark = true;
        if (mVWatermarkContainer != null) {
            mVWatermarkContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShare(@NonNull String shareKey) {
        if (this.mRuntimePermissionHelper.hasPermissions(StoragePermissions.storagePermissionsA)) {
            this.shareEvent(shareKey);
        } else {
            this.mRuntimePermissionHelper.requestPermissions(StoragePermissions.storagePermissionsA, (grantPermissions, rejectPermissions, grantedAll) -> {
                if (grantedAll) {
                    this.shareEvent(shareKey);
                }
            });
        }
    }

    @Override
    public void onRewardedVideoLoaded() {

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    @NonNull
    public String getRewardedVideoPresenterStr() {
        // Name handed to the rewarded-video base class for this dialog.
        return "R_JigsawArtReward";
    }

    /**
     * Shows a custom long toast built from a padded, styled text view; it returns silently when
     * the host activity is gone.
     */
    public final SaveImageTask.TaskListener mSavePicColoredPicTaskListener = new SaveImageTask.TaskListener() {

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish(String shareKey, String filePath) {
            final Context context = getHostActivity();
            if (context == null) {
                return;
            }
            Toast toast = null;
            String hintMessage;
            @ColorInt int textColor = Color.parseColor("#1F2033");
            hintMessage = getString(R.string.toast_download_colored_pic_finish);
            if (!TextUtils.isEmpty(hintMessage)) {
                AppCompatTextView view = new AppCompatTextView(context);
                view.setBackgroundResource(R.drawable.shape_toast_bg);
                // Converts 42dp and 17dp of padding to pixels for the screen density; for example,
                // 42dp becomes 126px at density 3.
                int horizontal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, context.getResources().getDisplayMetrics());
                int vertical = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, context.getResources().getDisplayMetrics());
                view.setPadding(horizontal, vertical, horizontal, vertical);
                view.setTextColor(textColor);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                view.setText(hintMessage);
                toast = new Toast(context);
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_LONG);
            }
            if (toast != null) {
                toast.show();
            }
        }

    };

    /**
     * Hands the saved file to ShareHelper with the share key chosen in the share dialog and a
     * generic image MIME type.
     */
    public final SaveImageTask.TaskListener mShareColoredPicTaskListener = new SaveImageTask.TaskListener() {

        @Override
        public void onFinish(String shareKey, String filePath) {
            ShareHelper.getInstance().shareToSns(getActivity(), shareKey, filePath, "image/*");
        }

        @Override
        public void onStart() {

        }

    };

    /**
     * Pairs a picture with whether its fill is finished, both for the count and for blocking
     * clicks.
     */
    public static class PicEntry {

        public final ColorFillInfo info;
        public final boolean completed;

        public PicEntry(@NonNull ColorFillInfo info, boolean completed) {
            super();
            this.info = info;
            this.completed = completed;
        }

    }

    @SuppressWarnings("unused")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initArguments();
        AppCompatImageView ivClose = view.findViewById(R.id.iv_jigsaw_complete_close);
        this.mTvHint = view.findViewById(R.id.tv_jigsaw_complete_hint);
        this.mRvPicture = view.findViewById(R.id.rv_jigsaw_complete_picture);
        AppCompatTextView tvNext = view.findViewById(R.id.tv_jigsaw_complete_next);
        this.mVButtonContainer = view.findViewById(R.id.ll_jigsaw_complete_button_container);
        View rlLikeContainer = view.findViewById(R.id.rl_jigsaw_complete_like_container);
        View llDownloadContainer = view.findViewById(R.id.ll_jigsaw_complete_download_container);
        View llShareContainer = view.findViewById(R.id.ll_jigsaw_complete_share_container);
        this.mLavLike = view.findViewById(R.id.iv_jigsaw_complete_like_like);
        this.mTvLike = view.findViewById(R.id.tv_like_title);
        this.mLavLikeFullScreen = view.findViewById(R.id.lav_jigsaw_complete_like_full_screen);
        this.mVLoadingContainer = view.findViewById(R.id.fl_jigsaw_complete_loading_container);
        this.mVWatermarkContainer = view.findViewById(R.id.rl_watermark_container);
        ivClose.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        rlLikeContainer.setOnClickListener(this);
        llDownloadContainer.setOnClickListener(this);
        llShareContainer.setOnClickListener(this);
        this.mVWatermarkContainer.setOnClickListener(this);
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Consume the back key so the dialog cannot be dismissed with it
            dialog.setOnKeyListener((dialog1, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        }
        // If the picture id is missing or unknown, mJigsawGroupItemInfo is null here and an empty
        // list is loaded.
        this.mLoadTask = new ColorInfoLoadTask(this, this.mJigsawGroupItemInfo == null || this.mJigsawGroupItemInfo.getPicItems() == null ? new ArrayList<>() : this.mJigsawGroupItemInfo.getPicItems());
        AsyncTaskRunner.executeTask(this.mLoadTask, new Void[0]);
    }

}
