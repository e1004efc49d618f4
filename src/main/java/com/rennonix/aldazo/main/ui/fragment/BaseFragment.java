/*
 * Tab fragment base whose item clicks first log a click_art_item analytics event with the
 * artwork's id and its new, hot and unlock flags, then pass the click to the shared
 * ItemClickController; any load that controller still has pending is cancelled when the fragment
 * is destroyed.
 */
package com.rennonix.aldazo.main.ui.fragment;

import androidx.annotation.NonNull;

import com.rennonix.aldazo.ads.MainRewardedVideoActivity;
import com.rennonix.aldazo.main.model.ColorFillInfo;
import com.welvelix.common.ui.mvp.view.PresentableTabFragment;

import app.challenge.ItemClickController;
import app.core.ThinkLog;
import app.common.core.ui.mvp.presenter.Presenter;
import app.tracking.EasyTracker;

import java.util.HashMap;
import java.util.Map;

public class BaseFragment<P extends Presenter> extends PresentableTabFragment<P> {


    public static final ThinkLog gDebug = ThinkLog.forClass(BaseFragment.class);

    public void itemClickAction(MainRewardedVideoActivity activity, ColorFillInfo colorFillInfo, @NonNull String from) {
        Map<String, String> map = new HashMap<>();
        map.put("item_id", colorFillInfo.getId());
        // Booleans go in as the strings true or false, because the event map holds only strings.
        map.put("is_new", String.valueOf(colorFillInfo.isNew()));
        map.put("is_hot", String.valueOf(colorFillInfo.isHot()));
        map.put("need_unlock", String.valueOf(colorFillInfo.isNeedUnlock()));
        EasyTracker.getInstance().trackEvent("click_art_item", map);

        ItemClickController.getInstance().onItemClick(activity, colorFillInfo, from);

    }

    @Override
    public void onDestroy() {
        ItemClickController.getInstance().cancelLoad();

        super.onDestroy();
    }


}
