/*
 * Checks music on the colouring screen against one MusicPlayService instance. The service is bound
 * through Robolectric so the screen's binding reaches it, and a media info provider gives every
 * source 60 s so the shadow player can prepare any track. The test waits for a bundled track to
 * play, opens the library and taps the state icons of rows 3 and 2, then waits for the download.
 * Reopening checks the shuffle count, a row tap plays the downloaded track, and the switch stops
 * playback and turns the setting off.
 */
package daily.color.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.view.View;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.rennonix.aldazo.main.service.MusicPlayService;
import com.rennonix.aldazo.main.ui.activity.ColorFillActivity;
import com.rennonix.aldazo.main.ui.dialog.MusicLibraryDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

import app.challenge.MusicRepository;
import app.main.PrefsStore;

/**
 * The colouring screen plays a bundled track while music is on; its music button opens the
 * library, where a track is downloaded into files/Music and then played, a VIP track needs Pro,
 * and the switch stops the music.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColouringMusicTest {

    @Test
    public void playDownloadAndSwitchOffMusicWhileColouring() {
        // The system binds the screen to the service, and the device's player knows every source.
        MusicPlayService service = Robolectric.setupService(MusicPlayService.class);
        // Maps the service's component to this instance's binder, so the screen's bind call
        // connects to the service built above.
        shadowOf(AppFlow.app()).setComponentNameAndServiceForBindService(
                new ComponentName(AppFlow.app(), MusicPlayService.class), service.onBind(null));
        // Every source reports a 60 000 ms duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));

        ColorFillActivity fill = ColourAPictureTest.openFromGallery(AppFlow.startToMain(), 0);
        assertTrue(AppFlow.waitFor(() -> service.player.isPlaying()));
        String bundled = PrefsStore.getMusicLastPlayId(fill);
        // The stored id is the failure message, so a failed assertion shows which id was saved.
        assertTrue(bundled, bundled.equals("m001") || bundled.equals("m002"));

        MusicLibraryDialogFragment library = openLibrary(fill);
        // Row 3's tap is checked only afterward, by the absence of an m004.tmp file in the music
        // folder.
        row(library, 3).findViewById(R.id.iv_music_library_item_state).performClick();
        row(library, 2).findViewById(R.id.iv_music_library_item_state).performClick();
        // The download finishes off the main thread, so the check polls.
        assertTrue(AppFlow.waitFor(() -> MusicRepository.getInstance().isDownloaded(fill, "m003",
                "https://cdn.example/aldazo/music/morning_walk.mp3")));
        assertFalse(new File(MusicRepository.getInstance().getMusicDir(fill), "m004.tmp").exists());
        // dismissAllowingStateLoss does not throw if the activity's state was already saved.
        library.dismissAllowingStateLoss();
        AppFlow.idle(500);

        library = openLibrary(fill);
        // the shuffle label counts the tracks that can play: two bundled, one downloaded
        assertEquals("Shuffle playback (3)", library.tvMode.getText().toString());
        // A tap on the row itself, not its state icon, plays the track.
        row(library, 2).performClick();
        assertTrue(AppFlow.waitFor(() -> PrefsStore.getMusicLastPlayId(fill).equals("m003") && service.player.isPlaying()));

        ((Switch) library.getView().findViewById(R.id.sw_music_library_state)).setChecked(false);
        AppFlow.idle(500);
        assertFalse(service.player.isPlaying());
        assertFalse(PrefsStore.isColorFillMusicOn(fill));
    }

    private static MusicLibraryDialogFragment openLibrary(ColorFillActivity fill) {
        // Fails early if the music button is hidden.
        assertEquals(View.VISIBLE, fill.ivMusic.getVisibility());
        fill.ivMusic.performClick();
        AppFlow.idle(1000);
        return (MusicLibraryDialogFragment) fill.getSupportFragmentManager().findFragmentByTag(MusicLibraryDialogFragment.TAG);
    }

    private static View row(MusicLibraryDialogFragment library, int position) {
        RecyclerView list = library.rvMusic;
        // A row's view holder is null until the row is laid out and bound, so this waits for it.
        assertTrue(AppFlow.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
