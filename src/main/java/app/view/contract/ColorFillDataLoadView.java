package app.view.contract;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import com.rennonix.aldazo.main.model.Area;
import com.rennonix.aldazo.main.model.ColorFillData;
import com.rennonix.aldazo.main.model.SvgDrawableInfo;

import java.util.concurrent.CopyOnWriteArrayList;

import app.common.core.ui.mvp.view.BaseView;

/**
 * Show data related to ColorFill
 */

public interface ColorFillDataLoadView extends BaseView {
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
     * Called when svg or fill data cannot be loaded.
     */
    void showLoadDataErr();

    /**
     * Flag is true when loading starts and false when it ends.
     */
    void onStartDataLoad(boolean b);

    /**
     * Not annotated, so callers should allow for null.
     */
    Context getContext();
}
