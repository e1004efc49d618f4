/*
 * Counts finished and unfinished drawings on a background task when a context is attached, and
 * shows the counts in the view. The task reads every record from PicDrawInfoDao off the main
 * thread. It hands the result back through a listener held by the presenter, and that listener
 * drops the result if no view is attached by then.
 */
package com.rennonix.aldazo.main.ui.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.rennonix.aldazo.main.model.ArtworkFinishInfo;
import com.rennonix.aldazo.main.model.PicDrawInfo;

import app.drawinfo.PicDrawInfoDao;
import app.view.contract.ArtworkFinishView;
import app.view.contract.ContextAttachView;
import app.core.AsyncTaskRunner;
import app.core.ThinkLog;
import app.common.core.ui.mvp.presenter.BasePresenter;

import java.util.List;

public class MinePresenter extends BasePresenter<ArtworkFinishView> implements ContextAttachView {
    static {
        ThinkLog.forClass(MinePresenter.class);
    }

    /**
     * Held as a field and given to each task, so every task reports to the same presenter.
     */
    public ArtworkFinishTask.ArtworkFinishListener listener = new ArtworkFinishTask.ArtworkFinishListener() {
        @Override
        public void onLoadFinishInfo(ArtworkFinishInfo artworkFinishInfo) {
            ArtworkFinishView view = MinePresenter.this.view;
            // The task can finish after the view detaches, and in that case the result is
            // discarded.
            if (view == null) {
                return;
            }

            view.updateFinishInfo(artworkFinishInfo);
        }
    };

    @Override
    public void onContextAttached(Context context) {
        // A new task is started on each attach; tasks started earlier are not cancelled.
        ArtworkFinishTask artworkFinishTask = new ArtworkFinishTask(context);
        artworkFinishTask.listener = listener;
        AsyncTaskRunner.executeTask(artworkFinishTask, new Void[0]);
    }

    public static class ArtworkFinishTask extends AsyncTask<Void, Void, ArtworkFinishInfo> {

        @SuppressLint("StaticFieldLeak")
        public final Context appContext;
        public ArtworkFinishListener listener;

        public ArtworkFinishTask(Context context) {
            appContext = context.getApplicationContext();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                listener.onPreExecute();
            }
        }

        @Override
        public ArtworkFinishInfo doInBackground(Void... params) {
            PicDrawInfoDao picDrawInfoDao = new PicDrawInfoDao(appContext);

            List<PicDrawInfo> picDrawInfoList = picDrawInfoDao.listAll();

            // total equals finish plus unfinished, because each record is counted in exactly one
            // of them; with no records, all three are 0.
            int total = picDrawInfoList.size();
            int unfinished = 0;
            int finish = 0;
            for (PicDrawInfo picDrawInfo : picDrawInfoList) {
                if (picDrawInfo.isFillFinished()) {
                    finish++;
                } else {
                    unfinished++;
                }
            }

            return new ArtworkFinishInfo(unfinished, finish, total);
        }

        @Override
        public void onPostExecute(ArtworkFinishInfo artworkFinishInfo) {
            super.onPostExecute(artworkFinishInfo);
            if (listener != null) {
                listener.onLoadFinishInfo(artworkFinishInfo);
            }
        }

        public interface ArtworkFinishListener {

            /**
             * Empty by default, so listeners only have to handle the finished result.
             */
            default void onPreExecute() {
            }

            void onLoadFinishInfo(ArtworkFinishInfo artworkFinishInfo);
        }
    }
}
