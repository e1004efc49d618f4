/*
 * Fills in the progress counts of a ColorFillInfo from its saved draw record off the main thread
 * and reports back through InfoListener. onLoadStart fires before the background work and
 * onInfoLoaded after it, both on the main thread, with the same fillInfo object changed in place
 * and the key given at construction.
 */
package app.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.rennonix.aldazo.main.model.ColorFillInfo;
import com.rennonix.aldazo.main.model.PicDrawInfo;

import app.drawinfo.PicDrawInfoDao;

public class FillInfoLoadTask extends AsyncTask<Void, Void, Void> {
    @SuppressLint("StaticFieldLeak")
    public final Context appContext;
    public InfoListener listener;
    public final ColorFillInfo fillInfo;
    public String pictureKey;

    public interface InfoListener {
        void onLoadStart();

        void onInfoLoaded(ColorFillInfo fillInfo, @NonNull String key2);
    }

    public FillInfoLoadTask(@NonNull Context appContext, @NonNull ColorFillInfo fillInfo, @NonNull String key) {
        this.appContext = appContext.getApplicationContext();
        this.fillInfo = fillInfo;
        this.pictureKey = key;
    }

    @Override
    public Void doInBackground(Void... params) {
        if (appContext == null || fillInfo == null) {
            return null;
        }
        // The record is found by the fill info's id; with no record the counts keep their old
        // values and the listener is still called.
        PicDrawInfo drawInfo = new PicDrawInfoDao(appContext).findBySourceId(fillInfo.getId());
        if (drawInfo != null) {
            // The current count is the number of saved points; the total is the record's seed
            // count.
            fillInfo.setCurrentCount(drawInfo.getPointList().size());
            fillInfo.setTotalCount(drawInfo.getTotalSeedCount());
        }
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (listener != null) {
            listener.onInfoLoaded(fillInfo, pictureKey);
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onLoadStart();
        }
    }
}
