/*
 * Loads a coloring picture's data in the background and forwards each load stage to abstract hooks
 * for subclasses. loadLocalData runs an SvgLoadTask whose listener relays start, error and success
 * to onLoadDataStart, onLoadDataErr and onLoadDataComplete.
 */
package com.rennonix.aldazo.main.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.rennonix.aldazo.main.model.Area;
import com.rennonix.aldazo.main.model.ColorFillData;
import com.rennonix.aldazo.main.model.SvgDrawableInfo;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import java.util.concurrent.CopyOnWriteArrayList;

import app.core.AsyncTaskRunner;
import app.share.SvgLoadTask;

public abstract class BaseProgressDialogFragment extends ThinkDialogFragment {

    /**
     * Only one load is tracked at a time; each new request replaces it.
     */
    public SvgLoadTask mDecryptDataTask;

    public void loadLocalData(Context mContext, String id, int themeColor) {
        // The previous task is cancelled and its listener cleared first. A late result from it
        // then cannot reach the hooks and override the newer load.
        if (mDecryptDataTask != null) {
            mDecryptDataTask.cancel(true);
            mDecryptDataTask.listener = null;
        }
        mDecryptDataTask = new SvgLoadTask(mContext, id, themeColor);
        mDecryptDataTask.listener = mLoadLocalDataTaskListener;
        AsyncTaskRunner.executeTask(mDecryptDataTask, new String[0]);
    }

    /**
     * The one shared listener, attached to every task that loadLocalData creates.
     */
    public SvgLoadTask.LoadListener mLoadLocalDataTaskListener = new SvgLoadTask.LoadListener() {
        @Override
        public void onLoadStart() {
            onLoadDataStart();
        }

        @Override
        public void onLoadError() {
            onLoadDataErr();
        }

        @Override
        public void onLoadSuccess(boolean hasFill, SvgDrawableInfo svgInfo, BitmapDrawable drawable, ColorFillData colorFillData,
                                  CopyOnWriteArrayList<Area> areas, int width, int height) {
            onLoadDataComplete(hasFill, svgInfo, drawable, colorFillData, areas, width, height);
        }
    };

    public abstract void onLoadDataStart();

    public abstract void onLoadDataErr();

    public abstract void onLoadDataComplete(boolean hasFill, SvgDrawableInfo svgInfo, BitmapDrawable drawable, ColorFillData colorFillData,
                                            CopyOnWriteArrayList<Area> areas, int width, int height);

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        final Activity activity = getHostActivity();
        if (dialog == null || activity == null) {
            return;
        }

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width is 85 percent of the screen width, for example 1080 px gives 918 px; height wraps
        // the content.
        dialog.getWindow().setLayout((int) (dm.widthPixels * 0.85f), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
