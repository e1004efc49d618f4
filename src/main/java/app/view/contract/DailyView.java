package app.view.contract;

import android.content.Context;

import com.rennonix.aldazo.main.model.DailyRecommend;
import com.rennonix.aldazo.main.model.MonthGroup;

import java.util.List;

import app.common.core.ui.mvp.view.BaseView;

/**
 * Show daily content
 */

public interface DailyView extends BaseView {
    /**
     * Show data related to {@link DailyRecommend}
     *
     * @param dailyRecommend stores data related to {@link DailyRecommend}
     */
    void showDailyRecommendContent(DailyRecommend dailyRecommend);

    /**
     * show data related to {@link MonthGroup}
     *
     * @param monthGroupList a list of containing data related to {@link MonthGroup}
     */
    void showDailyContent(List<MonthGroup> monthGroupList);

    /**
     * Context for resources and navigation.
     */
    Context getContext();
}
