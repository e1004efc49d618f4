package daily.color.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rennonix.aldazo.main.business.feature.UserAssetsManager;
import com.rennonix.aldazo.main.model.Area;
import com.rennonix.aldazo.main.model.PicDrawInfo;
import com.rennonix.aldazo.main.model.SeedInfo;
import com.rennonix.aldazo.main.ui.activity.ColorFillActivity;
import com.rennonix.aldazo.main.ui.activity.MainActivity;
import com.rennonix.aldazo.main.ui.dialog.FinishArtShowDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.coloring.util.CacheFiles;
import app.drawinfo.PicDrawInfoDao;
import app.main.glide.DateUtils2;

/**
 * A picture tapped in the gallery is downloaded and coloured (a tap fills an area of the
 * selected colour, a hint costs one tip); leaving saves the progress, and the in-progress tile
 * reopens it with its fills.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColourAPictureTest {

    @Test
    public void colourAPictureAndContinueIt() {
        MainActivity main = AppFlow.startToMain();
        ColorFillActivity fill = openFromGallery(main, 0);
        String id = fill.mColorFillInfo.getId();
        assertTrue(CacheFiles.getSvgFile(main, id).isFile());
        assertEquals("0%", fill.tvProgress.getText().toString());

        tap(fill, fill.mCurrentColorFillIndex.getAreaList().get(0));
        assertEquals(1, fill.mFilledAreas.size());
        long tips = UserAssetsManager.getInstance().getPropsCount(fill, "tip");
        fill.vTip.performClick();
        AppFlow.idle(500);
        assertEquals(tips - 1, UserAssetsManager.getInstance().getPropsCount(fill, "tip"));

        fill.findViewById(R.id.iv_color_fill_back).performClick();
        PicDrawInfoDao dao = new PicDrawInfoDao(main);
        assertTrue(AppFlow.waitFor(() -> dao.findBySourceId(id) != null));
        PicDrawInfo saved = dao.findBySourceId(id);
        assertEquals(1, saved.getPointList().size());
        assertFalse(saved.isFillFinished());

        AppFlow.idle(2000);
        tile(main, 0).performClick();
        AppFlow.idle(1000);
        DialogFragment progress = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("StateDialogFragment");
        AppFlow.view(progress.getDialog(), R.id.fl_continue_container).performClick();
        ColorFillActivity again = AppFlow.startNext();
        assertTrue(AppFlow.waitFor(() -> again.mColorFillData != null && again.mScale > 0));
        assertEquals(1, again.mFilledAreas.size());
    }

    /** The in-progress tile's result dialog deletes the picture's progress: its row and files go. */
    @Test
    public void deleteAnUnfinishedPicture() {
        MainActivity main = AppFlow.startToMain();
        String id = colourOneAreaAndReopen(main);
        DialogFragment progress = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("StateDialogFragment");
        AppFlow.view(progress.getDialog(), R.id.rl_delete).performClick();
        AppFlow.idle(500);
        DialogFragment delete = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("DeleteDialogFragment");
        AppFlow.view(delete.getDialog(), R.id.btn_delete).performClick();
        PicDrawInfoDao dao = new PicDrawInfoDao(main);
        // the delete task drops the row, then the files, off the main thread
        assertTrue(AppFlow.waitFor(() -> dao.findBySourceId(id) == null
                && !CacheFiles.getProgressFile(main, id).exists() && !CacheFiles.getSvgFile(main, id).exists()));
    }

    /** Restarting an unfinished picture drops its fills and reopens it blank. */
    @Test
    public void restartAnUnfinishedPicture() {
        MainActivity main = AppFlow.startToMain();
        String id = colourOneAreaAndReopen(main);
        DialogFragment progress = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("StateDialogFragment");
        AppFlow.view(progress.getDialog(), R.id.rl_restart).performClick();
        AppFlow.idle(500);
        DialogFragment restart = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("RestartDialogFragment");
        AppFlow.view(restart.getDialog(), R.id.btn_restart).performClick();
        ColorFillActivity again = AppFlow.startNext();
        assertEquals(id, again.mColorFillInfo.getId());
        assertFalse(CacheFiles.getProgressFile(main, id).exists());
        assertTrue(AppFlow.waitFor(() -> again.mColorFillData != null && again.mScale > 0));
        assertEquals(0, again.mFilledAreas.size());
    }

    /** Colours one area of the gallery's first picture, leaves, and taps its tile again: its result dialog shows. */
    private static String colourOneAreaAndReopen(MainActivity main) {
        ColorFillActivity fill = openFromGallery(main, 0);
        String id = fill.mColorFillInfo.getId();
        tap(fill, fill.mCurrentColorFillIndex.getAreaList().get(0));
        fill.findViewById(R.id.iv_color_fill_back).performClick();
        PicDrawInfoDao dao = new PicDrawInfoDao(main);
        assertTrue(AppFlow.waitFor(() -> dao.findBySourceId(id) != null && CacheFiles.getProgressFile(main, id).exists()));

        AppFlow.idle(2000);
        tile(main, 0).performClick();
        AppFlow.idle(1000);
        return id;
    }

    /** The tile at the position in the shown gallery grid, once the grid has loaded. */
    static View tile(MainActivity main, int position) {
        View root = main.getWindow().getDecorView();
        RecyclerView[] list = new RecyclerView[1];
        assertTrue("no gallery tile on screen", AppFlow.waitFor(() -> (list[0] = (RecyclerView) shown(root, R.id.rlv_gallery_content)) != null
                && list[0].findViewHolderForAdapterPosition(position) != null));
        return list[0].findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the gallery tile and waits until the colouring screen it opens shows the picture. */
    public static ColorFillActivity openFromGallery(MainActivity main, int position) {
        tile(main, position).performClick();
        ColorFillActivity fill = AppFlow.startNext();
        assertTrue(AppFlow.waitFor(() -> fill.mColorFillData != null && fill.mScale > 0));
        AppFlow.idle(500);
        return fill;
    }

    /** The shown view with the id that has a size, or null. */
    private static View shown(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id && view.getWidth() > 0) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger tap on the middle of the area's seed, on the picture as it is shown. */
    static void tap(ColorFillActivity fill, Area area) {
        SeedInfo seed = DateUtils2.getSeedInfo(area.getId());
        float[] point = {seed.getX() + seed.getLen() / 2f, seed.getY() + seed.getLen() / 2f};
        fill.zivImageView.getImageMatrix().mapPoints(point);
        long time = SystemClock.uptimeMillis();
        fill.zivImageView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
        fill.zivImageView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, point[0], point[1], 0));
        AppFlow.idle(500);
    }

    /** Taps an area of the selected colour until the picture is done; returns the result dialog. */
    public static FinishArtShowDialogFragment fillAll(ColorFillActivity fill) {
        for (int i = 0; i < 100 && fill.mCurrentColorFillIndex != null; i++) {
            tap(fill, fill.mCurrentColorFillIndex.getAreaList().get(0));
        }
        AppFlow.waitFor(() -> fill.getSupportFragmentManager().findFragmentByTag("FinishArtShowDialogFragment") != null);
        AppFlow.idle(1000);
        return (FinishArtShowDialogFragment) fill.getSupportFragmentManager().findFragmentByTag("FinishArtShowDialogFragment");
    }
}
