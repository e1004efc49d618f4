package app.challenge;

import com.rennonix.aldazo.main.model.ChallengeItemInfo;
import com.rennonix.aldazo.main.ui.presenter.ChallengeDetailPresenter;

/**
 * 把挑战项交给挑战详情回调处理的 Runnable。
 */
public final class ChallengeItemRunnable implements Runnable {

    public final ChallengeManager.ChallengeDetailCallback listener;
    public final ChallengeItemInfo item;

    public ChallengeItemRunnable(ChallengeManager.ChallengeDetailCallback listener, ChallengeItemInfo item) {
        this.listener = listener;
        this.item = item;
    }

    @Override
    public void run() {
        ((ChallengeDetailPresenter.DetailCallback) listener).onChallengeItemLoaded(item);
    }
}
