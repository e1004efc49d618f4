/*
 * Routes a tap on a coloring item either straight to ColorFillActivity, to a rewarded-video unlock
 * prompt, or, for items with a non-zero total count and a cached SVG, through a background
 * StateCheckTask. The task reads the saved drawing record and hands the finished flag to the
 * shared listener, which picks a challenge plot, finished-art, unfinished or direct-open path. The
 * singleton, the static activity, currentInfo and loadTask are shared state. onItemClick must run
 * first, because the listener and showChallengeSuffixPlotDialog read the activity it stores.
 */
package app.challenge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.rennonix.aldazo.ads.MainRewardedVideoActivity;
import com.rennonix.aldazo.main.model.ChallengeSessionInfo;
import com.rennonix.aldazo.main.model.ColorFillInfo;
import com.rennonix.aldazo.main.model.PicDrawInfo;
import com.rennonix.aldazo.main.ui.activity.ColorFillActivity;
import com.rennonix.aldazo.main.ui.dialog.ChallengeSuffixPlotDialogFragment;
import com.rennonix.aldazo.main.ui.dialog.FinishArtShowDialogFragment;
import com.rennonix.aldazo.main.ui.dialog.UnfinishDialogFragment;

import app.main.DialogUtils;
import app.main.UserProfilePrefs;
import app.main.VideoPrefs;
import app.model.extra.EventModel;
import app.coloring.util.CacheFiles;
import app.remoteconfig.DefaultRemoteConfigController;
import app.remoteconfig.RemoteConfigBase;
import app.core.AsyncTaskRunner;
import app.core.ThinkLog;
import app.tracking.EasyTracker;
import app.drawinfo.PicDrawInfoDao;
import license.billing.LicenseManager;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Single shared instance. Each click overwrites the static activity and the current item, so only
 * the latest click's context is used when an async check returns.
 */
public class ItemClickController  {
    public static final ThinkLog logger = ThinkLog.forTag("ItemClickController");
    /**
     * Set only on the non-zero total count path. The listener reads it to build every dialog, so
     * it always refers to the last item sent for a state check.
     */
    public ColorFillInfo currentInfo;
    /**
     * Stored on every click and reset to null after a direct open. The listener uses the source
     * carried by the task instead of this field.
     */
    public String source;

    /**
     * {@link StateCheckTask.StateCheckListener}
     */
    public final StateCheckTask.StateCheckListener listener = new StateCheckTask.StateCheckListener() {
        @Override
        public void onStateChecked(String itemId, boolean finished, @NonNull String source) {
            if (activity == null) {
                return;
            }
            // Any dialog left under the shared "StateDialogFragment" tag is dismissed before the
            // next one is chosen, because every branch below reuses that tag.
            Fragment temp = activity.getSupportFragmentManager().findFragmentByTag("StateDialogFragment");
            if (temp != null) {
                ((DialogFragment) temp).dismiss();
            }

            // A non-null session means the item belongs to a challenge. That takes priority over
            // the generic finished or progress dialogs in both branches.
            ChallengeSessionInfo cs = ChallengeManager.getInstance().getChallengeSessionInfo(activity, itemId);
            if (finished) {
                if (cs != null ) {
                    // haveNext is true here, so the plot dialog is built with mode 2. The
                    // unfinished branch passes false and gets mode 1.
                    showChallengeSuffixPlotDialog(ItemClickController.this,true, currentInfo, cs.getSession_title(), cs.getSession_description());
                } else {
                    FinishArtShowDialogFragment dialogFragment = FinishArtShowDialogFragment
                            .newInstance("source_from_finished_item", currentInfo,
                                    new Pair<>(0, 0), source);
                    if (dialogFragment.isAdded()) {
                        return;
                    }
                    DialogUtils.showDialog(activity, dialogFragment, "StateDialogFragment");
                    EasyTracker.getInstance().trackEvent("fi_start", null);
                }
            } else {
                RemoteConfigBase rc = DefaultRemoteConfigController.getInstance();
                // The remote flag falls back to false, so without a configured value unfinished
                // items skip the continue-paint dialog.
                boolean shouldShowContinuePaintDialog = rc.getBooleanWithYesOrNo(rc.createKey("app_ShouldShowContinuePaintDialog"), false);
                if (shouldShowContinuePaintDialog) {
                    UnfinishDialogFragment dialogFragment = UnfinishDialogFragment.newInstance(currentInfo, source);
                    if (dialogFragment.isAdded()) {
                        return;
                    }
                    DialogUtils.showDialog(activity, dialogFragment, "StateDialogFragment");
                    EasyTracker.getInstance().trackEvent("un_start", null);
                } else {
                    if (cs != null) {
                        showChallengeSuffixPlotDialog(ItemClickController.this,false, currentInfo, cs.getSession_title(), cs.getSession_description());
                    } else {
                        // A jigsaw-complete source reopens the painting screen directly. If the
                        // current activity is itself a ColorFillActivity it is finished, so the
                        // stack doesn't hold two. The early return skips the dialog logic.
                        if ("jigsaw_complete".equals(source)) {
                            ColorFillActivity.start(activity, currentInfo, false, source);
                            Activity current = activity;
                            if (current instanceof ColorFillActivity) {
                                current.finish();
                            }
                            return;

                        }
                        // If a fragment is still found under the tag after the earlier dismiss,
                        // nothing more is shown for this check.
                        if (activity.getSupportFragmentManager().findFragmentByTag("StateDialogFragment") != null) {
                            return;
                        }
                        FinishArtShowDialogFragment dialogFragment = FinishArtShowDialogFragment
                                .newInstance("source_from_progress_item", currentInfo,
                                        new Pair<>(0, 0), source);
                        if (dialogFragment.isAdded()) {
                            return;
                        }
                        DialogUtils.showDialog(activity, dialogFragment, "StateDialogFragment");
                    }
                }
            }
        }

    };

    /**
     * At most one check is kept. A new click cancels and replaces it.
     */
    public StateCheckTask loadTask;

    /**
     * Clearing the listener as well as cancelling means a result that still reaches onPostExecute
     * is dropped there instead of opening a dialog.
     */
    public void cancelLoad() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask.listener = null;
        }
    }

    /**
     * Looks up the drawing record for one item off the main thread and reports whether its fill is
     * finished.
     */
    public static class StateCheckTask extends AsyncTask<Void, Void, Boolean> {

        public StateCheckTask(Context context, String itemId, @NonNull String source) {
            this.context = context;
            this.itemId = itemId;
            this.source = source;
        }

        /**
         * The context is held for the task's whole life, which is why the lint warning is
         * suppressed.
         */
        @SuppressLint("StaticFieldLeak")
        public final Context context;
        public final String itemId;
        public StateCheckListener listener;
        public final String source;

        @Override
        public void onPreExecute() {
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            PicDrawInfoDao dao = new PicDrawInfoDao(context);
            PicDrawInfo draw = dao.findBySourceId(itemId);
            // A missing record yields null rather than false. onPostExecute then logs and stops,
            // so items never drawn produce no dialog at all.
            return draw != null ? draw.isFillFinished() : null;
        }

        @Override
        public void onPostExecute(Boolean finished) {
            if (finished == null || listener == null) {
                logger.error("check isFinished get null or listener is null");
                return;
            }
            listener.onStateChecked(itemId, finished, source);
        }

        public interface StateCheckListener {
            /**
             * Called when checked this page of color fill is finished or not.
             *
             * @param itemId the item id.
             * @param finished whether the item color fill is finished.
             * @param source the source.
             */
            void onStateChecked(String itemId, boolean finished, @NonNull String source);
        }
    }

    /**
     * Created lazily under a lock on the class. The second null check stops two threads that both
     * passed the first check from building separate instances.
     */
    public static ItemClickController getInstance() {
        if (itemClickControllerManager == null) {
            synchronized (ItemClickController.class) {
                if (itemClickControllerManager == null) {
                    itemClickControllerManager = new ItemClickController();
                }
            }
        }
        return itemClickControllerManager;
    }

    @SuppressLint("StaticFieldLeak")
    public static ItemClickController itemClickControllerManager;

    /**
     * Static and overwritten on every click. The listener and showChallengeSuffixPlotDialog both
     * return early while it is null.
     */
    public static MainRewardedVideoActivity<?> activity;

    /**
     * Logs the click, then branches on the item's total count. Zero takes the unlock path;
     * anything else checks the cached SVG and starts an async state check.
     */
    public void onItemClick(MainRewardedVideoActivity<?> activityFragment, ColorFillInfo colorFillInfo, @NonNull String source) {
        activity = activityFragment;
        this.source = source;

        EasyTracker tracker = EasyTracker.getInstance();
        Map<String, String> param = new HashMap<>();
        param.put("item_id", colorFillInfo.getId());
        param.put("is_new", String.valueOf(colorFillInfo.isNew()));
        param.put("is_hot", String.valueOf(colorFillInfo.isHot()));
        param.put("need_unlock", String.valueOf(colorFillInfo.isNeedUnlock()));
        tracker.trackEvent("click_art_item", param);

        if (colorFillInfo.getTotalCount() == 0) {
            // 被解锁标志
            boolean hasUnlocked = VideoPrefs.getFlag(activity, colorFillInfo.getId());
            boolean needUnlock = colorFillInfo.isNeedUnlock();
            // Pro or test devices bypass the lock only when the item needs unlocking. Items that
            // don't need it fall through to the final else, which opens them the same way.
            if (LicenseManager.getInstance(activity).isProOrTestDevice()&&needUnlock) {
                // 如果是 Pro用户或者测试设备，直接进作画页
                ColorFillActivity.start(activity, colorFillInfo, false, source);
            } else if (!hasUnlocked&&needUnlock) {
                EasyTracker tracker1 = EasyTracker.getInstance();
                Map<String, String> param_1 = new HashMap<>();
                param_1.put("item_id", colorFillInfo.getId());
                param_1.put("is_new", String.valueOf(colorFillInfo.isNew()));
                param_1.put("is_hot", String.valueOf(colorFillInfo.isHot()));
                tracker1.trackEvent("click_vip_pic_item", param_1);
                // count the clicks on locked VIP pictures
                VipUnlockTracker.getInstance();
                // Both an in-memory counter and a persisted counter are incremented. For example,
                // a stored count of 4 becomes 5.
                VipUnlockTracker.clickVipPicTimes++;
                long clickCount = UserProfilePrefs.PREFS.getLong(activity, "click_vip_pic_count", 0L) + 1L;
                UserProfilePrefs.PREFS.setLong(activity, "click_vip_pic_count", clickCount);
                activity.showWatchRewardedVideoOrTry(colorFillInfo, source);
            } else {
                // Covers items already unlocked through VideoPrefs and items that never needed
                // unlocking.
                ColorFillActivity.start(activity, colorFillInfo, false,  source);
                // This compares the field, which equals the source argument at this point. An
                // empty EventModel is posted only for jigsaw-complete opens.
                if("jigsaw_complete".equals(this.source)){
                    EventBus.getDefault().post(new EventModel());
                }
                this.source = null;
            }
        } else {
            // The activity was just assigned from the argument, so this only returns when the
            // caller passed null.
            if (activity == null) {
                return;
            }
            currentInfo = colorFillInfo;
            File file = CacheFiles.getSvgFile(activity, colorFillInfo.getId());
            // Without a cached SVG nothing happens for this click, and no task is started.
            if (file.exists()) {
                logger.debug("svg file exists!");
                String id = currentInfo.getId();
                if (loadTask != null) {
                    loadTask.cancel(true);
                    loadTask.listener = null;
                }
                // The task gets the same source, so the listener later sees the source of the
                // click that started it.
                loadTask = new StateCheckTask(activity, id, source);
                loadTask.listener = listener;
                AsyncTaskRunner.executeTask(loadTask);
            }
        }
    }

    /**
     * Shows the challenge plot dialog unless one is already attached under its tag. haveNext true
     * maps to mode 2 and false to mode 1.
     */
    public static void showChallengeSuffixPlotDialog(ItemClickController itemClickController,boolean haveNext,
            ColorFillInfo currentInfo, String title, String descritpion){
        if(activity == null){
            return;
        }
        Fragment temp = activity.getSupportFragmentManager().findFragmentByTag("ChallengeSuffixPlotDialogFragment");
        if(temp == null) {
            ChallengeSuffixPlotDialogFragment challengeSuffixPlotDialogFragment = ChallengeSuffixPlotDialogFragment
                    .newInstance(haveNext?2:1, currentInfo, null, title, descritpion);
            if (!challengeSuffixPlotDialogFragment.isAdded()) {
                challengeSuffixPlotDialogFragment.showSafely(activity, "ChallengeSuffixPlotDialogFragment");
            }
        }
    }
}
