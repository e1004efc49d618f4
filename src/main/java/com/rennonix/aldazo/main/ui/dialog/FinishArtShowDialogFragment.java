/*
 * Drives the full-screen result screen for one colored picture: it shows the saved progress image,
 * offers a coin or tip reward, and lets the user share, download, like, replay, restart or delete
 * the picture. Arguments from newInstance are turned into a ShowState, and that state picks which
 * rows and buttons initView reveals and what the continue button does. For a just-finished
 * coloring, a Lottie transition plays first; its progress fractions fire the hint, background and
 * container animations, and after the container appears a replay of the fill record is queued.
 * Replay, video-frame generation and delayed dismissal all post to the one mHandler, which
 * finishEvent clears. Sharing first asks for a content type: type 0 records a video by replaying
 * each filled area into a VideoEncoder, and any other type renders an image through SaveImageTask.
 */
package com.rennonix.aldazo.main.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.rennonix.aldazo.main.business.feature.UserAssetsManager;
import com.rennonix.aldazo.main.model.Area;
import com.rennonix.aldazo.main.model.ColorFillData;
import com.rennonix.aldazo.main.model.ColorFillIndex;
import com.rennonix.aldazo.main.model.ColorFillInfo;
import com.rennonix.aldazo.main.model.FinishColoringRewardInfo;
import com.rennonix.aldazo.main.model.LocalLikeInfo;
import com.rennonix.aldazo.main.model.SvgDrawableInfo;
import com.rennonix.aldazo.main.ui.activity.BigImageShowActivity;
import com.rennonix.aldazo.main.ui.activity.ColorFillActivity;
import com.rennonix.aldazo.main.ui.activity.GreetingCardMakeActivity;
import com.rennonix.aldazo.main.ui.activity.StoreActivity;
import com.rennonix.aldazo.main.ui.view.zoom.ZoomImageView;

import daily.color.paint.R;

import app.main.RemoteFlags;
import app.main.UserProfilePrefs;
import app.main.glide.DateUtils2;
import app.challenge.ChallengeManager;
import app.challenge.GreetingCardController;
import app.challenge.JigsawGroupManager;
import app.challenge.ShareHelper;
import app.net.colorapi.PictureApi;
import app.share.SaveImageTask;
import app.share.SvgLoadTask;
import modules.coloring.paint.main.business.video.VideoEncoder;
import app.model.extra.LocalModel;
import app.model.extra.PictureModel;
import app.coloring.util.CacheFiles;
import app.coloring.util.GsonHelper;
import app.coloring.util.StoragePermissions;
import app.core.AsyncTaskRunner;
import app.core.ThinkLog;
import ads.core.AdManager;
import app.remoteconfig.DefaultRemoteConfigController;
import app.remoteconfig.RemoteConfigBase;
import app.permission.request.RuntimePermissionRequester;
import app.tracking.EasyTracker;
import license.billing.LicenseManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import we.studio.embed.EmbedSDK;

/**
 * Child dialogs receive this fragment through setTargetFragment and report back through the three
 * listener interfaces: a chosen share platform, a chosen content type, and a successful delete.
 */
public class FinishArtShowDialogFragment extends BaseRewardedDialogFragment
        implements View.OnClickListener,
        ShareMethodDialogFragment.OnShareListener,
        ShareContentTypeDialogFragment.OnContentTypeSelectedListener,
        DeleteDialogFragment.DeletePictureListener {

    public static final ThinkLog gDebug = ThinkLog.forClass(FinishArtShowDialogFragment.class);

    /**
     * Values for mRewardVideoSource. They record which button asked for the rewarded video, so
     * onRewardedAdClosedAndRewarded knows whether to remove the watermark or pay a double reward.
     */
    public static final int SOURCE_FROM_INVALID = 0;
    public static final int SOURCE_FROM_REMOVE_WATERMARK = 1;

    public static final int SOURCE_FROM_DOUBLE_RECEIVE = 2;

    /**
     * Request codes passed to setTargetFragment for each child dialog that reports back to this
     * fragment.
     */
    public static final int REQUEST_CODE_START_SHARE_METHOD_DIALOG = 1;
    public static final int REQUEST_CODE_START_SHARE_CONTENT_TYPE_DIALOG = 2;
    public static final int REQUEST_CODE_START_SHARE_DELETE_PICTURE_DIALOG = 3;


    /**
     * initData picks the starting state from the source string. switchToContinueState and
     * showContainerAnimation later move REWARD to RECEIVED, and each later click and back-key
     * decision reads the current value.
     */
    public enum ShowState {
        INVALID,
        REWARD,      // 图片正常奖励状态, 显示奖励布局
        RECEIVED,    // 图片已领取奖励, 不显示奖励布局
        PROGRESS,    // 未完成图片状态
        COMPLETED,    // 图片已完成状态
        GREETING_CARD_COLOR_FILL // 贺卡上色入口
    }


    /**
     * Optional contract for the host activity. showNativeAdCardIfNeeded calls it only when the
     * activity implements it, handing over the ad container and its placeholder image.
     */
    public interface FinishArtCardAdHost {

        void showFinishArtCardAd(@NonNull LinearLayout adContainerView,
                                 @NonNull ImageView adPlaceholderView);

    }

    /**
     * Argument bundle keys written by newInstance and read back in initData.
     */
    public static final String KEY_FIRST_MORE_COLOR = "first_more_color";
    public static final String KEY_SECOND_MORE_COLOR = "second_more_color";
    public static final String KEY_PIC_FROM_SOURCE = "pic_from_source";
    public static final String KEY_SOURCE_FROM = "source_from";
    public static final String KEY_COLOR_FILL_INFO = "color_fill_info";


    /**
     * Allowed values of KEY_SOURCE_FROM. Only the color-fill source stores Lottie colors, starts
     * in a reward state, and makes finishEvent finish the host activity instead of just
     * dismissing.
     */
    public static final String SOURCE_FROM_COLOR_FILL = "source_from_color_fill";
    public static final String SOURCE_FROM_PROGRESS_ITEM = "source_from_progress_item";
    public static final String SOURCE_FROM_FINISHED_ITEM = "source_from_finished_item";

    /**
     * Both hint animators are kept so a new run can cancel the previous one, and onDestroyView
     * cancels them.
     */
    public ObjectAnimator mHintShowAnimator;
    public ObjectAnimator mHintHideAnimator;
    private ObjectAnimator mHeartAnimator;
    /**
     * One-shot flags for the transition thresholds. The Lottie update listener fires on every
     * frame, so without these each action would repeat on every frame past its fraction.
     * onDestroyView resets them.
     */
    public boolean hasSetBackground;
    public boolean hasPlayedContainerAnimator;
    public boolean hasShowedTransitionHint;
    public boolean hasHiddenTransitionHint;
    public LottieAnimationView lavLike;
    public LottieAnimationView lavLikeFullScreen;
    public View vContainer;
    public View vHintContainer;
    public TextView tvLike;
    public ImageView ivAdPlaceholder;
    public LinearLayout llAdContainer;
    public AppCompatTextView tvHint;
    public RelativeLayout mImageContainer;
    public View vWatermarkContainer;
    public ZoomImageView mZoomImageView;
    public SvgLoadTask mDecryptDataTask;
    public ProgressBar mProgressBar;
    /**
     * Measured height of the image area, captured in onLoadStart before the image view is hidden
     * and written back as a fixed height in onLoadDataComplete, so swapping in the new drawable
     * does not resize the area.
     */
    public int mImageAreaHeight;
    public ProgressBar pbGenerateVideoProgress;
    public View vSingleReceiveContainer;
    public View vDoubleReceiveContainer;
    public View vDownloadContainer;
    public View vGenerateVideoContainer;
    public View vContinueContainer;
    public AppCompatTextView tvContinue;
    public View vGoldCoinContainer;
    public AppCompatTextView tvGoldCoinCount;
    public RuntimePermissionRequester mRuntimePermissionHelper;
    /**
     * Single queue for replay fills, video frames and delayed callbacks. As a no-argument Handler
     * it is bound to the looper of the thread that constructs the fragment.
     */
    public FinishArtShowDialogFragment.DialogHandler mHandler = new FinishArtShowDialogFragment.DialogHandler();
    public SaveImageTask mShareColoredPicTask;
    public SaveImageTask mSavePicColoredPicTask;
    public String mSource;
    public ColorFillInfo mColorFillInfo;
    /**
     * Colors applied to Lottie layers when the composition loads. Zero means the caller gave none,
     * and the animation keeps its own colors.
     */
    @ColorInt
    public int mFirstMoreColor;
    @ColorInt
    public int mSecondMoreColor;
    public String mPicFromSource;
    /**
     * Holds the pending reward purpose until the ad reports a reward, then returns to
     * SOURCE_FROM_INVALID.
     */
    public int mRewardVideoSource = SOURCE_FROM_INVALID;
    /**
     * -1 means no choice yet, 0 means video, and any other value means image. While it is 0, a
     * finished data load records a video instead of only animating the replay.
     */
    public int mShareContentType = -1;
    /**
     * Passed to every SaveImageTask. It becomes true after a rewarded watermark video or on
     * pro/test devices.
     */
    public boolean removeWatermark;

    @NonNull
    public FinishArtShowDialogFragment.ShowState mShowState = FinishArtShowDialogFragment.ShowState
            .INVALID;


    public FinishArtShowDialogFragment() {
    }

    /**
     * The dialog is made non-cancelable, so the back key reaches only the key listener set in
     * initView. The two colors are stored only for the color-fill source. For other sources
     * initData reads the default 0, so the transition colors stay unchanged. Example: sourceFrom
     * "source_from_progress_item" with any pair stores no colors.
     */
    @NonNull
    public static FinishArtShowDialogFragment newInstance(
            @NonNull String sourceFrom, ColorFillInfo colorFillInfo,
            @NonNull Pair<Integer, Integer> moreColors, @NonNull String picFromSource) {

        FinishArtShowDialogFragment dialog = new FinishArtShowDialogFragment();
        dialog.setCancelable(false);

        Bundle sourceFromArgs = new Bundle();
        sourceFromArgs.putString(KEY_SOURCE_FROM, sourceFrom);
        sourceFromArgs.putParcelable(KEY_COLOR_FILL_INFO, colorFillInfo);

        if (sourceFrom.equals(SOURCE_FROM_COLOR_FILL)) {
            sourceFromArgs.putInt(KEY_FIRST_MORE_COLOR, moreColors.first);
            sourceFromArgs.putInt(KEY_SECOND_MORE_COLOR, moreColors.second);
        }
        sourceFromArgs.putString(KEY_PIC_FROM_SOURCE, picFromSource);

        dialog.setArguments(sourceFromArgs);
        return dialog;
    }

    /**
     * Relies on the arguments built by newInstance, since the switch reads mSource directly. It
     * must run before initView, which branches on mShowState and reads mColorFillInfo.
     */
    private void initData() {
        // The requester is registered here and unregistered in onDestroyView. The download and
        // share permission callbacks depend on it while the view exists.
        mRuntimePermissionHelper = new RuntimePermissionRequester(getHostActivity(), com.qq.e.R.string.app_name);
        mRuntimePermissionHelper.registerResultReceiver();


        Bundle arguments = getArguments();
        if (arguments != null) {
            mSource = arguments.getString(KEY_SOURCE_FROM);
            mColorFillInfo = arguments.getParcelable(KEY_COLOR_FILL_INFO);
            mFirstMoreColor = arguments.getInt(KEY_FIRST_MORE_COLOR, 0);
            mSecondMoreColor = arguments.getInt(KEY_SECOND_MORE_COLOR, 0);
            mPicFromSource = arguments.getString(KEY_PIC_FROM_SOURCE, "unknown");
        }

        // Maps the source to a state. A color-fill result starts as REWARD unless the picture is a
        // known greeting card, in which case the greeting-card entry replaces the reward layout.
        switch (mSource) {
            case SOURCE_FROM_COLOR_FILL:
                mShowState = ShowState.REWARD;
                if (checkPictureIsGreetingCard(getContext())) {
                    mShowState = ShowState.GREETING_CARD_COLOR_FILL;
                }
                break;
            case SOURCE_FROM_PROGRESS_ITEM:
                mShowState = ShowState.PROGRESS;
                break;
            case SOURCE_FROM_FINISHED_ITEM:
                mShowState = ShowState.COMPLETED;
                break;
            default:
                mShowState = ShowState.INVALID;
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The flag is added before super.onActivityCreated, so the window already hides the status
        // bar when the base class sets up the dialog.
        Dialog dialog = getDialog();
        // dialog is no title: the frameless style (ThinkDialogFragment) requests it before the
        // dialog gets its content
        if (null != dialog) {
            Window window = dialog.getWindow();
            if (null != window) {
                window.addFlags(WindowManager
                        .LayoutParams.FLAG_FULLSCREEN);

            }
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        // The layout is set after super.onStart, which shows the dialog. This lets MATCH_PARENT in
        // both directions replace the default dialog size.
        super.onStart();
        // dialog is full screen
        Dialog dialog = getDialog();
        if (null != dialog) {
            Window window = dialog.getWindow();
            if (null != window) {
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams
                        .MATCH_PARENT);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Reports the double-receive ad scene as shown each time the view is created, but only
        // when a context is attached.
        Context eventContext = getContext();
        if (eventContext != null) {
            EmbedSDK.reportAdSceneShow(eventContext, "YOUR_DOUBLE_RECEIVE_AD_SCENE_ID");
        }

        // Order matters here: initData fills the state and picture info that initView reads, and
        // the rewarded video starts loading only after the views exist.
        View view = inflater.inflate(R.layout.dialog_fragment_finish_art_show, container, false);
        initData();
        initView(view);
        loadRewardedVideo();
        return view;
    }


    /**
     * Finds every view and sets visibility per ShowState. It wires one shared click handler,
     * starts the progress-image load and the reward labels, and installs the back-key handling.
     * Views not touched by a state keep their layout defaults.
     */
    private void initView(View view) {
        View vRootContainer = view.findViewById(R.id.fl_finish_art_root_container);
        LottieAnimationView lavTransition = view.findViewById(R.id.lav_finish_art_transition);
        mImageContainer = view.findViewById(R.id.rl_image_area);
        mZoomImageView = view.findViewById(R.id.zoom_image_art_image);
        mProgressBar = view.findViewById(R.id.pb_load_image);

        vContainer = view.findViewById(R.id.rl_finish_art_container);
        vHintContainer = view.findViewById(R.id.ll_transition_hint_container);
        lavLike = view.findViewById(R.id.iv_finish_art_show_like);
        lavLikeFullScreen = view.findViewById(R.id.lav_like_full_screen);
        tvLike = view.findViewById(R.id.tv_like_title);
        ImageView ivBack = view.findViewById(R.id.btn_back);
        ImageView ivReplay = view.findViewById(R.id.btn_replay);
        ImageView ivAmplification = view.findViewById(R.id.btn_amplification);
        RelativeLayout rlLikeContainer = view.findViewById(R.id.rl_like);
        RelativeLayout rlRestartContainer = view.findViewById(R.id.rl_restart);
        RelativeLayout rlDeleteContainer = view.findViewById(R.id.rl_delete);
        RelativeLayout rlDownloadContainer = view.findViewById(R.id.rl_download);
        RelativeLayout rlShareContainer = view.findViewById(R.id.rl_share);
        tvHint = view.findViewById(R.id.tv_finish_art_show_hint);
        vSingleReceiveContainer = view.findViewById(R.id.ll_single_receive_container);
        vDoubleReceiveContainer = view.findViewById(R.id.rl_double_receive_container);
        vContinueContainer = view.findViewById(R.id.fl_continue_container);
        AppCompatImageView ivContinueStartIcon = view.findViewById(R.id.iv_share_icon);
        tvContinue = view.findViewById(R.id.tv_continue);
        vDownloadContainer = view.findViewById(R.id.fl_download_container);
        vGoldCoinContainer = view.findViewById(R.id.cl_finish_gold_coin_container);
        tvGoldCoinCount = view.findViewById(R.id.tv_gold_coin_count);
        TextView singleReceivedContainer = view.findViewById(R.id.tv_single_receive_count);
        Button btnDoubleReceive = view.findViewById(R.id.btn_double_receive_count);

        vWatermarkContainer = view.findViewById(R.id.rl_watermark_container);

        llAdContainer = view.findViewById(R.id.ll_finish_art_ad_container);
        ivAdPlaceholder = view.findViewById(R.id.iv_finish_art_ad_placeholder);

        vGenerateVideoContainer = view.findViewById(R.id.ll_generate_video_container);
        pbGenerateVideoProgress = view.findViewById(R.id.pb_generate_video_progress);

        AppCompatImageView ivSingleReceiveIcon = view.findViewById(R.id.iv_single_receive_icon);
        AppCompatImageView ivDoubleReceiveIcon = view.findViewById(R.id.iv_double_receive_icon);

        // The single and double reward rows show different icons, and which pair is used depends
        // on whether the remote reward prop is "tip" or gold coins.
        ivSingleReceiveIcon.setImageResource(getRewardPropIconResId(false));
        ivDoubleReceiveIcon.setImageResource(getRewardPropIconResId(true));

        Context context = getContext();
        if (context != null) {
            // The formatted text is for display. The raw count is kept in a tag beside it, and
            // onEvent refreshes both after a reward.
            tvGoldCoinCount.setText(UserAssetsManager.getInstance().getFormattedPropsCount(context, "gold_coin"));
            tvGoldCoinCount.setTag(R.id.tag_props_count,
                    UserAssetsManager.getInstance().getPropsCount(context, "gold_coin"));
        }

        boolean isGreetingCardColorFill = checkPictureIsGreetingCard(context);
        // REWARD and GREETING_CARD_COLOR_FILL play the Lottie transition, which reveals the
        // container later. The other states skip it and show the finished layout at once through
        // showCompletedStateView.
        switch (mShowState) {
            case GREETING_CARD_COLOR_FILL:
                initTransitionAnimator(vRootContainer, lavTransition);
                rlRestartContainer.setVisibility(View.GONE);
                rlDeleteContainer.setVisibility(View.GONE);
                rlDownloadContainer.setVisibility(View.VISIBLE);
                rlShareContainer.setVisibility(View.VISIBLE);
                ivContinueStartIcon.setVisibility(View.GONE);
                tvContinue.setText(R.string.make_greeting_cards);
                showHeartAnimator();
                break;
            case RECEIVED:
                showCompletedStateView(context, vRootContainer, lavTransition);
                rlRestartContainer.setVisibility(View.GONE);
                rlDeleteContainer.setVisibility(View.GONE);
                rlDownloadContainer.setVisibility(View.VISIBLE);
                rlShareContainer.setVisibility(View.VISIBLE);
                ivContinueStartIcon.setVisibility(View.GONE);
                tvContinue.setText(isGreetingCardColorFill ? R.string.make_greeting_cards : R.string.th_continue);
                if (isGreetingCardColorFill) {
                    showHeartAnimator();
                }
                break;
            case REWARD:
                initTransitionAnimator(vRootContainer, lavTransition);
                rlRestartContainer.setVisibility(View.GONE);
                rlDeleteContainer.setVisibility(View.GONE);
                rlDownloadContainer.setVisibility(View.VISIBLE);
                rlShareContainer.setVisibility(View.VISIBLE);
                break;
            case COMPLETED:
                showCompletedStateView(context, vRootContainer, lavTransition);
                // For a completed ordinary picture, the continue button becomes the share entry
                // with its icon and the share row is hidden. For a completed greeting card, the
                // share row stays and the button opens card making.
                rlShareContainer.setVisibility(isGreetingCardColorFill ? View.VISIBLE : View.GONE);
                tvContinue.setText(isGreetingCardColorFill ? R.string.make_greeting_cards : R.string.share);
                ivContinueStartIcon.setVisibility(isGreetingCardColorFill ? View.GONE : View.VISIBLE);
                vDownloadContainer.setVisibility(isGreetingCardColorFill ? View.GONE : View.VISIBLE);
                if (isGreetingCardColorFill) {
                    showHeartAnimator();
                }
                break;
            // PROGRESS leaves restart, delete and the other rows at their layout defaults and only
            // relabels the button to continue coloring.
            case PROGRESS:
                showCompletedStateView(context, vRootContainer, lavTransition);
                tvContinue.setText(R.string.th_continue);
                break;
            default:
                break;
        }

        ivBack.setOnClickListener(this);
        ivReplay.setOnClickListener(this);
        ivAmplification.setOnClickListener(this);
        rlLikeContainer.setOnClickListener(this);
        rlRestartContainer.setOnClickListener(this);
        rlDeleteContainer.setOnClickListener(this);
        rlDownloadContainer.setOnClickListener(this);
        rlShareContainer.setOnClickListener(this);
        vSingleReceiveContainer.setOnClickListener(this);
        vContinueContainer.setBackgroundResource(isGreetingCardColorFill ? R.drawable
                .shape_greeting_card_make_button_bg : R.drawable.shape_color_primary_radius_20);
        vContinueContainer.setOnClickListener(this);
        vDownloadContainer.setOnClickListener(this);

        // A picture that belongs to a challenge session cannot be restarted or deleted from here,
        // whatever the state chose above.
        if (context != null && mColorFillInfo != null && !TextUtils.isEmpty(mColorFillInfo.getId())
                && ChallengeManager.getInstance().getChallengeSessionInfo(context, mColorFillInfo.getId()) != null) {
            rlRestartContainer.setVisibility(View.GONE);
            rlDeleteContainer.setVisibility(View.GONE);
        }

        initLikeView();

        // Both the memory cache and the disk cache are skipped, so the progress file, which may
        // have just been rewritten, is read fresh every time. This path needs mColorFillInfo to be
        // non-null.
        RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(this)
                .load(CacheFiles.getProgressFile(getHostActivity(), mColorFillInfo.getId()))
                .placeholder(R.drawable.ic_finish_coloring_loading)
                .error(R.drawable.ic_finish_coloring_loading)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        drawableRequestBuilder.into(mZoomImageView);

        // Opens the store from the coin badge with a slide-up transition. It does nothing if the
        // fragment is already detached.
        vGoldCoinContainer.setOnClickListener(v -> {
            Activity hostActivity = getActivity();
            if (hostActivity == null) {
                return;
            }

            Intent storeIntent = new Intent(hostActivity, StoreActivity.class);
            storeIntent.putExtra("start_store_source", 0);
            hostActivity.startActivity(storeIntent);
            hostActivity.overridePendingTransition(R.anim.slide_bottom_in, R.anim.fix_stand);
        });

        // Example: with the default 50 coins the single row reads "+50" and the double button
        // reads "+100". The double value matches what onRewardedAdClosedAndRewarded pays.
        long singleRewardCount = getSingleRewardCount();
        singleReceivedContainer.setText(String.format(Locale.getDefault(), "+%d", singleRewardCount));
        btnDoubleReceive.setText(String.format(Locale.getDefault(), "+%d", singleRewardCount * 2));
        btnDoubleReceive.setOnClickListener(this);

        vWatermarkContainer.setOnClickListener(v -> removeWatermarkByAd(context, v));

        // Pro or test devices never see the watermark button, and their saves and shares run
        // without the watermark.
        if (LicenseManager.getInstance(context).isProOrTestDevice()) {
            vWatermarkContainer.setVisibility(View.GONE);
            removeWatermark = true;
        }

        Dialog dialog = getDialog();
        if (dialog != null) {
            // Back is consumed on both key-down and key-up but acts only on key-up, so one press
            // triggers one decision. Other keys are not consumed.
            dialog.setOnKeyListener((dialog1, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        showFinishArtReceiveIfNeeded();
                    }
                    return true;
                }
                return false;
            });
        }
    }

    /**
     * Sets the like animation from the locally stored like state. A liked picture plays the
     * selected animation once. An unliked one loops the unselected animation, but for a fresh
     * color-fill result that loop waits until showContinueView starts it.
     */
    private void initLikeView() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        // An empty id is looked up when no picture info was passed, which simply yields no stored
        // like.
        String pictureId = "";
        if (mColorFillInfo != null) {
            pictureId = mColorFillInfo.getId();
        }

        LocalLikeInfo localLikeInfo = DateUtils2.getLocalLikeInfo(context, pictureId);
        boolean isLiked = localLikeInfo != null && localLikeInfo.isLike();

        if (lavLike != null) {
            lavLike.setAnimation(isLiked ? R.raw.lottie_like_selected : R.raw.lottie_like_unselected);
            lavLike.setRepeatCount(!isLiked ? ValueAnimator.INFINITE : 0);
            lavLike.setSelected(isLiked);
            if (isLiked || !SOURCE_FROM_COLOR_FILL.equals(mSource)) {
                lavLike.playAnimation();
            }
            if (tvLike != null) {
                tvLike.setTextColor(ContextCompat.getColor(context,
                        isLiked ? R.color.colorAccent : R.color.title_main_black));
            }
        }
    }

    @Override
    public void onRewardedVideoLoaded() {
    
    }

    @Override
    public String getRewardedVideoPresenterStr() {
        return "R_FinishedArtReward";
    }

    /**
     * A double reward pays twice the single count, for example 2 × 50 = 100 coins. The source is
     * reset afterwards so a later reward from another button is not routed here again.
     */
    @Override
    public void onRewardedAdClosedAndRewarded() {
        if (mRewardVideoSource == SOURCE_FROM_REMOVE_WATERMARK) {
            removeWatermark = true;
            if (vWatermarkContainer != null) {
                vWatermarkContainer.setVisibility(View.GONE);
            }
        } else if (mRewardVideoSource == SOURCE_FROM_DOUBLE_RECEIVE) {
            switchToContinueState((int) (getSingleRewardCount() * 2L), true);
        }

        mRewardVideoSource = SOURCE_FROM_INVALID;
    }

    /**
     * Ties staged UI changes to the transition's progress. At 0.2 the hint pops in, at 0.5 the
     * background turns white, at 0.65 the hint leaves, and at 0.85 the result container appears.
     * Each step runs once because of its flag.
     */
    private void initTransitionAnimator(@NonNull View rootContainer,
                                        @NonNull LottieAnimationView lavTransition) {
        lavTransition.addAnimatorUpdateListener(animation -> {
            if (animation.getAnimatedFraction() >= 0.2 && !hasShowedTransitionHint) {
                hasShowedTransitionHint = true;
                showHintPlayAnimator();
            }

            if (animation.getAnimatedFraction() >= 0.5 && !hasSetBackground) {
                hasSetBackground = true;
                rootContainer.setBackgroundColor(Color.WHITE);
            }

            if (animation.getAnimatedFraction() >= 0.65 && !hasHiddenTransitionHint) {
                hasHiddenTransitionHint = true;
                showHintHideAnimator();
            }

            if (animation.getAnimatedFraction() >= 0.85 && !hasPlayedContainerAnimator) {
                hasPlayedContainerAnimator = true;
                showContainerAnimation();
            }
        });

        // Value callbacks can only target layers once the composition is loaded. Each callback
        // forces a fixed color on every property under the named key path.
        lavTransition.addLottieOnCompositionLoadedListener(composition -> {
            if (mFirstMoreColor != 0) {
                lavTransition.addValueCallback(
                        new KeyPath("大后", "**"),
                        LottieProperty.COLOR,
                        (frameInfo) -> mFirstMoreColor);
            }

            if (mSecondMoreColor != 0) {
                lavTransition.addValueCallback(
                        new KeyPath("小后", "**"),
                        LottieProperty.COLOR,
                        (frameInfo) -> mSecondMoreColor
                );
                lavTransition.addValueCallback(
                        new KeyPath("小前", "**"),
                        LottieProperty.COLOR,
                        (frameInfo) -> mSecondMoreColor
                );

                // Applies the second color to six more key paths, numbered 1 through 6 with the
                // same prefix.
                for (int i = 0; i < 6; i++) {
                    lavTransition.addValueCallback(
                            new KeyPath("心" + (i + 1), "**"),
                            LottieProperty.COLOR,
                            (frameInfo) -> mSecondMoreColor
                    );
                }
            }
        });

        lavTransition.playAnimation();
    }


    /**
     * Used for states that skip the transition. It sets the final background, hides the hint and
     * both reward rows, and shows the continue button and the result container at once.
     */
    private void showCompletedStateView(@Nullable Context context,
                                        @NonNull View rootContainer,
                                        @NonNull LottieAnimationView lavTransition) {
        lavTransition.setVisibility(View.GONE);
        if (context != null) {
            rootContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.show_art_bg));
        }
        tvHint.setVisibility(View.GONE);
        vSingleReceiveContainer.setVisibility(View.GONE);
        vDoubleReceiveContainer.setVisibility(View.GONE);
        vContinueContainer.setVisibility(View.VISIBLE);
        vContainer.setVisibility(View.VISIBLE);

        showNativeAdCardIfNeeded();
    }

    /**
     * The tag lookup stops a second receive dialog from stacking when back is pressed again. Its
     * three callbacks pay the single reward, start the rewarded video for the double reward, or
     * leave without a reward.
     */
    private void showFinishArtReceiveDialog() {
        FragmentActivity hostActivity = getActivity();
        if (hostActivity == null) {
            return;
        }

        FragmentManager fragmentManager = hostActivity.getSupportFragmentManager();
        Fragment receiveDialog = fragmentManager.findFragmentByTag("FinishArtReceiveDialogFragment");
        if (receiveDialog != null) {
            return;
        }

        FinishArtReceiveDialogFragment dialogFragment = FinishArtReceiveDialogFragment.newInstance((int)
                getSingleRewardCount(), new FinishArtReceiveDialogFragment.ReceiveCallback() {
            @Override
            public void onNormalItemClick() {
                switchToContinueState((int) getSingleRewardCount(), false);
            }

            @Override
            public void onDoubleReceiveItemClick() {
                mRewardVideoSource = SOURCE_FROM_DOUBLE_RECEIVE;
                onViewRewardVideoButtonClicked("finish_art");
            }

            @Override
            public void onNoThanksItemClick() {
                finishEvent();
            }
        });
        if (dialogFragment.isAdded()) {
            return;
        }

        EasyTracker.getInstance().trackEvent("finish_show_receive_dialog", null);
        dialogFragment.showSafely(hostActivity, "FinishArtReceiveDialogFragment");
    }

    /**
     * While a video is being generated its overlay is visible and back is ignored, so the frame
     * loop is not cut off by this path. Pro devices and any state other than REWARD or
     * GREETING_CARD_COLOR_FILL leave at once; otherwise the receive dialog offers the reward
     * first.
     */
    private void showFinishArtReceiveIfNeeded() {
        if (vGenerateVideoContainer != null && vGenerateVideoContainer.getVisibility() == View.VISIBLE) {
            return;
        }

        Context applicationContext = getContext();
        if (applicationContext == null) {
            return;
        }

        boolean isProOrTestDevice = LicenseManager.getInstance(applicationContext).isProOrTestDevice();
        if (isProOrTestDevice ||
                (mShowState != ShowState.REWARD && mShowState != ShowState.GREETING_CARD_COLOR_FILL)) {
            finishEvent();
            return;
        }

        showFinishArtReceiveDialog();
    }

    /**
     * Pulses the continue button between scale 1.0 and 1.1 every 800 ms, back and forth, forever.
     * Any earlier pulse is cancelled first, so repeated calls do not run two animators on one
     * view.
     */
    private void showHeartAnimator() {
        if (vContinueContainer == null) {
            return;
        }

        if (tvHint != null) {
            tvHint.setVisibility(View.VISIBLE);
            tvHint.setText(R.string.merry_christmas);
        }

        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.1f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.1f);
        ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(vContinueContainer, scaleXHolder, scaleYHolder)
                .setDuration(800);
        scaleAnimator.setInterpolator(new DecelerateInterpolator());
        scaleAnimator.addUpdateListener(animation -> {
            if (vContinueContainer == null) {
                return;
            }

            float animatedValue = (float) animation.getAnimatedValue();
            vContinueContainer.setScaleX(animatedValue);
            vContinueContainer.setScaleY(animatedValue);
        });
        scaleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleAnimator.setRepeatMode(ValueAnimator.REVERSE);
        if (mHeartAnimator != null) mHeartAnimator.cancel();
        mHeartAnimator = scaleAnimator;
        scaleAnimator.start();
    }

    /**
     * The hint grows from zero with a slight overshoot (0, then 1.1, then 1) while rising from 300
     * px below, past 50 px above, to its resting place.
     */
    private void showHintPlayAnimator() {
        if (vHintContainer == null) {
            return;
        }

        vHintContainer.setVisibility(View.VISIBLE);
        if (mHintShowAnimator != null) mHintShowAnimator.cancel();
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 0f, 1.1f, 1f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 0f, 1.1f, 1f);
        PropertyValuesHolder transYHolder = PropertyValuesHolder
                .ofFloat("translationY", 300f, -50f, 0f);
        mHintShowAnimator = ObjectAnimator.ofPropertyValuesHolder(vHintContainer, scaleXHolder,
                scaleYHolder, transYHolder).setDuration(800);
        mHintShowAnimator.start();
    }

    /**
     * Slides the hint up 300 px while fading it to fully transparent, over the same 800 ms as the
     * show animation.
     */
    private void showHintHideAnimator() {
        if (mHintHideAnimator != null) mHintHideAnimator.cancel();
        PropertyValuesHolder transYHolder = PropertyValuesHolder.ofFloat("translationY", 0f, -300f);
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
        mHintHideAnimator = ObjectAnimator.ofPropertyValuesHolder(vHintContainer, transYHolder, alphaHolder)
                .setDuration(800);
        mHintHideAnimator.start();
    }

    /**
     * On pro devices the reward is skipped and the button is relabeled as share. Otherwise, a
     * greeting card or a picture already rewarded in prefs hides the reward rows and switches to
     * RECEIVED, so a reward is not paid twice for one picture.
     */
    private void showContainerAnimation() {
        Context applicationContext = getContext();
        if (LicenseManager.getInstance(applicationContext).isProOrTestDevice()) {
            showContinueView();
            if (tvContinue != null) {
                tvContinue.setText(R.string.share);
            }
        } else {
            boolean received = false;
            if (applicationContext != null && mColorFillInfo != null) {
                if (!checkPictureIsGreetingCard(applicationContext)) {
                    received = isFinishReward(applicationContext, mColorFillInfo.getId());
                } else {
                    received = true;
                }
            }

            if (received) {
                vSingleReceiveContainer.setVisibility(View.GONE);
                vDoubleReceiveContainer.setVisibility(View.GONE);
                vContinueContainer.setVisibility(View.VISIBLE);

                showNativeAdCardIfNeeded();

                mShowState = ShowState.RECEIVED;
            }
        }

        // The container fades in while rising 80 px in 300 ms. When it ends, pending handler work
        // is cleared and the fill replay is queued 700 ms later.
        if (vContainer != null) {
            vContainer.setVisibility(View.VISIBLE);
            PropertyValuesHolder valuesHolderY = PropertyValuesHolder.ofFloat("translationY",
                    80f, 0f);
            PropertyValuesHolder valuesHolderAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
            ObjectAnimator containerAnimator = ObjectAnimator.ofPropertyValuesHolder(vContainer
                    , valuesHolderY, valuesHolderAlpha).setDuration(300);
            containerAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    if (mHandler == null) {
                        mHandler = new DialogHandler();
                    } else {
                        mHandler.removeCallbacksAndMessages(null);
                    }
                    mHandler.postDelayed(FinishArtShowDialogFragment.this::replayEvent, 700);
                }
            });
            containerAnimator.start();
        }
    }

    /**
     * Reads the JSON map of reward records keyed by picture id. When the stored text yields no map
     * or no entry for this id, the picture counts as not rewarded.
     */
    private boolean isFinishReward(@NonNull Context applicationContext, @NonNull String pictureId) {
        String storedJson = UserProfilePrefs.PREFS
                .getString(applicationContext, "received_finish_coloring_reward", "");
        Map<String, FinishColoringRewardInfo> storedMap =
                GsonHelper.getInstance().fromJsonToMap(storedJson, FinishColoringRewardInfo.class);
        FinishColoringRewardInfo rewardInfo = storedMap != null ? storedMap.get(pictureId) : null;
        return rewardInfo != null && rewardInfo.isReceived();
    }

    /**
     * Starts the like loop only if the picture is not liked and nothing is playing already. It is
     * reached after the reward animation or on pro devices.
     */
    private void showContinueView() {
        // 播放点赞动画
        if (lavLike != null) {
            if (!lavLike.isSelected() && !lavLike.isAnimating()) {
                lavLike.playAnimation();
            }
        }

        showNativeAdCardIfNeeded();
    }

    /**
     * Skipped while the reward rows are still on screen. It needs a host that implements
     * FinishArtCardAdHost, a non-pro user and the remote switch. The container is revealed at once
     * only when the ad is preloaded, but the host is asked to fill it either way.
     */
    private void showNativeAdCardIfNeeded() {
        if (mShowState == ShowState.REWARD) {
            return;
        }

        Activity hostActivity = getActivity();
        if (!(hostActivity instanceof FinishArtCardAdHost)) {
            return;
        }
        if (LicenseManager.getInstance(hostActivity).isProOrTestDevice()) {
            return;
        }

        RemoteConfigBase remoteConfig = DefaultRemoteConfigController.getInstance();
        boolean showAd = remoteConfig.getBooleanWithYesOrNo(remoteConfig.createKey("app_ShowColorResultCardAd"), false);
        if (!showAd) {
            return;
        }

        AdManager adManager = AdManager.getInstance();
        String adId = "NB_ColorResultCard";
        if (adManager.isNativeBannerAdPreloaded(adId)) {
            if (llAdContainer != null) {
                llAdContainer.setVisibility(View.VISIBLE);
            }
        }
        if (llAdContainer != null && ivAdPlaceholder != null) {
            ((FinishArtCardAdHost) hostActivity).showFinishArtCardAd(llAdContainer, ivAdPlaceholder);
        }
    }

    @Override
    public void onDestroyView() {
        gDebug.debug("onDestroyView ===>");

        // The permission receiver is unregistered first, so no permission result is delivered to
        // this fragment after its views are gone.
        mRuntimePermissionHelper.unregisterResultReceiver();

        super.onDestroyView();

        // Resetting the one-shot flags lets a recreated view play the whole transition sequence
        // again.
        hasSetBackground = false;
        hasPlayedContainerAnimator = false;
        hasShowedTransitionHint = false;
        hasHiddenTransitionHint = false;
        if (mHintShowAnimator != null) {
            mHintShowAnimator.cancel();
            mHintShowAnimator = null;
        }

        if (mHintHideAnimator != null) {
            mHintHideAnimator.cancel();
            mHintHideAnimator = null;
        }

        if (mHeartAnimator != null) {
            mHeartAnimator.cancel();
            mHeartAnimator = null;
        }

        // Cancelling the tasks and dropping their listeners stops late results from touching views
        // that no longer exist.
        releaseDecryptDataTask();
        releaseSavePicColoredPicTask();
        releaseShareColoredPicTask();
    }

    /**
     * Pays the reward and records it before any animation starts, then marks the state RECEIVED so
     * later clicks and back presses use the post-reward paths. Over 600 ms the reward rows fade
     * out and drop 200 px while the continue button fades in and rises 200 px. When the set ends,
     * showContinueView starts the like loop and the ad card.
     */
    final void switchToContinueState(int generatedGoldCoinsCount, boolean doubleReceive) {
        showRewardDialog(generatedGoldCoinsCount, doubleReceive);
        mShowState = ShowState.RECEIVED;
        boolean isGreetingCardColorFill = checkPictureIsGreetingCard(getContext());

        if (tvHint != null) {
            tvHint.setText(R.string.share_with_firends);
            tvHint.setVisibility(View.GONE);
        }

        // Both reward rows share one animator, so they always stay in step with each other.
        ValueAnimator containerViewAlphaAnim = ValueAnimator.ofFloat(1f, 0f);
        containerViewAlphaAnim.addUpdateListener(animation -> {
            if (vSingleReceiveContainer != null) {
                vSingleReceiveContainer.setAlpha((Float) animation.getAnimatedValue());
            }

            if (vDoubleReceiveContainer != null) {
                vDoubleReceiveContainer.setAlpha((Float) animation.getAnimatedValue());
            }
        });

        ValueAnimator containerViewTransAnim = ValueAnimator.ofFloat(0f, 200f);
        containerViewTransAnim.addUpdateListener(animation -> {
            if (vSingleReceiveContainer != null) {
                vSingleReceiveContainer.setTranslationY((Float) animation.getAnimatedValue());
            }

            if (vDoubleReceiveContainer != null) {
                vDoubleReceiveContainer.setTranslationY((Float) animation.getAnimatedValue());
            }
        });

        AnimatorSet showContinueAnimatorSet = new AnimatorSet();
        if (vContinueContainer != null) {
            vContinueContainer.setVisibility(View.VISIBLE);
            if (tvContinue != null) {
                tvContinue.setText(isGreetingCardColorFill ? R.string.make_greeting_cards :
                        R.string.th_continue);
            }

            if (vDownloadContainer != null) {
                vDownloadContainer.setVisibility(mShowState == ShowState.COMPLETED ? View
                        .VISIBLE : View.GONE);
            }
            // 渐显并上移
            ValueAnimator continueContainerAlphaAnim = ValueAnimator.ofPropertyValuesHolder(
                    PropertyValuesHolder.ofFloat("alpha", 0f, 1f),
                    PropertyValuesHolder.ofFloat("translationY", 200f, 0f));
            continueContainerAlphaAnim.addUpdateListener(animation -> {
                if (vContinueContainer != null) {
                    vContinueContainer.setAlpha(
                            (Float) animation.getAnimatedValue("alpha"));
                    vContinueContainer.setTranslationY((Float) animation
                            .getAnimatedValue("translationY"));
                }

                if (mShowState == ShowState.COMPLETED && vDownloadContainer != null) {
                    vDownloadContainer.setAlpha(
                            (Float) animation.getAnimatedValue("alpha"));
                    vDownloadContainer.setTranslationY(
                            (Float) animation.getAnimatedValue("translationY"));
                }
            });
            showContinueAnimatorSet.playTogether(containerViewAlphaAnim
                    , containerViewTransAnim, continueContainerAlphaAnim);
        } else {
            showContinueAnimatorSet.playTogether(containerViewAlphaAnim, containerViewTransAnim);
        }
        showContinueAnimatorSet.setDuration(600);
        showContinueAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showContinueView();
            }
        });
        showContinueAnimatorSet.start();
    }

    /**
     * Credits the remotely chosen prop and saves a received flag under the picture id in the prefs
     * JSON, for example {"42":{"pictureId":"42","received":true}}, which isFinishReward reads
     * later. It then shows the reward popup unless one with the same tag already exists.
     */
    private void showRewardDialog(int rewardCount, boolean doubleReceive) {
        FragmentActivity hostActivity = getActivity();
        if (hostActivity == null) {
            return;
        }

        String prop = RemoteFlags.getColorFillRewardPropsId();
        EmbedSDK.reportResourceRequired(hostActivity, "gold_coin", rewardCount, "color_fill_completed_reward");
        UserAssetsManager.getInstance().increasePropsCountWithCommitAndEvent(hostActivity, prop, rewardCount, false);

        // 保存领取奖励状态
        if (mColorFillInfo != null) {
            String pictureId = mColorFillInfo.getId();
            String storedJson = UserProfilePrefs.PREFS
                    .getString(hostActivity, "received_finish_coloring_reward", "");
            Map<String, FinishColoringRewardInfo> storedMap =
                    GsonHelper.getInstance().fromJsonToMap(storedJson, FinishColoringRewardInfo.class);
            // With nothing stored yet the map is null, so a new one is started instead of failing.
            if (storedMap == null) {
                storedMap = new HashMap<>();
            }
            FinishColoringRewardInfo rewardInfo = storedMap.get(pictureId);
            if (rewardInfo == null) {
                rewardInfo = new FinishColoringRewardInfo();
                // An empty or null id is saved in the record as an empty string, but the map key
                // is still the raw id.
                rewardInfo.setPictureId(TextUtils.isEmpty(pictureId) ? "" : pictureId);
                storedMap.put(pictureId, rewardInfo);
            }

            rewardInfo.setReceived(true);
            String saveJson = GsonHelper.getInstance().toJson(storedMap);
            // If serialization returns empty text, nothing is written, which keeps the previous
            // stored map.
            if (!TextUtils.isEmpty(saveJson)) {
                UserProfilePrefs.PREFS.putString(hostActivity,
                        "received_finish_coloring_reward",
                        saveJson);
            }
        }

        if (hostActivity.getSupportFragmentManager().findFragmentByTag("FinishArtRewardDialogFragment") != null) {
            return;
        }


        // When the popup finishes, gold coins fly into the coin badge, and a PictureModel event is
        // posted; onEvent uses it to refresh the displayed count.
        SingleReceivedDialogFragment receivedDialogFragment = SingleReceivedDialogFragment.newInstance("color_fill_completed_reward_double", prop,
                getRewardPropIconResId(doubleReceive), rewardCount, !doubleReceive, () -> {
                    if ("gold_coin".equals(prop)) {
                        DateUtils2.playRewardAnimation(hostActivity, vGoldCoinContainer, tvGoldCoinCount, prop);
                    }
                    EventBus.getDefault().post(new PictureModel());
                });
        if (receivedDialogFragment.isAdded()) {
            return;
        }
        receivedDialogFragment.show(hostActivity.getSupportFragmentManager(), "FinishArtRewardDialogFragment");
    }

    /**
     * Returns the final (non-temporary) video path for this picture, or null when there is no
     * context or no picture id. Callers still check whether the file exists.
     */
    @Nullable
    private File getGenerateVideoFile() {
        Context applicationContext = getContext();
        if (applicationContext == null) {
            return null;
        }

        if (mColorFillInfo == null || TextUtils.isEmpty(mColorFillInfo.getId())) {
            gDebug.error("share ===> mColorFillInfo == null || TextUtils.isEmpty(mColorFillInfo.getId())");
            return null;
        }

        String id = mColorFillInfo.getId();
        return CacheFiles.getGeneratedVideoFile(applicationContext, id, false);
    }

    /**
     * Chooses the continue button's action from the state. After a reward, it completes a jigsaw
     * group, opens card making, or leaves. A progress item reopens coloring and dismisses this
     * dialog. A completed item shares or makes a card.
     */
    private void handleClickContinueWithState() {
        Context applicationContext = getContext();
        if (applicationContext == null || mColorFillInfo == null
                || TextUtils.isEmpty(mColorFillInfo.getId())) {
            return;
        }

        boolean isGreetingCardColorFill = checkPictureIsGreetingCard(applicationContext);
        switch (mShowState) {
            case RECEIVED:
                JigsawGroupManager jigsawGroupManager = JigsawGroupManager.getInstance();
                String pictureId = mColorFillInfo.getId();
                if (!TextUtils.isEmpty(pictureId)
                        && jigsawGroupManager.findJigsawGroupItem(applicationContext, pictureId) != null) {
                    showJigsawCompleteDialog();
                } else if (isGreetingCardColorFill) {
                    EasyTracker.getInstance().trackEvent("greeting_card_make", null);
                    GreetingCardMakeActivity.start(applicationContext, mColorFillInfo.getId(), null);
                } else {
                    finishEvent();
                }
                break;
            case PROGRESS:
                Activity activity = getActivity();
                if (activity != null) {
                    // 统计贺卡上色点击
                    if (isGreetingCardColorFill) {
                        EasyTracker.getInstance().trackEvent("greeting_card_click_color_fill", null);
                    }
                    ColorFillActivity.start(activity, mColorFillInfo, false, mPicFromSource);
                }
                dismissAllowingStateLoss();
                break;
            case COMPLETED:
                if (isGreetingCardColorFill) {
                    EasyTracker.getInstance().trackEvent("greeting_card_make", null);
                    GreetingCardMakeActivity.start(applicationContext, mColorFillInfo.getId(), null);
                } else {
                    showShareContentTypeDialog();
                }
                break;
            case GREETING_CARD_COLOR_FILL:
                EasyTracker.getInstance().trackEvent("greeting_card_make", null);
                GreetingCardMakeActivity.start(applicationContext, mColorFillInfo.getId(), null);
                break;
            default:
                break;
        }
    }

    /**
     * 完成
     */
    final void finishEvent() {
        mHandler.removeCallbacksAndMessages(null);
        if (SOURCE_FROM_COLOR_FILL.equals(mSource)) {
            finishActivityIfNeed(true);
        } else {
            dismissAllowingStateLoss();
        }
    }

    /**
     * 分享
     */
    private void share(String sharePlatform) {
        if (mShareContentType == 0) {
            File videoFile = getGenerateVideoFile();
            if (videoFile == null) {
                gDebug.error("share ===> videoFile == null");
                return;
            }


            ShareHelper.getInstance().shareToSns(getActivity(), sharePlatform, videoFile.getAbsolutePath(), getShareMimeType());
        } else {
            String[] permissions = StoragePermissions.storagePermissionsA;
            if (mRuntimePermissionHelper.hasPermissions(permissions)) {
                shareEvent(sharePlatform);
            } else {
                mRuntimePermissionHelper.requestPermissions(
                        permissions, (permissions1, deniedPermissions, allGranted) -> {
                            if (allGranted) {
                                shareEvent(sharePlatform);
                            }
                        });
            }
        }
    }


    @NonNull
    private String getShareMimeType() {
        String shareMimeType = "image/*";
        if (mShareContentType == 0) {
            shareMimeType = "video/*";
        }
        return shareMimeType;
    }

    /**
     * 播放绘画进度
     */
    private void playDrawProgress(List<Area> fillRecord) {
        if (fillRecord == null) {
            return;
        }

        gDebug.debug("===> playDrawProgress fill record size = " + fillRecord.size());

        if (mHandler == null) {
            mHandler = new DialogHandler();
        }
        int count = fillRecord.size();
        for (int i = 0; i < count; i++) {
            final Area runnable = fillRecord.get(i);
            mHandler.postDelayed(() -> mZoomImageView.autoFillPath(runnable), i * 60);
        }
    }

    /**
     * Any running share render is cancelled first, so only the latest platform choice gets a
     * result. Sharing passes mode 0 with the platform, while saving passes mode 1 with no
     * platform.
     */
    private void shareEvent(String sharePlatform) {
        EasyTracker.getInstance().trackEvent("ac_share", EasyTracker.ParameterMaps.createSingleValueMap(sharePlatform));

        releaseShareColoredPicTask();
        mShareColoredPicTask = new SaveImageTask(getHostActivity(), sharePlatform,
                mColorFillInfo.getId(), mColorFillInfo.getType(), 0, removeWatermark);
        mShareColoredPicTask.listener = mShareColoredPicTaskListener;
        AsyncTaskRunner.executeTask(mShareColoredPicTask);
    }

    /**
     * 保存图片
     */
    private void savePicEvent() {
        EasyTracker.getInstance().trackEvent("ac_download", null);

        releaseSavePicColoredPicTask();
        mSavePicColoredPicTask = new SaveImageTask(getHostActivity(), null,
                mColorFillInfo.getId(), mColorFillInfo.getType(), 1, removeWatermark);
        mSavePicColoredPicTask.listener = mSavePicColoredPicTaskListener;
        AsyncTaskRunner.executeTask(mSavePicColoredPicTask);
    }

    /**
     * 分享 全彩图的监听
     */
    public final SaveImageTask.TaskListener mShareColoredPicTaskListener = new SaveImageTask
            .TaskListener() {


        @Override
        public void onStart() {

        }

        @Override
        public void onFinish(String sharePlatform, String filePath) {
            ShareHelper.getInstance().shareToSns(getActivity(), sharePlatform, filePath, getShareMimeType());
        }
    };

    /**
     * 保存 全彩图的监听
     */
    public final SaveImageTask.TaskListener mSavePicColoredPicTaskListener = new SaveImageTask.TaskListener() {


        @Override
        public void onStart() {

        }

        @Override
        public void onFinish(String sharePlatform, String filePath) {
            Context context = getHostActivity();
            if (context != null) {
                int toastTextColor = Color.parseColor("#1F2033");
                int toastBackgroundResId = R.drawable.shape_toast_bg;
                String toastText = getString(R.string.toast_download_colored_pic_finish);
                if (!TextUtils.isEmpty(toastText)) {
                    AppCompatTextView toastView = new AppCompatTextView(context);
                    toastView.setBackgroundResource(toastBackgroundResId);
                    int horizontal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, context.getResources().getDisplayMetrics());
                    int vertical = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, context.getResources().getDisplayMetrics());
                    toastView.setPadding(horizontal, vertical, horizontal, vertical);
                    toastView.setTextColor(toastTextColor);
                    toastView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    toastView.setText(toastText);

                    Toast customToast = new Toast(context);
                    customToast.setView(toastView);
                    customToast.setDuration(Toast.LENGTH_LONG);
                    customToast.show();
                }
            }
        }
    };

    /**
     * For video, an existing file goes straight to platform choice. A missing file triggers a
     * replay, and because the type is now 0, onLoadDataComplete records the video. A null path
     * means no usable picture id, so an error toast is shown.
     */
    @Override
    public void onSelectShareContentType(int shareType) {
        mShareContentType = shareType;
        if (mShareContentType == 0) {
            File generateVideoFile = getGenerateVideoFile();
            if (generateVideoFile == null) {
                Context applicationContext = getContext();
                if (applicationContext != null) {
                    DateUtils2.showToast(applicationContext, getString(R.string.data_exception));
                }
                gDebug.error("onSelectShareContentType ===> file == null");
                return;
            }

            if (generateVideoFile.exists()) {
                // 弹出分享方式界面
                showShareMethodDialog();
            } else {
                // 去重新生成一遍视频
                replayEvent();
            }
        } else {
            showShareMethodDialog();
        }
    }

    /**
     * The tag lookup prevents duplicates. The target fragment lets the chosen platform return
     * through onShare.
     */
    private void showShareMethodDialog() {
        FragmentActivity hostActivity = getActivity();
        if (hostActivity == null) {
            return;
        }

        FragmentManager fragmentManager = hostActivity.getSupportFragmentManager();
        Fragment fragment =
                fragmentManager.findFragmentByTag("ShareMethodDialogFragment");
        if (fragment != null) {
            return;
        }

        ShareMethodDialogFragment shareMethodDialog = ShareMethodDialogFragment.newInstance();
        shareMethodDialog.setTargetFragment(this, REQUEST_CODE_START_SHARE_METHOD_DIALOG);
        if (shareMethodDialog.isAdded()) {
            return;
        }
        shareMethodDialog.showSafely(getActivity(), "ShareMethodDialogFragment");
    }

    /**
     * The type is reset before the dialog opens, so a replay that finishes before the user chooses
     * only animates and does not record a video.
     */
    private void showShareContentTypeDialog() {
        mShareContentType = -1;

        FragmentActivity hostActivity = getActivity();
        if (hostActivity == null) {
            return;
        }

        FragmentManager fragmentManager = hostActivity.getSupportFragmentManager();
        Fragment fragment =
                fragmentManager.findFragmentByTag("ShareContentTypeDialogFragment");
        if (fragment != null) {
            return;
        }

        ShareContentTypeDialogFragment dialogFragment = ShareContentTypeDialogFragment.newInstance();
        dialogFragment.setTargetFragment(this, REQUEST_CODE_START_SHARE_CONTENT_TYPE_DIALOG);
        if (dialogFragment.isAdded()) {
            return;
        }
        dialogFragment.showSafely(getActivity(), "ShareContentTypeDialogFragment");
    }

    /**
     * 点击分享平台
     */
    @Override
    public void onShare(@NonNull String sharePlatform) {
        share(sharePlatform);
    }

    /**
     * The EventBus registration spans onCreate to onDestroy, so reward and ad events arrive even
     * while the view is being recreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * One handler serves every clickable view and dispatches on the view id. The watermark and
     * coin badge use their own lambdas instead.
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        int id = v.getId();
        if (id == R.id.btn_back) {
            showFinishArtReceiveIfNeeded();
        } else if (id == R.id.fl_continue_container) {
            handleClickContinueWithState();
        } else if (id == R.id.btn_replay) {
            // Clearing the content type makes a manual replay play only the fill animation, never
            // record a video.
            mShareContentType = -1;
            replayEvent();
        } else if (id == R.id.btn_amplification) {
            amplificationEvent();
        } else if (id == R.id.rl_restart) {
            restartEvent(mColorFillInfo);
        } else if (id == R.id.rl_like) {
            handleLikePictureAction();
        } else if (id == R.id.rl_delete) {
            deletePicture(mColorFillInfo);
        } else if (id == R.id.ll_single_receive_container) {
            EasyTracker.getInstance().trackEvent("finish_get_coin_normal", null);
            switchToContinueState((int) getSingleRewardCount(), false);
        } else if (id == R.id.rl_download || id == R.id.fl_download_container) {
            String[] permissions = StoragePermissions.storagePermissionsB;
            if (mRuntimePermissionHelper.hasPermissions(permissions)) {
                savePicEvent();
            } else {
                mRuntimePermissionHelper.requestPermissions(
                        permissions, (permissions1, deniedPermissions, allGranted) -> {
                            if (allGranted) {
                                savePicEvent();
                            }
                        });
            }
        } else if (id == R.id.btn_double_receive_count) {
            EasyTracker.getInstance().trackEvent("finish_get_coin_double", null);
            mRewardVideoSource = SOURCE_FROM_DOUBLE_RECEIVE;
            String pictureId = mColorFillInfo == null ? "none" : mColorFillInfo.getId();
            PictureApi.getInstance(getContext()).trackPaintViewRewardAds(pictureId, "finish_art", "paint");

            Context applicationContext = getContext();
            if (applicationContext != null) {
                EmbedSDK.reportAdRewardClick(applicationContext, "YOUR_DOUBLE_RECEIVE_AD_SCENE_ID");
            }

            onViewRewardVideoButtonClicked("finish_art");
        } else if (id == R.id.rl_share) {
            showShareContentTypeDialog();    // 选择生成视频还是大图
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Cancels any earlier load before starting a new one, so only the latest load's listener
     * updates the view.
     */
    private void loadLocalData(Context applicationContext, final String id, final int type) {
        releaseDecryptDataTask();
        mDecryptDataTask = new SvgLoadTask(applicationContext, id, type);
        mDecryptDataTask.listener = mLoadLocalDataTaskListener;
        AsyncTaskRunner.executeTask(mDecryptDataTask);
    }

    public final SvgLoadTask.LoadListener mLoadLocalDataTaskListener = new SvgLoadTask.LoadListener() {

        // The height is read while the image is still visible and measured. onLoadDataComplete
        // pins the container to this value.
        @Override
        public void onLoadStart() {
            mImageAreaHeight = mImageContainer.getMeasuredHeight();
            mZoomImageView.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadSuccess(boolean floodFillEnable, SvgDrawableInfo info, BitmapDrawable pngDrawable,
                                  ColorFillData fillData, CopyOnWriteArrayList<Area> fillRecord, int totalColorFillCount, int currentColoredCount) {
            onLoadDataComplete(info, pngDrawable, fillData, fillRecord);
        }

        @Override
        public void onLoadError() {

        }


    };

    /**
     * Covers every area of every color index, plus the recorded fills, with white, so the picture
     * starts blank and the replay colors it in again. For type 1, the bitmap sits under the vector
     * drawable, and its scale is the width ratio; for example, 2048 px over 1024 px gives 2.0.
     */
    private void onLoadDataComplete(SvgDrawableInfo info, BitmapDrawable pngDrawable,
                                    ColorFillData fillData, CopyOnWriteArrayList<Area> fillRecord) {
        mZoomImageView.setSourceType(mColorFillInfo.getType());
        for (ColorFillIndex colorFillIndex : fillData.getColorIndexItemList()) {
            List<Area> areaList = colorFillIndex.getAreaList();
            mZoomImageView.addWhiteFill(areaList);
        }
        mZoomImageView.addWhiteFill(fillRecord);

        if (mColorFillInfo.getType() == 1) {
            Drawable[] drawables = new Drawable[2];
            drawables[0] = pngDrawable;
            drawables[1] = info.getDrawable();
            LayerDrawable layerDrawable = new LayerDrawable(drawables);
            mZoomImageView.setPngMatrix(drawables[0].getIntrinsicWidth() * 1.0f / drawables[1].getIntrinsicWidth());
            mZoomImageView.setImageDrawable(layerDrawable);
        } else {
            mZoomImageView.setImageDrawable(info.getDrawable());
        }

        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) mImageContainer.getLayoutParams();
        layoutParams.height = mImageAreaHeight;
        mImageContainer.setLayoutParams(layoutParams);

        mZoomImageView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);

        // Only a non-empty record is replayed. Content type 0 records a video from it; otherwise
        // the fills are only animated.
        if (fillRecord != null && fillRecord.size() > 0) {
            gDebug.error("finish show dialog count ===> " + fillRecord.size());
            if (mShareContentType == 0) {
                generateVideoWhenReplay(fillRecord);
            } else {
                playDrawProgress(fillRecord);
            }
        }
    }

    /**
     * Old automatic fills are cleared before reloading, so the replay starts from the white base
     * again. It needs an attached activity.
     */
    private void replayEvent() {
        if (getHostActivity() != null) {
            mZoomImageView.clearAutoFillPath();
            loadLocalData(getHostActivity().getApplicationContext(), mColorFillInfo.getId(), mColorFillInfo.getType());
        }
    }


    /**
     * Validates its inputs and reuses an existing final video, going straight to platform choice.
     * Otherwise it deletes a stale temporary file, shows a progress overlay that keeps the screen
     * on, and starts a 1080 × 1080 encoder writing to the temporary path.
     */
    private void generateVideoWhenReplay(@NonNull List<Area> fillRecord) {
        Context applicationContext = getContext();
        if (applicationContext == null) {
            return;
        }

        if (fillRecord.isEmpty()) {
            gDebug.warn("generateVideoWhenReplay ===> fillRecord.isEmpty()");
            return;
        }

        if (mColorFillInfo == null || TextUtils.isEmpty(mColorFillInfo.getId())) {
            gDebug.error("generateVideoWhenReplay ===> mColorFillInfo == null || TextUtils.isEmpty(mColorFillInfo.getId())");
            return;
        }

        gDebug.debug("generateVideoWhenReplay ===> fill record size = " + fillRecord.size());

        File videoFile = CacheFiles.getGeneratedVideoFile(applicationContext, mColorFillInfo.getId(), false);
        File tempFile = CacheFiles.getGeneratedVideoFile(applicationContext, mColorFillInfo.getId(), true);
        if (videoFile == null) {
            gDebug.error("generateVideoWhenReplay ===> videoFile == null");
            return;
        }
        if (videoFile.exists()) {
            gDebug.warn("generateVideoWhenReplay ===> videoFile.exists()");
            showShareMethodDialog();
            return;
        }

        if (tempFile == null) {
            gDebug.error("generateVideoWhenReplay ===> tempFile == null");
            return;
        }
        // If a leftover temporary file cannot be deleted, the encoder is not started, because it
        // would write to that same path.
        if (tempFile.exists()) {
            if (!tempFile.delete()) {
                gDebug.error("generateVideoWhenReplay ===> tempFile.delete() error");
                DateUtils2.showToast(applicationContext, getString(R.string.data_exception));
                return;
            }
        }

        if (vGenerateVideoContainer != null) {
            vGenerateVideoContainer.setVisibility(View.VISIBLE);
            vGenerateVideoContainer.setKeepScreenOn(true);
        }

        if (pbGenerateVideoProgress != null) {
            pbGenerateVideoProgress.setMax(fillRecord.size());
        }


        final VideoEncoder videoEncoder = new VideoEncoder();
        videoEncoder.start(tempFile.getAbsolutePath(), 1080, 1080);
        generateVideo(fillRecord, 0, videoEncoder);
    }

    /**
     * Encodes one frame per handler step, 10 ms apart, so the main thread can draw between frames.
     * Each step fills the next area, draws the view into a bitmap offset by its scroll and encodes
     * it at currentIndex. After the last area, logo frames follow; for example, 3 areas give
     * frames 0 to 2 and logo frames 3 to 12.
     */
    private void generateVideo(@NonNull final List<Area> fillRecord, final int currentIndex, @NonNull final VideoEncoder videoEncoder) {
        int fillRecordCount = fillRecord.size();
        if (mHandler == null) {
            mHandler = new DialogHandler();
        }
        mHandler.postDelayed(() -> {
            if (mZoomImageView == null) {
                gDebug.error("generateVideoWhenReplay ===> mZoomImageView == null");
                return;
            }

            Area area = fillRecord.get(currentIndex);
            mZoomImageView.autoFillPath(area);
            Bitmap bitmap = Bitmap.createBitmap(mZoomImageView.getWidth(),
                    mZoomImageView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.translate(-mZoomImageView.getScrollX(), -mZoomImageView.getScrollY());
            mZoomImageView.draw(canvas);

            videoEncoder.encodeFrame(bitmap, currentIndex);
            bitmap.recycle();
            if (pbGenerateVideoProgress != null) {
                pbGenerateVideoProgress.setProgress(currentIndex);
            }

            if (currentIndex >= fillRecordCount - 1) {
                // 末尾追加 10 帧 logo
                for (int i = 1; i <= 10; i++) {
                    Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.pic_generated_video_logo);
                    videoEncoder.encodeFrame(logoBitmap,
                            currentIndex + i);
                    logoBitmap.recycle();
                }

                // The encoder is finished before the temporary video is renamed to its final path.
                // The overlay is hidden in both outcomes, but platform choice opens only if the
                // rename succeeds.
                videoEncoder.finish();
                if (ShareHelper.getInstance().renameTempVideo(getContext(), mColorFillInfo)) {
                    if (vGenerateVideoContainer != null) {
                        vGenerateVideoContainer.setVisibility(View.GONE);
                        vGenerateVideoContainer.setKeepScreenOn(false);
                    }
                    showShareMethodDialog();
                } else {
                    if (vGenerateVideoContainer != null) {
                        vGenerateVideoContainer.setVisibility(View.GONE);
                        vGenerateVideoContainer.setKeepScreenOn(false);
                    }
                }
            } else {
                generateVideo(fillRecord, currentIndex + 1, videoEncoder);
            }
        }, 10);
    }

    /**
     * The restart dialog gets this dialog's dismiss as its callback and whether the result came
     * from coloring. A null source label is sent as "unknown".
     */
    private void restartEvent(ColorFillInfo colorFillInfo) {
        EasyTracker.getInstance().trackEvent("ac_restart", null);

        RestartDialogFragment.newInstance(
                mColorFillInfo.getId(),
                colorFillInfo,
                SOURCE_FROM_COLOR_FILL.equals(mSource),
                FinishArtShowDialogFragment.this::dismissAllowingStateLoss,
                mPicFromSource == null ? "unknown" : mPicFromSource
        ).showSafely(getHostActivity(), "RestartDialogFragment");
    }

    /**
     * Starts the full-size viewer with a shared-element transition from the zoom view, using the
     * transition name from resources.
     */
    private void amplificationEvent() {
        if (getHostActivity() == null) {
            return;
        }

        final ActivityOptions options = ActivityOptions
                .makeSceneTransitionAnimation(getHostActivity(), mZoomImageView, getString(R.string.transition_tag_big_show));
        final Intent intent = new Intent(getHostActivity(), BigImageShowActivity.class);
        intent.putExtra(KEY_COLOR_FILL_INFO, mColorFillInfo);
        startActivity(intent, options.toBundle());
    }

    /**
     * Adds nothing to Handler. It exists so the fragment's delayed work has one named type.
     */
    public static class DialogHandler extends Handler {
    }

    /**
     * Always clears queued handler work. It finishes the host activity only when finishAll is true
     * and an activity is attached.
     */
    public void finishActivityIfNeed(boolean finishAll) {
        mHandler.removeCallbacksAndMessages(null);
        if (finishAll && getHostActivity() != null) {
            getHostActivity().finish();
        }
    }

    /**
     * Marks the pending reward as watermark removal before the video starts, so the reward
     * callback hides the watermark and enables watermark-free saves.
     */
    public void removeWatermarkByAd(Context context, View view) {
        EasyTracker.getInstance().trackEvent("finish_remove_watermark", null);
        mRewardVideoSource = SOURCE_FROM_REMOVE_WATERMARK;
        String pictureId = mColorFillInfo == null ? "none" : mColorFillInfo.getId();
        PictureApi.getInstance(getContext()).trackPaintViewRewardAds(pictureId, "finish_art", "paint");
        if (context != null) {
            EmbedSDK.reportAdRewardClick(context, "YOUR_REMOVE_WATERMARK_AD_SCENE_ID");
        }
        onViewRewardVideoButtonClicked("finish_art");
    }

    /**
     * Toggles the like flag and restarts the matching animation. Selecting plays once and triggers
     * the full-screen burst; unselecting loops the unselected animation. It then sends "add" or
     * "remove" to the server and saves the new state locally, which initLikeView reads next time.
     */
    private void handleLikePictureAction() {
        if (lavLike == null || mColorFillInfo == null) {
            return;
        }

        Context applicationContext = getContext();
        if (applicationContext == null) {
            return;
        }

        lavLike.setSelected(!lavLike.isSelected());
        lavLike.cancelAnimation();
        lavLike.setAnimation(lavLike.isSelected() ? R.raw.lottie_like_selected : R.raw.lottie_like_unselected);
        lavLike.setRepeatCount(lavLike.isSelected() ? 0 : ValueAnimator.INFINITE);
        lavLike.playAnimation();

        if (lavLikeFullScreen != null && lavLike.isSelected()) {
            lavLikeFullScreen.cancelAnimation();
            lavLikeFullScreen.playAnimation();
        }

        if (tvLike != null) {
            tvLike.setTextColor(ContextCompat.getColor(applicationContext,
                    lavLike.isSelected() ? R.color.colorAccent : R.color.colorPrimary));
        }

        PictureApi.getInstance(applicationContext).likePicture(lavLike
                .isSelected() ? "add" : "remove", mColorFillInfo.getId());
        DateUtils2.saveLikeState(applicationContext, mColorFillInfo.getId(), lavLike.isSelected(), true);
    }


    /**
     * Needs a picture id, and otherwise shows an error toast. The tag lookup prevents a second
     * delete dialog. A successful delete returns through onDeletePictureSuccess.
     */
    private void deletePicture(@Nullable ColorFillInfo colorFillInfo) {
        EasyTracker.getInstance().trackEvent("ac_restart", null);

        FragmentActivity hostActivity = getActivity();
        if (hostActivity == null) {
            return;
        }
        if (colorFillInfo == null || TextUtils.isEmpty(colorFillInfo.getId())) {
            DateUtils2.showToast(hostActivity, getString(R.string.data_exception));
            gDebug.error("deleteEvent ===> colorFillInfo == null || TextUtils.isEmpty" +
                    "(colorFillInfo.getId())");
            return;
        }

        Fragment fragment = hostActivity.getSupportFragmentManager().findFragmentByTag("DeleteDialogFragment");
        if (fragment != null) {
            return;
        }

        DeleteDialogFragment dialogFragment = DeleteDialogFragment.newInstance(colorFillInfo.getId
                (), hostActivity instanceof ColorFillActivity);
        if (dialogFragment.isAdded()) {
            return;
        }
        dialogFragment.setTargetFragment(this, REQUEST_CODE_START_SHARE_DELETE_PICTURE_DIALOG);
        dialogFragment.showSafely(hostActivity, "DeleteDialogFragment");
    }

    /**
     * A picture counts as a greeting card when the greeting-card controller has a local item for
     * its id. It returns false when there is no context or no picture info.
     */
    private boolean checkPictureIsGreetingCard(@Nullable Context applicationContext) {
        if (applicationContext == null) {
            return false;
        }

        if (mColorFillInfo == null) {
            return false;
        }

        GreetingCardController controller = GreetingCardController.getInstance();
        return controller.getLocalItemInfo(applicationContext, mColorFillInfo.getId(), null) != null;
    }

    /**
     * The reward size comes from remote config. For the "tip" prop the default is 1; otherwise it
     * is 50 gold coins. The double reward is always twice this value.
     */
    final long getSingleRewardCount() {
        if ("tip".equals(RemoteFlags.getColorFillRewardPropsId())) {
            return DefaultRemoteConfigController.getInstance()
                    .getLong("app_ColorFillRewardTipCount", 1L);
        } else {
            return DefaultRemoteConfigController.getInstance()
                    .getLong("app_ColorFillRewardGoldCoinCount", 50L);
        }
    }

    /**
     * Returns the icon for the reward prop. The double variant is used for the double row and for
     * a doubled reward popup.
     */
    private @DrawableRes
    int getRewardPropIconResId(boolean doubleReceive) {
        if ("tip".equals(RemoteFlags.getColorFillRewardPropsId())) {
            return doubleReceive ? R.drawable.pic_store_exchange_tip_middle_received : R.drawable
                    .icon_prompt_stroke;
        }
        return doubleReceive ? R.drawable.ic_coloring_finish_double_gold : R.drawable.icon_gold;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNativeAndBannerAdLoaded(LocalModel showAd) {
        Context applicationContext = getContext();
        if (applicationContext == null) {
            return;
        }

        if (LicenseManager.getInstance(applicationContext).isProOrTestDevice()) return;

        boolean showMineNativeAdItem = RemoteFlags.isShowMineNativeAdItem();
        if (showMineNativeAdItem) {
            throw new NullPointerException();
        }
    }

    /**
     * Cancels the load and drops its listener, so a load that finishes late cannot reach views
     * that are gone.
     */
    private void releaseDecryptDataTask() {
        if (mDecryptDataTask != null) {
            mDecryptDataTask.cancel(true);
            mDecryptDataTask.listener = null;
            mDecryptDataTask = null;
        }
    }

    private void releaseSavePicColoredPicTask() {
        if (mSavePicColoredPicTask != null) {
            mSavePicColoredPicTask.cancel(true);
            mSavePicColoredPicTask.listener = null;
            mSavePicColoredPicTask = null;
        }
    }

    private void releaseShareColoredPicTask() {
        if (mShareColoredPicTask != null) {
            mShareColoredPicTask.cancel(true);
            mShareColoredPicTask.listener = null;
            mShareColoredPicTask = null;
        }
    }

    /**
     * Refreshes the coin badge text and its raw-count tag after a reward is credited, using the
     * same source as initView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PictureModel pictureModel) {
        Context applicationContext = getContext();
        if (applicationContext == null) {
            return;
        }


        if (tvGoldCoinCount != null) {
            tvGoldCoinCount.setText(UserAssetsManager.getInstance().getFormattedPropsCount(applicationContext, "gold_coin"));
            tvGoldCoinCount.setTag(R.id.tag_props_count, UserAssetsManager.getInstance().getPropsCount(applicationContext, "gold_coin"));
        }
    }

    /**
     * Dismisses this dialog once the delete dialog reports that the picture was removed, since
     * there is nothing left to show.
     */
    @Override
    public void onDeletePictureSuccess() {
        dismissAllowingStateLoss();
    }


    /**
     * Shows the jigsaw completion dialog unless it is already shown, then dismisses this dialog
     * one second later through mHandler. That pending dismiss is dropped if finishEvent clears the
     * handler first.
     */
    private void showJigsawCompleteDialog() {
        if (mColorFillInfo == null || TextUtils.isEmpty(mColorFillInfo.getId())) {
            gDebug.error("showJigsawCompleteDialog ===> mColorFillInfo == null || TextUtils.isEmpty" +
                    "(mColorFillInfo.getId())");
            return;
        }

        FragmentActivity hostActivity = getActivity();
        if (hostActivity == null) {
            return;
        }

        FragmentManager fragmentManager = hostActivity.getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("JigsawCompleteDialogFragment");
        if (fragment != null) {
            return;
        }

        JigsawCompleteDialogFragment dialogFragment = JigsawCompleteDialogFragment.newInstance(mColorFillInfo.getId());
        if (dialogFragment.isAdded()) {
            return;
        }
        dialogFragment.showSafely(hostActivity, "JigsawCompleteDialogFragment");
        if (mHandler == null) {
            mHandler = new DialogHandler();
        }
        mHandler.postDelayed(FinishArtShowDialogFragment.this::dismissAllowingStateLoss, 1000);
    }
}
