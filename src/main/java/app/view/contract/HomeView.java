package app.view.contract;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rennonix.aldazo.main.model.ChallengeInfo;
import com.rennonix.aldazo.main.model.DailyRecommend;
import com.rennonix.aldazo.main.model.ExploreGroup;
import com.rennonix.aldazo.main.model.LocalGreetingCardItemInfo;
import com.rennonix.aldazo.main.model.MonthGroup;
import com.rennonix.aldazo.main.model.PictureItemInfo;

import java.util.List;

import app.common.core.ui.mvp.view.BaseView;

/**
 * An interface to show home content
 */

public interface HomeView extends BaseView {

    /**
     * Not annotated, so callers should allow for null.
     */
    Context getContext();

    /**
     * Unlike the other show methods, this list carries no non-null annotation.
     */
    void showExploreContent(List<ExploreGroup> exploreGroupList);

    /**
     * Show data related to {@link DailyRecommend}
     *
     * @param dailyRecommend stores data related to {@link DailyRecommend}
     */
    void showDailyRecommendContent(@NonNull DailyRecommend dailyRecommend);

    /**
     * Show data related to {@link MonthGroup}
     *
     * @param monthGroupList stores data related to {@link MonthGroup}
     */
    void showDailyContent(@NonNull List<MonthGroup> monthGroupList);

    /**
     * Show data related to {@link ChallengeInfo}
     *
     * @param challengeInfoList stores data related to {@link ChallengeInfo}
     */
    void showChallengeList(@NonNull List<ChallengeInfo> challengeInfoList);

    /**
     * Show holiday greeting card
     *
     * @param greetingCardTitle a not null title of greeting card list
     * @param greetingCardList  a not null list of {@link PictureItemInfo}
     * @param localInfoList     a not null list of {@link LocalGreetingCardItemInfo}
     */
    void showGreetingCardList(@NonNull String greetingCardTitle, @Nullable String
            festivalName, @NonNull List<PictureItemInfo> greetingCardList, @NonNull List<LocalGreetingCardItemInfo>
                                      localInfoList);


    /**
     * A normal network request error state
     */
    void showNetworkErrorState();

    /**
     * Call this method to notify all requests has finished
     */
    void completeAllRequest();
}
