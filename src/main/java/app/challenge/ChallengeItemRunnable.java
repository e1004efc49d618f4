/*
 * Holds a detail callback and a challenge item so that running this object, for example when it is
 * posted to a Handler, calls the callback's onSuccess with that item.
 */
package app.challenge;

import com.rennonix.aldazo.main.model.ChallengeItemInfo;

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
        listener.onSuccess(item);
    }
}
