/*
 * Presenter contract for color-fill loading: one method takes a color-fill info to load, the other
 * starts loading given a Context.
 */
package app.view.contract;

import android.content.Context;

import com.rennonix.aldazo.main.model.ColorFillInfo;

import app.common.core.ui.mvp.presenter.Presenter;

public interface ColorFillLoadView extends Presenter {

    void loadColorFill(ColorFillInfo colorFillInfo);


    void startColorFillLoad(Context context);

}
