/*
 * Plays a bundled guide video behind a first-run overlay and lets the user replay it or leave. On
 * first creation, onViewCreated adds a NoviceGuideMaskFragment child overlay, and its close
 * callback loads the video 1.5 s later through mHandler. When the view is restored from saved
 * state, it removes that overlay and loads the video at once. The VideoView listeners drive the
 * screen: preparing starts playback and fades in the step texts, rendering hides the thumbnail,
 * and completion brings back the play button, start button and mask. The lifecycle methods use
 * hasPreparedVideo and mHandler so nothing is resumed or loaded after the view is gone.
 */
package com.rennonix.aldazo.main.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.transition.TransitionManager;

import daily.color.paint.R;

import app.log.LogMessages;
import app.core.ThinkLog;

public class NoviceVideoFragment extends Fragment implements View.OnClickListener {

    public static final ThinkLog gDebug = ThinkLog.forClass(NoviceVideoFragment.class);

    /**
     * Bundle key for mVideoResId; it is written in onSaveInstanceState and read back in
     * onViewCreated when the view is restored.
     */
    public static final String KEY_NOVICE_GUIDE_VIDEO_RES_ID = "key_novice_guide_video_res_id";

    public AppCompatImageView ivThumbnail;
    /**
     * Run by finishPage before the fragment removes itself. It is set by newInstance or showGuide
     * and is not written to the saved state, so after the system recreates the fragment it is null
     * until showGuide is called again.
     */
    public Runnable mFinishAction;

    /**
     * Raw video resource. A value of 0, which getInt returns when the key is absent, makes the
     * restore path skip loading the video.
     */
    @RawRes
    public int mVideoResId;

    /**
     * Created lazily by showThumbnailAnimator. onDestroyView clears its queue and nulls it, so a
     * pending delayed load does not run against a destroyed view.
     */
    public ThumbnailHandler mHandler;
    public VideoView vvVideo;
    public AppCompatTextView tvSecondStep;
    public AppCompatTextView tvFirstStep;
    public AppCompatTextView tvStart;
    public AppCompatImageView ivPlay;
    public View vMask;
    public View vStepContainer;

    /**
     * Becomes true once the player is prepared and gates resume and stopPlayback. onDestroyView
     * resets it, so a new view starts unprepared.
     */
    public boolean hasPreparedVideo;

    @NonNull
    public static NoviceVideoFragment newInstance(@RawRes int videoResId, @NonNull Runnable finishAction) {
        NoviceVideoFragment videoFragment = new NoviceVideoFragment();
        videoFragment.mVideoResId = videoResId;
        videoFragment.mFinishAction = finishAction;
        return videoFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_novice_video, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppCompatTextView tvLeave = view.findViewById(R.id.tv_novice_video_skip);
        vvVideo = view.findViewById(R.id.vv_novice_video);
        ivThumbnail = view.findViewById(R.id.iv_novice_guide_video_thumbnail);
        vStepContainer = view.findViewById(R.id.cl_novice_video_step_container);
        ivPlay = view.findViewById(R.id.iv_novice_video_play);
        tvStart = view.findViewById(R.id.tv_novice_video_start);
        vMask = view.findViewById(R.id.v_novice_video_mask);
        tvFirstStep = view.findViewById(R.id.tv_novice_video_first_step_content);
        tvSecondStep = view.findViewById(R.id.tv_novice_video_second_step_content);
        // Playback starts as soon as the URI is prepared, so setting the URI is what starts the
        // video.
        vvVideo.setOnPreparedListener(mp -> {
            hasPreparedVideo = true;
            mp.start();
            showStepAnimator();
        });
        // Returns true only for the first-rendered-frame event, hiding the thumbnail at that
        // moment so no blank frame shows between the two.
        vvVideo.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                if (ivThumbnail != null) {
                    ivThumbnail.setVisibility(View.GONE);
                }
                return true;
            }
            return false;
        });
        // Rewinds to the start and brings back the replay controls, which stay hidden while the
        // video plays.
        vvVideo.setOnCompletionListener(mp -> {
            mp.seekTo(0);
            if (ivPlay != null) {
                // 播放完成后才允许点击视频中间的播放按钮
                ivPlay.setScaleX(1f);
                ivPlay.setScaleY(1f);
                ivPlay.setVisibility(View.VISIBLE);
                ObjectAnimator.ofFloat(ivPlay, "alpha", 0f, 1f).setDuration(500).start();
            }
            if (tvStart != null) {
                tvStart.setVisibility(View.VISIBLE);
            }
            if (vMask != null) {
                vMask.setVisibility(View.VISIBLE);
                ObjectAnimator.ofFloat(vMask, "alpha", 0f, 1f).setDuration(500).start();
            }
            // Animates the visibility changes made above, such as the start button appearing.
            if (view instanceof ViewGroup) {
                TransitionManager.beginDelayedTransition(((ViewGroup) view));
            }
        });
        // Returning false lets VideoView run its default error handling after the error is logged.
        vvVideo.setOnErrorListener((mp, what, extra) -> {
            gDebug.error("play novice video error ===> " + what + " " + extra);
            return false;
        });

        tvLeave.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        tvStart.setOnClickListener(this);
        // Null only on first creation; a restored view skips the overlay.
        if (savedInstanceState == null) {
            // The lambda runs when the overlay is closed, and only then is the video load
            // scheduled.
            NoviceGuideMaskFragment noviceGuideMaskFragment = NoviceGuideMaskFragment.newInstance(-1, true, 0, getString(R.string.video_guide_mask_hint), getColorWithResId(), 18, R.drawable.layer_novice_guide_video_progress_bar, () -> {
                // 关闭遮罩层后才开始加载视频
                showThumbnailAnimator();
            });
            // commitAllowingStateLoss lets the transaction go through even if the state has
            // already been saved, instead of throwing.
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fl_novice_guide_video_container, noviceGuideMaskFragment, "NoviceGuideMaskFragment")
                    .commitAllowingStateLoss();
        } else {
            // The FragmentManager restores the overlay child by its tag; removing it sends a
            // restored screen straight to the video.
            NoviceGuideMaskFragment masFragment = (NoviceGuideMaskFragment) getChildFragmentManager().findFragmentByTag("NoviceGuideMaskFragment");
            if (masFragment != null) {
                getChildFragmentManager().beginTransaction()
                        .remove(masFragment)
                        .commitAllowingStateLoss();
            }
            mVideoResId = savedInstanceState.getInt(KEY_NOVICE_GUIDE_VIDEO_RES_ID);
            Context context = getContext();
            if (context == null) {
                return;
            }
            if (mVideoResId != 0) {
                // Loads without the 1.5 s delay; the prepared listener then starts playback.
                vvVideo.setVideoURI(getVideoUri(context));
            }
        }
    }

    @ColorInt
    private int getColorWithResId() {
        Context context = getContext();
        if (context == null) {
            return Color.BLACK;
        } else {
            return ContextCompat.getColor(context, R.color.title_main_black);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_NOVICE_GUIDE_VIDEO_RES_ID, mVideoResId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only after a prepare, because before the delayed load there is no video set to
        // resume.
        if (vvVideo != null && hasPreparedVideo) {
            vvVideo.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // stopPlayback releases the player; onResume then calls resume() to open the same video
        // again.
        if (vvVideo != null && hasPreparedVideo) {
            vvVideo.stopPlayback();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only an actively playing video is paused, so a completed or unloaded video is left
        // alone.
        if (vvVideo != null && vvVideo.isPlaying()) {
            vvVideo.pause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any pending delayed load so it cannot set a URI after the view is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        hasPreparedVideo = false;
    }

    /**
     * Waits 1500 ms and then sets the video URI. It returns early if the thumbnail view is
     * missing, and inside the delayed block it re-checks the VideoView and the context.
     */
    private void showThumbnailAnimator() {
        if (ivThumbnail == null) {
            return;
        }
        if (mHandler == null) {
            mHandler = new ThumbnailHandler();
        }
        mHandler.postDelayed(() -> {
            if (vvVideo == null) {
                return;
            }
            Context context = getContext();
            if (context == null) {
                return;
            }
            vvVideo.setVideoURI(getVideoUri(context));
        }, 1500);
    }

    /**
     * Fades both step texts to full opacity over 300 ms. It is called on each prepare and on each
     * replay.
     */
    private void showStepAnimator() {
        if (tvFirstStep != null) {
            tvFirstStep.animate()
                    .alpha(1f)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    })
                    .start();
        }
        if (tvSecondStep != null) {
            tvSecondStep.animate()
                    .alpha(1f)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    })
                    .start();
        }
    }

    /**
     * Replays from the start. It fades the play button out while scaling it to 1.5x over 500 ms
     * and then hides it, shows the step container, and fades the mask out. It also resets the step
     * texts to transparent so showStepAnimator fades them in again.
     */
    private void playVideo() {
        if (vvVideo != null) {
            vvVideo.seekTo(0);
            vvVideo.start();
        }
        if (ivPlay != null) {
            // 点击播放按钮之后，就隐藏播放按钮
            ivPlay.animate()
                    .alpha(0f)
                    .scaleX(1.5f)
                    .scaleY(1.5f)
                    .setDuration(500)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (ivPlay != null) {
                                // 动画执行完毕之后，消失掉 view
                                ivPlay.setVisibility(View.GONE);
                            }
                        }
                    });
        }
        if (vStepContainer != null) {
            vStepContainer.setVisibility(View.VISIBLE);
        }
        if (vMask != null) {
            vMask.animate()
                    .alpha(0f)
                    .setDuration(500)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (vMask != null) {
                                vMask.setVisibility(View.GONE);
                            }
                        }
                    });
        }
        if (tvFirstStep != null) {
            // Without this reset the step texts would already be at alpha 1 and the fade-in would
            // show no change.
            tvFirstStep.setAlpha(0f);
        }
        if (tvSecondStep != null) {
            tvSecondStep.setAlpha(0f);
        }
        View view = getView();
        if (view instanceof ViewGroup) {
            TransitionManager.beginDelayedTransition((ViewGroup) view);
        }
        showStepAnimator();
    }

    private Uri getVideoUri(@NonNull Context context) {
        return Uri.parse(LogMessages.startBuilder("android.resource://")
                .append(context.getPackageName())
                .append("/")
                .append(mVideoResId)
                .toString());
    }

    /**
     * Plain Handler with no overrides, used only for postDelayed. Its no-argument constructor
     * binds it to the looper of the thread that creates it, which here is the main thread.
     */
    public static class ThumbnailHandler extends Handler {

    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            // Skip and start both leave the guide; only the play button replays the video.
            case R.id.tv_novice_video_skip:
            case R.id.tv_novice_video_start:
                finishPage();
                break;
            case R.id.iv_novice_video_play:
                playVideo();
                break;
            default:
                break;
        }
    }

    /**
     * The finish action runs even when the fragment is no longer attached to an activity; only the
     * removal is skipped in that case.
     */
    private void finishPage() {
        if (mFinishAction != null) {
            mFinishAction.run();
        }
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) {
            return;
        }
        // An enter animation of 0 means none; only the exit slides down while this fragment is
        // removed.
        fragmentActivity.getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(0, R.anim.slide_bottom_out)
                .remove(this)
                .commitAllowingStateLoss();
    }

    /**
     * Replaces the finish action, which is how a host can supply it again after recreation.
     */
    public void showGuide(@NonNull Runnable finishAction) {
        this.mFinishAction = finishAction;
    }
}
