/*
 * Presenter contract that shows a color-fill info and starts color filling with a given Context.
 */
package app.view.contract;

import android.content.Context;

import com.rennonix.aldazo.main.model.ColorFillInfo;

import app.common.core.ui.mvp.presenter.Presenter;

public interface ColorFillView extends Presenter {

    void showColorFill(ColorFillInfo colorFillInfo);


    void startColorFill(Context context);

}
