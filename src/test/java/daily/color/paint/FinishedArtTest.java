/*
 * Drives one full colouring session per test, from the main screen through the gallery to the
 * finished-art dialog, then checks what that dialog's buttons do: claiming coins, liking,
 * replaying, saving, sharing and opening the full-screen view. The setup keeps the main activity,
 * the colouring activity and the dialog in fields that every test reads afterwards. It clears the
 * stub server's requests last, so each test sees only the requests its own taps cause. Written
 * pictures are checked by decoding the PNG and reading one corner pixel. The teardown dismisses
 * the dialog only while it is still attached.
 */
package daily.color.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.rennonix.aldazo.main.business.feature.UserAssetsManager;
import com.rennonix.aldazo.main.ui.activity.BigImageShowActivity;
import com.rennonix.aldazo.main.ui.activity.ColorFillActivity;
import com.rennonix.aldazo.main.ui.activity.MainActivity;
import com.rennonix.aldazo.main.ui.adapter.FragmentAdapter;
import com.rennonix.aldazo.main.ui.dialog.FinishArtShowDialogFragment;
import com.rennonix.aldazo.main.ui.fragment.MineFragment;
import com.rennonix.aldazo.main.ui.view.EnhanceTabLayout;
import com.welvelix.common.ui.view.CustomTabLayout;

import app.coloring.util.CacheFiles;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Map;

/**
 * The result dialog after a picture from the gallery is coloured in full
 * (a phone-sized screen, so the picture area of the dialog has room).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class FinishedArtTest {

    /**
     * Kept so a test can drive the main screen's tabs after the colouring screen is left.
     */
    private MainActivity main;
    /**
     * The colouring screen; its picture id locates the progress and SVG cache files the tests read
     * or delete.
     */
    private ColorFillActivity fill;
    /**
     * Set by the setup and asserted non-null there, so every test and the teardown can use it
     * without a null check.
     */
    private FinishArtShowDialogFragment result;

    @Before
    public void colourAPicture() {
        // The device's shared storage holds DCIM (Robolectric puts the two in different folders).
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
        // Gallery picture 0 is opened, and the main activity is captured in the same expression
        // for later tab navigation.
        fill = ColourAPictureTest.openFromGallery(main = AppFlow.startToMain(), 0);
        // Returns the dialog, or null if it never appeared; the next assertion turns that into a
        // named failure.
        result = ColourAPictureTest.fillAll(fill);
        assertNotNull("no result dialog", result);
        // Drops the requests sent during launch and colouring, so lookups such as
        // posts(...).get(0) see only this test's traffic.
        StubServers.clearRequests();
    }

    /** The result dialog is closed, so its permission receiver is not left for the next test's program. */
    @After
    public void closeResult() {
        // A test may already have closed the dialog or left its activity; dismissing is then
        // skipped.
        if (result.isAdded()) {
            result.dismissAllowingStateLoss();
            // Lets the main looper run the dismissal before the next test starts.
            AppFlow.idle(100);
        }
    }

    /**
     * The progress thumbnail holds the whole picture; the coin reward is taken, the picture
     * is liked, and its colouring replays. Reopened from Mine's finished list, it shows as
     * finished and pays nothing again.
     */
    @Test
    public void rewardLikeAndReplay() {
        // The thumbnail is written in the background, so the test waits for the file before
        // decoding it.
        File thumbnail = CacheFiles.getProgressFile(fill, fill.mColorFillInfo.getId());
        assertTrue(AppFlow.waitFor(thumbnail::isFile));
        assertWholePicture(thumbnail);
        // Read before the claim, so the check compares against this run's starting balance; with
        // 120 coins it expects 170 afterwards.
        long coins = UserAssetsManager.getInstance().getPropsCount(fill, "gold_coin");
        AppFlow.view(result.getDialog(), R.id.ll_single_receive_container).performClick();
        AppFlow.idle(1000);
        assertEquals(coins + 50, UserAssetsManager.getInstance().getPropsCount(fill, "gold_coin"));

        AppFlow.view(result.getDialog(), R.id.rl_like).performClick();
        // The like goes out over the network; waiting for the first recorded POST avoids reading
        // an empty list.
        AppFlow.waitFor(() -> !StubServers.posts("/api/v2/pictures/like_pic").isEmpty());
        // Entry 0 is this test's like only because the setup cleared the earlier requests.
        Map<String, String> like = StubServers.posts("/api/v2/pictures/like_pic").get(0);
        assertEquals(fill.mColorFillInfo.getId(), like.get("item_id"));
        assertEquals("add", like.get("action"));

        AppFlow.view(result.getDialog(), R.id.btn_replay).performClick();
        AppFlow.idle(3000);
        // After the replay every area is refilled, so a picture with 120 areas must show 120
        // entries in the zoom view's fill list.
        assertEquals(fill.mTotalAreaCount, result.mZoomImageView.mFillAreaList.size());

        // After continue, the main screen's tab bar and then Mine's inner tab bar are tapped to
        // reach the finished list.
        AppFlow.view(result.getDialog(), R.id.fl_continue_container).performClick();
        AppFlow.idle(500);
        ((CustomTabLayout) AppFlow.view(main, R.id.tl_titles)).getTabAt(2).view.performClick();
        AppFlow.idle(1000);
        ((EnhanceTabLayout) AppFlow.view(main, R.id.enhance_tab_layout)).getTabLayout().getTabAt(1).view.performClick();
        AppFlow.idle(1000);
        // The Mine fragment is found by type among the attached fragments; get() fails the test if
        // it is absent.
        Fragment mine = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MineFragment).findFirst().get();
        ViewPager pages = mine.getView().findViewById(R.id.vp_content);
        // Page 1 of Mine's pager holds the finished list, reached through the adapter's fragment
        // and its view.
        RecyclerView finishedList = ((FragmentAdapter) pages.getAdapter()).getItem(1).getView().findViewById(R.id.rlv_mine_content);
        assertTrue(AppFlow.waitFor(() -> finishedList.getChildCount() > 0));
        // The first row is taken as the picture just finished, the only one this test coloured.
        finishedList.getChildAt(0).performClick();
        ColorFillActivity again = AppFlow.startNext();
        // The reopened screen adds the dialog by tag only after it has loaded, so the lookup is
        // polled.
        assertTrue(AppFlow.waitFor(() -> again.getSupportFragmentManager().findFragmentByTag("FinishArtShowDialogFragment") != null));
        FinishArtShowDialogFragment finished = (FinishArtShowDialogFragment) again.getSupportFragmentManager().findFragmentByTag("FinishArtShowDialogFragment");
        // COMPLETED shows the app treats the picture as already done rather than as freshly
        // finished.
        assertEquals(FinishArtShowDialogFragment.ShowState.COMPLETED, finished.mShowState);
        // Exactly one track_paint post is expected, recording the open; a second would mean the
        // open was reported twice.
        assertTrue(AppFlow.waitFor(() -> StubServers.posts("/api/v2/pictures/track_paint").size() == 1));
        assertEquals("open", StubServers.posts("/api/v2/pictures/track_paint").get(0).get("action"));
        // The balance still matches the first claim, so the reopening paid no second reward.
        assertEquals(coins + 50, UserAssetsManager.getInstance().getPropsCount(fill, "gold_coin"));
        // Dismissed here because the teardown only handles the first dialog.
        finished.dismissAllowingStateLoss();
    }

    /** "Save to gallery" asks for storage, then writes the whole picture under DCIM/Aldazo. */
    @Test
    public void saveToGallery() {
        // The download tap starts a permission request screen; granting it lets the save go on.
        AppFlow.view(result.getDialog(), R.id.fl_download_container).performClick();
        AppFlow.grantPermissions(AppFlow.startNext());
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Aldazo");
        // listFiles returns null until the folder exists, so the null check must come before the
        // count of exactly one PNG.
        assertTrue(AppFlow.waitFor(() -> dir.listFiles((d, name) -> name.endsWith(".png")) != null
                && dir.listFiles((d, name) -> name.endsWith(".png")).length == 1));
        assertWholePicture(dir.listFiles((d, name) -> name.endsWith(".png"))[0]);
    }

    /** "Save to gallery" once the picture's cached file is gone: the save ends and its progress dialog closes. */
    @Test
    public void saveWithoutCachedPicture() {
        // The delete must succeed, or the test would pass without reaching the missing-file path.
        assertTrue(CacheFiles.getSvgFile(fill, fill.mColorFillInfo.getId()).delete());
        AppFlow.view(result.getDialog(), R.id.fl_download_container).performClick();
        AppFlow.grantPermissions(AppFlow.startNext());
        // AsyncTask sets FINISHED only after its completion callback has run, so the lookup below
        // sees that callback's effect.
        assertTrue(AppFlow.waitFor(() -> result.mSavePicColoredPicTask.getStatus() == AsyncTask.Status.FINISHED));
        // The progress dialog is gone by tag, so the save did not leave it on screen.
        assertNull(fill.getSupportFragmentManager().findFragmentByTag("share_or_save_progress_dialog"));
    }

    /** Share, "picture", the system share sheet: a chooser sending the picture file through the app's file provider. */
    @Test
    public void shareThePicture() {
        AppFlow.view(result.getDialog(), R.id.rl_share).performClick();
        AppFlow.idle(500);
        DialogFragment type = (DialogFragment) fill.getSupportFragmentManager().findFragmentByTag("ShareContentTypeDialogFragment");
        AppFlow.view(type.getDialog(), R.id.iv_share_content_type_picture).performClick();
        AppFlow.idle(500);
        DialogFragment method = (DialogFragment) fill.getSupportFragmentManager().findFragmentByTag("ShareMethodDialogFragment");
        RecyclerView methods = AppFlow.view(method.getDialog(), R.id.rv_share_method);
        // Position 3 is taken as the system share sheet entry; a change in the list's order would
        // break this tap.
        methods.findViewHolderForAdapterPosition(3).itemView.performClick();
        AppFlow.grantPermissions(AppFlow.startNext());
        // A one-element array lets the lambda keep the intent it polled, since a lambda cannot
        // assign a local variable.
        Intent[] chooser = new Intent[1];
        // Each poll consumes one started intent; intents that are not the chooser are passed over
        // until it appears.
        assertTrue(AppFlow.waitFor(() -> (chooser[0] = AppFlow.nextStarted()) != null && Intent.ACTION_CHOOSER.equals(chooser[0].getAction())));
        // The chooser carries the real SEND intent as its EXTRA_INTENT.
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI must come from the app's own file provider authority, not a raw file path.
        assertEquals("daily.color.paint.core.fileProvider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith(".png"));
        // The URI's last segment is the file name in the hidden .tmp folder under DCIM, so the
        // shared file can be decoded directly.
        File shared = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Aldazo/.tmp/" + stream.getLastPathSegment());
        assertWholePicture(shared);
    }

    /** The picture is scaled to the whole image: its bottom-left corner, the picture's background, is painted. */
    private static void assertWholePicture(File png) {
        // decodeFile returns null for a missing or unreadable file, and the next line then fails
        // the test.
        Bitmap image = BitmapFactory.decodeFile(png.getPath());
        // Pixel (2, height − 3) lies just inside the bottom-left corner; for a 1024-pixel-high
        // image that is (2, 1021). Full alpha there means the picture fills the image with no
        // transparent margin.
        assertEquals(0xFF, Color.alpha(image.getPixel(2, image.getHeight() - 3)));
    }

    /** The zoom button opens the picture full screen; a tap closes it. */
    @Test
    public void fullScreenView() {
        AppFlow.view(result.getDialog(), R.id.btn_amplification).performClick();
        // The zoom tap starts the full-screen activity, which is then created and resumed.
        BigImageShowActivity big = AppFlow.startNext();
        AppFlow.idle(1000);
        assertNotNull(big.mBigZoomImageView.getDrawable());
        long time = android.os.SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart form a single tap.
        big.mBigZoomImageView.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, 200, 300, 0));
        big.mBigZoomImageView.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 50, android.view.MotionEvent.ACTION_UP, 200, 300, 0));
        AppFlow.idle(500);
        // The tap finishes the full-screen activity, which isFinishing reports.
        assertTrue(big.isFinishing());
    }

    /** With the picture's cached SVG gone, the full-screen view still opens, empty, and a tap closes it. */
    @Test
    public void fullScreenViewWithoutCachedSvg() {
        // Same deletion check as the save test: without a successful delete the empty-view path is
        // never reached.
        assertTrue(CacheFiles.getSvgFile(fill, fill.mColorFillInfo.getId()).delete());
        AppFlow.view(result.getDialog(), R.id.btn_amplification).performClick();
        BigImageShowActivity big = AppFlow.startNext();
        AppFlow.idle(1000);
        // No drawable is asserted here; only the tap-to-close path is checked with the SVG gone.
        long time = android.os.SystemClock.uptimeMillis();
        big.mBigZoomImageView.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, 200, 300, 0));
        big.mBigZoomImageView.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 50, android.view.MotionEvent.ACTION_UP, 200, 300, 0));
        AppFlow.idle(500);
        assertTrue(big.isFinishing());
    }
}
