/*
 * Background music service that owns one MediaPlayer. On creation it reloads the last played
 * track: from its downloaded file when the track is usable and downloaded, otherwise from a
 * bundled raw resource. playSource resets the player, loads a file path or raw resource, applies
 * the stored play mode and prepares, and the prepared listener it sets calls playTrack. playTrack
 * records the id, marks the player prepared and starts it when the setting allows. In shuffle mode
 * each completion calls playRandomTrack, which re-picks until a playable track is found and hands
 * it to playSource.
 */
package com.rennonix.aldazo.main.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rennonix.aldazo.main.model.MusicItemInfo;

import app.model.extra.GreetingCardModel;
import app.challenge.MusicRepository;
import app.main.PrefsStore;
import app.core.ThinkLog;
import license.billing.LicenseManager;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public class MusicPlayService extends Service {

    public static final ThinkLog log = ThinkLog.forClass(MusicPlayService.class);
    /**
     * Created in onCreate and set to null in onDestroy; playSource checks for null, so a call
     * after destruction returns false.
     */
    public MediaPlayer player;
    /**
     * Only ever set to true, by playTrack or by the prepared listener in onCreate; MusicBinder
     * reads it before pausing.
     */
    public boolean prepared;

    /**
     * Lets a bound client reach the service and pause playback. Pausing is skipped until a source
     * has been prepared, because pause on an unprepared MediaPlayer is an illegal state.
     */
    public class MusicBinder extends Binder {

        public MusicPlayService getService() {
            return MusicPlayService.this;
        }

        public void pausePlayback() {
            if (prepared && player.isPlaying()) {
                player.pause();
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder, but every one of them hands back this same service
        // instance.
        return new MusicBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayer();
        MusicItemInfo lastPlayMusic = null;
        // The first non-null entry whose id equals the stored last played id wins. lastPlayMusic
        // stays null when nothing matches or the list is empty, and then no track is loaded.
        List<MusicItemInfo> musicList = MusicRepository.getInstance().loadMusicList(this);
        for (MusicItemInfo music : musicList) {
            if (music != null && music.getId().equals(PrefsStore.getMusicLastPlayId(this))) {
                lastPlayMusic = music;
                break;
            }
        }
        if (lastPlayMusic != null) {
            // A VIP track is usable only with pro or test-device rights, while a non-VIP track
            // needs no license check. Either way the track must already be downloaded to be played
            // from file.
            boolean hasRightsUseVipTrack = lastPlayMusic.isVip() &&
                    LicenseManager.getInstance(getApplicationContext()).isProOrTestDevice();
            if ((!lastPlayMusic.isVip() || hasRightsUseVipTrack)
                    && MusicRepository.getInstance().isDownloaded(this, lastPlayMusic.getId(), lastPlayMusic.getUrl())) {
                File musicFile = MusicRepository.getInstance().getMusicFile(this, lastPlayMusic.getId(), lastPlayMusic.getUrl());
                if (musicFile != null) {
                    // The return skips the raw-resource fallback below even if playSource reports
                    // false, because a null source name gives playSource nothing else to try.
                    playSource(lastPlayMusic.getId(), musicFile.getAbsolutePath(), null);
                    return;
                }
            }
            // Fallback for a track that cannot be played from file. A resource id of 0 skips
            // loading, which leaves the player with no source.
            int musicRes = MusicRepository.getInstance().getRawResId(lastPlayMusic.getName());
            if (musicRes != 0) {
                AssetFileDescriptor afd = getResources().openRawResourceFd(musicRes);
                try {
                    // The bundled track loops and is prepared synchronously. This path neither
                    // consults the play mode nor calls playTrack, so the stored last played id is
                    // not rewritten.
                    player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    player.setLooping(true);
                    player.prepare();
                    player.setOnPreparedListener(mediaplayer -> prepared = true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        log.debug("MusicPlayService onCreate ==> ");
    }

    /**
     * Records the id under "music_last_play_id" even when music is switched off. Playback starts,
     * and a GreetingCardModel named after the track id is posted on the default EventBus, only
     * when the color-fill music setting is on.
     */
    public void playTrack(String id, MediaPlayer mediaplayer) {
        prepared = true;
        PrefsStore.prefs.putString(this, "music_last_play_id", id);
        if (PrefsStore.isColorFillMusicOn(this)) {
            mediaplayer.start();
            GreetingCardModel nameModel = new GreetingCardModel();
            nameModel.name = id;
            EventBus.getDefault().post(nameModel);
        }
    }

    /**
     * Picks uniformly among all entries; an empty list makes nextInt throw
     * IllegalArgumentException. Each rejected pick recurses with the same list, so the call ends
     * only once some entry passes every check.
     */
    public final void playRandomTrack(@NonNull List<MusicItemInfo> musicList) {
        MusicItemInfo randomTrack = musicList.get(ThreadLocalRandom.current().nextInt(musicList.size()));

        // in case of random music is invalid
        if (randomTrack == null || TextUtils.isEmpty(randomTrack.getId())) {
            playRandomTrack(musicList);
            return;
        }

        // pick again when the last played track comes up and more tracks are counted
        if (randomTrack.getId().equals(PrefsStore.getMusicLastPlayId(this))) {
            // A re-pick happens only while countNotDownloaded reports more than one for this list.
            // For example, with a count of 1 a repeat of the last played track is accepted and
            // played again.
            int musicCount = MusicRepository.getInstance().countNotDownloaded(this, musicList);
            if (musicCount > 1) {
                playRandomTrack(musicList);
                return;
            }
        }

        // Built-in tracks play from raw resources by name, with no VIP or download check.
        if (MusicRepository.getInstance().isBuiltIn(randomTrack.getName())) {
            playSource(randomTrack.getId(), null, randomTrack.getName());
        } else {
            boolean hasRightsUseVipTrack = randomTrack.isVip() &&
                    LicenseManager.getInstance(getApplicationContext()).isProOrTestDevice();
            // Other tracks must pass the same VIP and download test as in onCreate. A failed test,
            // or a missing file, discards this pick and tries another.
            if ((!randomTrack.isVip() || hasRightsUseVipTrack) &&
                    MusicRepository.getInstance().isDownloaded(getApplicationContext(),
                            randomTrack.getId(), randomTrack.getUrl())) {
                File musicFile = MusicRepository.getInstance().getMusicFile(getApplicationContext(),
                        randomTrack.getId(), randomTrack.getUrl());
                if (musicFile == null) {
                    playRandomTrack(musicList);
                    return;
                }
                // Both the path and the name are passed, but playSource uses the name only when
                // the path is empty.
                playSource(randomTrack.getId(), musicFile.getAbsolutePath(), randomTrack.getName());
            } else {
                playRandomTrack(musicList);
            }
        }
    }

    /**
     * Returns true once a source is set, the play mode is applied and prepare has finished. It
     * returns false when the player is gone, when both source and name are empty, when the name
     * has no raw resource, when the play mode cannot be applied, or when loading throws
     * IOException. A non-empty path takes precedence over sourceName.
     */
    public boolean playSource(@NonNull String id, @Nullable String source, @Nullable String sourceName) {
        if (null == player) {
            return false;
        }

        // Stop and reset return the player to its idle state so that a new data source can be set.
        // On any early false return below, the player stays in that state with no source.
        player.stop();
        player.reset();
        try {
            if (TextUtils.isEmpty(source)) {
                if (TextUtils.isEmpty(sourceName)) {
                    return false;
                } else {
                    int resServerId = MusicRepository.getInstance().getRawResId(sourceName);
                    if (resServerId == 0) {
                        return false;
                    }
                    AssetFileDescriptor afd = getResources().openRawResourceFd(resServerId);
                    player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                }
            } else {
                player.setDataSource(source);
            }
            // The mode defaults to 1 when nothing is stored.
            int playMode = PrefsStore.prefs.getInt(getApplicationContext(), "music_play_mode", 1);
            if (!applyPlayMode(playMode)) {
                return false;
            }

            player.prepare();
            // The listener routes to playTrack, which stores the id and starts playback.
            player.setOnPreparedListener(mediaplayer -> playTrack(id, mediaplayer));
            return true;

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Mode 0 loops the current track. Mode 1 loads the list: an empty list fails, a single track
     * loops, and a longer list turns looping off and plays a random track on each completion. For
     * example, with 3 tracks the end of one calls playRandomTrack over those 3. Any other value
     * returns true and changes neither looping nor the completion listener.
     */
    public boolean applyPlayMode(int playMode) {
        if (playMode == 0) {
            player.setLooping(true);
            player.setOnCompletionListener(null);
            return true;
        }
        if (playMode == 1) {
            List<MusicItemInfo> musicList = MusicRepository.getInstance().loadMusicList(getApplicationContext());
            if (musicList.size() == 0) {
                return false;
            } else if (musicList.size() == 1) {
                player.setLooping(true);
                player.setOnCompletionListener(null);
                return true;
            } else {
                player.setLooping(false);
                player.setOnCompletionListener(mp -> playRandomTrack(musicList));
                return true;
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        log.debug("MusicPlayService onDestroy ==> ");
        // Release frees the native player. Setting the field to null makes later playSource calls
        // return false and lets a repeated destroy skip this block.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}
