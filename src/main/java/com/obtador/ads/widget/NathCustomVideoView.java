/*
 * A FrameLayout holding one full-size VideoView. setBid wires a prepared listener and gives the
 * VideoView the native ad's video URL, so playback begins as soon as preparation ends. A bid
 * without a native video is stored but plays nothing.
 */
package com.obtador.ads.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import ad.response.NativeAd2;
import ad.response.bid.Bid;

/**
 * Plays the video of a bid's native part, muted when the bid says so, and starts it once prepared.
 */
public class NathCustomVideoView extends FrameLayout {
    public final VideoView videoView;
    /**
     * The last bid given to setBid, kept even when it has no video.
     */
    public Bid bid;

    public NathCustomVideoView(Context context) {
        super(context);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setBid(final Bid bid) {
        this.bid = bid;
        NativeAd2 nativeAd = bid.nativeAd;
        // Without a native part, a video or a URL there is nothing to play, and the VideoView
        // keeps any earlier source.
        if (nativeAd == null || nativeAd.video == null || nativeAd.video.videoUrl == null) {
            return;
        }
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                // Muting goes through the MediaPlayer and sets both channels to zero, since
                // VideoView has no volume control of its own.
                if (bid.mute) {
                    player.setVolume(0f, 0f);
                }
                videoView.start();
            }
        });
        // The listener is set before the URI, so it is in place when preparation finishes.
        videoView.setVideoURI(Uri.parse(nativeAd.video.videoUrl));
    }
}
