/*
 * Hands pro-subscription rewards to the user when their license turns pro. A license change from
 * non-pro to pro sets a pending-gift flag in the user profile and then tries to grant it.
 * grantProGift pays both rewards and clears the flag only while the flag is set and the license is
 * pro or a test device, so each setting of the flag pays out once. The activity is held weakly, so
 * this subscriber does not keep it alive.
 */
package app.challenge;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.rennonix.aldazo.main.business.feature.finance.FinanceManager;

import app.main.UserProfilePrefs;
import license.billing.LicenseManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.WeakReference;

public final class UpgradeHelper {

    public WeakReference<FragmentActivity> activityRef;

    public UpgradeHelper(@NonNull FragmentActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Rewards are paid before the flag is cleared, so if a reward call throws, the flag stays set
     * and the next call retries the grant.
     */
    public final void grantProGift(@Nullable Context context) {
        if (context == null) {
            return;
        }
        boolean isPro = LicenseManager.getInstance(context).isProOrTestDevice();
        boolean shouldRewardForPro = UserProfilePrefs.PREFS.getBoolean(context, "should_send_pro_gift", false) && isPro;
        if (shouldRewardForPro) {
            FinanceManager.getSubscribeHelper().receiveSubscribedReward(context);
            FinanceManager.getSubscribeHelper().receiveDailyBounds(context);
            UserProfilePrefs.setShouldSendProGift(context, false);
        }
    }

    /**
     * Hands over a pro gift that is still pending when the activity starts, e.g. one set by a
     * version migration.
     */
    public final void attach(@NonNull FragmentActivity activity) {
        grantProGift(activity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LicenseManager.LicenseChangeEvent event) {
        if (event == null) {
            return;
        }
        // Once the activity is collected, events are ignored and no flag is set.
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        // An upgrade means the old license was not pro and the new one is
        boolean upgrade = (event.oldLicense == null || !event.oldLicense.isPro())
                && (event.newLicense != null && event.newLicense.isPro());

        // For example, old null or non-pro with new pro grants; old pro with new pro, or a null
        // new license, does nothing.
        if (upgrade) {
            UserProfilePrefs.setShouldSendProGift(activityRef.get(), true);
            grantProGift(activityRef.get());
        }
    }

}
