/*
 * Removes everything stored for one picture off the main thread, then updates the delete dialog
 * and its screen back on the main thread. doInBackground drops the picture's database rows and its
 * progress, svg and bottom files, recounts finished pictures and returns the id, which
 * onPostExecute receives as s to delete the generated video, show the success toast, post the
 * event, track the delete and close the dialog.
 */
package app.share;

import org.greenrobot.eventbus.EventBus;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.rennonix.aldazo.main.ui.dialog.DeleteDialogFragment;

import daily.color.paint.R;

import app.core.ThinkLog;
import app.tracking.EasyTracker;
import app.main.UserProfilePrefs;
import app.challenge.GreetingCardController;
import app.drawinfo.PicDrawInfoDao;
import app.model.extra.DailyModel;
import aldazo.greetingcard.dialog.DeleteDialogCallback;
import app.coloring.util.CacheFiles;

import java.io.File;

public class DeleteTask extends AsyncTask<Void, Void, String> {
    public static final ThinkLog logger = ThinkLog.forClass(DeleteTask.class);
    public final String pictureId;
    @SuppressLint("StaticFieldLeak")
    public final Context appContext;
    /**
     * When set, it must be a DeleteDialogFragment.DeleteDialogListener, because onPostExecute
     * casts it; left null, the task still deletes but skips all screen work.
     */
    public DeleteListener listener;

    public interface DeleteListener {
    }

    public DeleteTask(Context appContext, String pictureId) {
        // Keeping only the application context lets the task outlive the screen that started it.
        this.appContext = appContext.getApplicationContext();
        this.pictureId = pictureId;
    }

    @Override
    public String doInBackground(Void... params) {
        PicDrawInfoDao dao = new PicDrawInfoDao(appContext);
        // Rows are matched on source_id equal to the picture id; zero deleted rows only logs an
        // error, and the file cleanup still runs.
        if (dao.prefs.getReadableDatabase().delete("pic_draw_info", "source_id=? ", new String[]{pictureId}) <= 0) {
            logger.error("database data delete failed!");
        }
        File progressFile = CacheFiles.getProgressFile(appContext, pictureId);
        if (progressFile.exists()) {
            if (!progressFile.delete()) {
                logger.error("progress file data delete failed!");
            }
        }
        File svgFile = CacheFiles.getSvgFile(appContext, pictureId);
        if (svgFile.exists() && !svgFile.delete()) {
            logger.error("svg file delete failed!");
        }
        File bottomFile = CacheFiles.getBottomFile(appContext, pictureId);
        if (bottomFile.exists() && !bottomFile.delete()) {
            logger.error("bottom file delete failed!");
        }
        // The finished-picture count is recomputed from the table after the delete, not
        // decremented, so it stays right even when no row was removed.
        UserProfilePrefs.setFinishPicCount(appContext, dao.countFinished());
        return pictureId;
    }

    @Override
    public void onPostExecute(String s) {
        super.onPostExecute(s);
        if (listener != null) {
            DeleteDialogFragment.DeleteDialogListener dListener = (DeleteDialogFragment.DeleteDialogListener) listener;
            DeleteDialogFragment fragment = dListener.fragment;
            FragmentActivity activity = fragment.getHostActivity();
            // A detached dialog has no host activity, and then none of the follow-up work runs.
            if (activity != null) {
                GreetingCardController.getInstance().getLocalItemInfo(activity, s, new DeleteDialogCallback(dListener));
                CacheFiles.deleteGeneratedVideo(activity, s);
                Toast.makeText(activity, activity.getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                // A new DailyModel on the default EventBus tells its subscribers to refresh after
                // the delete.
                EventBus.getDefault().post(new DailyModel());
                fragment.dismissSafely(activity);
                EasyTracker.getInstance().trackEvent("color_fill_delete", null);
                Fragment targetFragment = fragment.getTargetFragment();
                if (targetFragment instanceof DeleteDialogFragment.DeletePictureListener) {
                    ((DeleteDialogFragment.DeletePictureListener) targetFragment).onDeletePictureSuccess();
                }
                // Finishing comes last, so the toast, event and dismissal are issued before the
                // activity goes away.
                if (fragment.mNeedFinishActivity) {
                    activity.finish();
                }
            }
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }
}
