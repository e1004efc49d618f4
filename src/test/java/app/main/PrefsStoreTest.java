/*
 * Checks that PrefsStore reads defaults for unset keys, writes into the "main" preferences file
 * and no other store, and that clearPrefs puts every value back to its default.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsStoreTest {

    @Test
    public void settingsLiveInTheMainFileUntilCleared() {
        Context context = RuntimeEnvironment.getApplication();
        // Unset settings read as their defaults.
        assertTrue(PrefsStore.isFirstTimeOpenColorFill(context));
        // -1 is the unset value of the user's random number.
        assertEquals(-1, PrefsStore.getUserRandomNumber(context));

        // Both setters return true on a successful write.
        assertTrue(PrefsStore.setFirstTimeOpenColorFill(context, false));
        assertTrue(PrefsStore.setInstallTime(context, 1234L));
        // Written to the "main" file: a fresh read of that file sees them, other stores do not.
        assertFalse(context.getSharedPreferences("main", Context.MODE_PRIVATE).getBoolean("is_first_time_open_color_fill", true));
        assertEquals(1234L, PrefsStore.getInstallTime(context));
        // UserProfilePrefs has an install_time key of its own; a 0 there shows the value went only
        // to the main file.
        assertEquals(0L, UserProfilePrefs.PREFS.getLong(context, "install_time", 0L));

        // Clearing empties the file, so every getter falls back to its default again.
        PrefsStore.clearPrefs(context);
        assertTrue(PrefsStore.isFirstTimeOpenColorFill(context));
        assertEquals(0L, PrefsStore.getInstallTime(context));
    }
}
