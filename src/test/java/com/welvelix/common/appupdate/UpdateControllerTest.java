/*
 * Drives the app-update flow from the main screen: the update dialog, found by its fragment tag,
 * then its Update and Skip buttons, the foreground download service that Update starts, and the
 * install intent that follows. Both download tests run one helper. It differs only in whether some
 * text is first written where the download manager keeps its partial file. The skip test zeroes
 * the stored check time before a second launch, which must show no dialog.
 */
package com.welvelix.common.appupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.rennonix.aldazo.main.ui.activity.MainActivity;

import daily.color.paint.AppFlow;
import daily.color.paint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.download2.DownloadManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UpdateControllerTest {

    /**
     * Null when no dialog with that tag is attached, which the skip test checks for.
     */
    private static DialogFragment updateDialog(MainActivity main) {
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("UpdateDialogFragment");
    }

    /** Remote config names a newer version; "Update" downloads the APK in the foreground, checks its md5 and asks to install it. */
    @Test
    public void newerVersionIsDownloadedAndOfferedForInstall() throws IOException {
        downloadAndOfferInstall(AppFlow.startToMain(), null);
    }

    /** A part left by an earlier try is resumed; a server that ignores the range sends the whole file, which replaces the part. */
    @Test
    public void partFromAnEarlierTryIsReplacedByAWholeFile() throws IOException {
        downloadAndOfferInstall(AppFlow.startToMain(), "stand-in");
    }

    private static void downloadAndOfferInstall(MainActivity main, String earlierPart) throws IOException {
        DialogFragment dialog = updateDialog(main);
        assertNotNull("the update dialog", dialog);
        assertNotNull(AppFlow.findText(dialog.getDialog(), "1.8.9"));
        assertNotNull(AppFlow.findText(dialog.getDialog(), "Bug fixes"));

        AppFlow.view(dialog.getDialog(), R.id.btn_positive).performClick();
        // Under Robolectric the click only records the service start, so the intent is taken from
        // the shadow application and the service is run by hand below.
        Intent start = shadowOf(AppFlow.app()).getNextStartedService();
        assertEquals(DownloadForegroundService4Update.class.getName(), start.getComponent().getClassName());
        UpdateController.VersionInfo info = start.getParcelableExtra("version_info");
        File apk = new File(info.localApkPath);
        if (earlierPart != null) {
            // The task is built from the version info's URL, path and md5, with the URL's hash
            // code as its first argument, so getTempFile names the file the service will look at.
            File part = DownloadManager.getTempFile(new DownloadManager.DownloadTask(info.downloadUrl.hashCode(),
                    info.downloadUrl, info.localApkPath, null, info.downloadMd5));
            part.getParentFile().mkdirs();
            Files.write(part.toPath(), earlierPart.getBytes(StandardCharsets.UTF_8));
        }
        // Runs the service's onCreate and then onStartCommand with the recorded intent.
        Robolectric.buildService(DownloadForegroundService4Update.class, start).create().startCommand(0, 1);

        // The APK on disk and a queued activity start together mark the end of download and check.
        assertTrue(AppFlow.waitFor(() -> apk.exists() && shadowOf(AppFlow.app()).peekNextStartedActivity() != null));
        Intent install = AppFlow.nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** Skip records the version: the next launch offers it no more. */
    @Test
    public void skippedVersionIsNotOfferedAgain() {
        MainActivity main = AppFlow.startToMain();
        View skip = AppFlow.view(updateDialog(main).getDialog(), R.id.btn_skip);
        skip.performClick();
        AppFlow.idle(300);
        assertNull(updateDialog(main));
        UpdateController controller = UpdateController.getInstance();
        // Zeroing the stored time lets the next launch check again, so a missing dialog comes from
        // the skip alone.
        controller.prefs.putLong(AppFlow.app(), "LastCheckTime", 0L);

        assertNull(updateDialog(AppFlow.startToMain()));
    }
}
