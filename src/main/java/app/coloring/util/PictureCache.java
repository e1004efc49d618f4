/*
 * Static holder for sound playback and Glide memory clearing. Every field is set from outside, and
 * each method does nothing while its inputs are missing.
 */
package app.coloring.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.bumptech.glide.Glide;

/**
 * The colouring sounds (loaded by the application into soundPool: 1 fill pop, 2 awesome, 3
 * finish) and the in-memory picture cache.
 */
public class PictureCache {
    public static volatile PictureCache instance;
    /**
     * The application context, set once per process.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context context;
    public static SoundPool soundPool;
    public static AudioManager audioManager;

    /**
     * Plays the fill pop at the current media volume; silent until the sounds are loaded.
     */
    public static void playSound() {
        if (soundPool == null || audioManager == null) {
            return;
        }
        // Volume is the music stream's current level as a fraction of its maximum. For example,
        // level 6 of a maximum of 15 gives 0.4.
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // A maximum of zero gives silence rather than a division by zero.
        float volume = max <= 0 ? 0f : audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) max;
        // Plays sound id 1 on both channels with priority 1, no loop and normal rate.
        soundPool.play(1, volume, volume, 1, 0, 1f);
    }

    /**
     * Drops the decoded pictures held in memory, so changed pictures are read again.
     */
    public static void clear() {
        if (context != null) {
            // Glide requires clearMemory to be called on the main thread.
            Glide.get(context).clearMemory();
        }
    }
}
