/*
 * Shows a VAST video in a screen built entirely in code. start packs the ad unit id and VAST
 * content into an intent, and onCreate looks the parsed model up in VastModelCache. onCreate then
 * builds the video, progress bar, countdown, mute and close views and hands this activity to the
 * listener classes that drive playback. Those listeners share the public fields here, such as
 * started, completed, rewarded, mediaPlayer and the progress timer. onPause remembers the
 * position, back is blocked until completion, and onDestroy releases the player.
 */
package com.tornerel.ads.core.internal.creative.vast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.Timer;

import ads.vast.player.ClickThroughListener;
import ads.vast.player.CloseClickListener;
import ads.vast.player.MuteToggleListener;
import ads.vast.player.PlayerCompletionListener;
import ads.vast.player.PlayerErrorListener;
import ads.vast.player.PlayerInfoListener;
import ads.vast.player.PlayerPreparedListener;
import ads.vast.player.ProgressTimerTask;
import ads.vast.player.VastModel;
import ads.vast.player.VastModelCache;

/**
 * Plays a VAST video full screen with a countdown, a mute toggle and, once it has played, a close
 * button. The ad unit and the VAST content come in the intent.
 */
public class VastActivity extends Activity {

    /**
     * Intent extra keys shared by start and onCreate.
     */
    public static final String EXTRA_AD_UNIT_ID = "ad_unit_id";
    public static final String EXTRA_VAST_CONTENT = "vast_content";

    public String adUnitId;
    public VastModel vastModel;
    public VideoView videoView;
    public MediaPlayer mediaPlayer;
    public ImageView muteButton;
    public TextView closeButton;
    public ProgressBar progressBar;
    public TextView countdownText;
    public ProgressTimerTask progressTask;
    public Timer progressTimer;
    public boolean started;
    public boolean completed;
    public boolean rewarded;
    /**
     * -1 means no saved position; onPause stores the playback position here while the video has
     * not completed.
     */
    public int seekPosition = -1;

    public static void start(Context context, String adUnitId, String vastContent) {
        Intent intent = new Intent(context, VastActivity.class);
        intent.putExtra(EXTRA_AD_UNIT_ID, adUnitId);
        intent.putExtra(EXTRA_VAST_CONTENT, vastContent);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so the
        // flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Stops the progress timer and the player.
     */
    public static void releasePlayer(VastActivity activity) {
        // The null checks let this run after an early finish in onCreate, when no views or timer
        // were created.
        if (activity.progressTimer != null) {
            activity.progressTimer.cancel();
            activity.progressTimer = null;
        }
        if (activity.videoView != null) {
            activity.videoView.stopPlayback();
        }
        // Only the reference is cleared; the playback itself is stopped through the VideoView.
        activity.mediaPlayer = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adUnitId = getIntent().getStringExtra(EXTRA_AD_UNIT_ID);
        // The content string is the cache key, so the model must have been stored in
        // VastModelCache before start.
        vastModel = VastModelCache.getInstance().getModel(getIntent().getStringExtra(EXTRA_VAST_CONTENT));
        // Without a model or a chosen media file there is nothing to play, so the activity closes
        // itself at once.
        if (vastModel == null || vastModel.mediaFile == null) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        root.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        countdownText = new TextView(this);
        countdownText.setTextColor(Color.WHITE);
        root.addView(countdownText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        muteButton = new ImageView(this);
        muteButton.setImageResource(android.R.drawable.ic_lock_silent_mode_off);
        root.addView(muteButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        closeButton = new TextView(this);
        closeButton.setText("Close");
        closeButton.setTextColor(Color.WHITE);
        closeButton.setVisibility(View.GONE);
        root.addView(closeButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);

        muteButton.setOnClickListener(new MuteToggleListener(this));
        closeButton.setOnClickListener(new CloseClickListener(this));
        videoView.setOnTouchListener(new ClickThroughListener(this));
        videoView.setOnPreparedListener(new PlayerPreparedListener(this));
        videoView.setOnCompletionListener(new PlayerCompletionListener(this));
        videoView.setOnErrorListener(new PlayerErrorListener(this));
        videoView.setOnInfoListener(new PlayerInfoListener(this));
        // Setting the URI begins preparing the video; the listeners set just above must already be
        // in place so the prepared and error callbacks reach them.
        videoView.setVideoURI(Uri.parse(vastModel.mediaFile.getValue()));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null && !completed) {
            seekPosition = videoView.getCurrentPosition();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does nothing until the video has completed, so the ad cannot be left early with the
        // back key.
        if (completed) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs even when onCreate finished early; releasePlayer tolerates the null views.
        releasePlayer(this);
    }
}
