package app.view.contract;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;

import com.rennonix.aldazo.main.model.Area;
import com.rennonix.aldazo.main.model.ColorFillData;
import com.rennonix.aldazo.main.model.SvgDrawableInfo;

import java.util.concurrent.CopyOnWriteArrayList;

import app.common.core.ui.mvp.view.BaseView;

/**
 * Show data related to ColorFill
 */

public interface ColorFillDataView extends BaseView {
    /**
     * Show data related to ColorFill
     *
     * @param data             data of svg
     * @param background       background picture if exists
     * @param colorFillData    not null colorFillData
     * @param areaList         not null area list
     * @param screenOrientation screenOrientation
     */
    void showData(SvgDrawableInfo data,
                  BitmapDrawable background,
                  ColorFillData colorFillData,
                  CopyOnWriteArrayList<Area> areaList,
                  int mode,
                  int screenOrientation);

    /**
     * Download callbacks precede showData on a successful load.
     */
    void onDownloadStart();

    /**
     * Progress unit is not fixed by this interface.
     */
    void showDownloadProgress(float progress);

    void showDownloadFailed();

    void showLoadDataErr();

    /**
     * Signals that data loading started or stopped, per the flag.
     */
    void onStartDataLoad(boolean start);

    /**
     * Receives the unmodified fill data for the picture.
     */
    void getOriginalColorFillData(@NonNull ColorFillData colorFillData);

    Context getContext();
}
