/*
 * Keeps the user's prop counts (coins, diamonds, tips, paint buckets and any other id) as one
 * JSON-serialised UserAssetsInfo under the "user_assets" key of UserProfilePrefs. Each public read
 * or write first calls migrateOldPropsFailed, which rewrites the stored list with defaults while
 * the "used_old_props_store" flag is set, and aborts if that write fails. Writes load a fresh list
 * through getAllProps, change PropsInfo objects in it, then persist the whole list through
 * saveProps, which may post a PictureModel on EventBus. Spending and gains are also reported to
 * EmbedSDK, and spending feeds the honor task helper.
 */
package com.rennonix.aldazo.main.business.feature;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rennonix.aldazo.main.business.feature.constants.PropsIdConstants;
import com.rennonix.aldazo.main.business.feature.finance.bean.GoodsInfo;
import com.rennonix.aldazo.main.business.feature.honor.HonorManager;
import com.rennonix.aldazo.main.business.feature.honor.bean.PropsHonorTaskAction;
import com.rennonix.aldazo.main.model.PropsInfo;
import com.rennonix.aldazo.main.model.UserAssetsInfo;

import app.main.PrefsStore;
import app.main.UserProfilePrefs;
import app.coloring.util.GsonHelper;
import app.remoteconfig.DefaultRemoteConfigController;
import app.model.extra.PictureModel;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import we.studio.embed.EmbedSDK;

public final class UserAssetsManager {

    /**
     * instance
     */
    @NonNull
    public static UserAssetsManager getInstance() {
        // The holder class is initialised by the JVM only on first access, so the single instance
        // is created lazily and exactly once.
        return UserAssetsManagerHolder.INSTANCE;
    }

    /**
     * user assets manager holder
     */
    public static class UserAssetsManagerHolder {
        public static final UserAssetsManager INSTANCE = new UserAssetsManager();
    }

    private UserAssetsManager() {
    }

    /**
     * Appends rather than replaces, so callers pass an empty list. Tip and paint bucket counts
     * come from PrefsStore, falling back to a remote config long (default 2) cast to int; coins
     * and diamonds are fixed at 150 and 1.
     */
    private void initUserProps(@NonNull Context context, @NonNull List<PropsInfo> userProps) {
        //  1. gold coin
        userProps.add(new PropsInfo(PropsIdConstants.PROPS_GOLD_COIN_ID, 150));
        //  2. diamond
        userProps.add(new PropsInfo(PropsIdConstants.PROPS_DIAMOND_ID, 1));
        //  3. tip
        int hintsCount = PrefsStore.prefs.getInt(context, "tips_count", (int) DefaultRemoteConfigController.getInstance().getLong("app_DefaultHintsCount", 2L));
        userProps.add(new PropsInfo(PropsIdConstants.PROPS_TIP_ID, hintsCount));
        //  4. paint bucket
        int paintBucketCount = PrefsStore.prefs.getInt(context, "paint_bucket_count", (int) DefaultRemoteConfigController.getInstance().getLong("app_DefaultPaintBucketsCount", 2L));
        userProps.add(new PropsInfo(PropsIdConstants.PROPS_PAINT_BUCKET_ID, paintBucketCount));
    }

    @NonNull
    public List<PropsInfo> getAllProps(@NonNull Context context) {
        final List<PropsInfo> userProps = new ArrayList<>();

        // If the migration write failed, callers get an empty list instead of stale or partly
        // migrated data.
        if (migrateOldPropsFailed(context)) {
            return userProps;
        }

        String userAssetsInfoStr = UserProfilePrefs.PREFS.getString(context, "user_assets", "");
        if (!TextUtils.isEmpty(userAssetsInfoStr)) {
            final UserAssetsInfo userAssetsInfo = GsonHelper.getInstance().fromJson(userAssetsInfoStr, UserAssetsInfo.class);
            // A stored but empty props array passes this check and returns an empty list, without
            // defaults.
            if (userAssetsInfo != null && userAssetsInfo.getProps() != null) {
                userProps.addAll(userAssetsInfo.getProps());
                // The list is new on every call, so edits to it are lost unless passed to
                // saveProps.
                return userProps;
            }
        }

        // save
        saveProps(context, userProps, false);

        // With nothing stored or unparseable JSON, saveProps has just filled this empty list with
        // defaults (e.g. 150 coins, 1 diamond) and written it, so the caller still sees defaults.
        return userProps;
    }

    /**
     * get formatted count
     */
    @NonNull
    public String getFormattedCount(int count) {
        StringBuilder formattedCount = new StringBuilder();
        // Above 999 the count is shown in thousands using float division: 1500 gives "1.5K", 1000
        // gives "1.0K"; 999 and below, including negatives, print as plain integers.
        if (count > 999) {
            formattedCount.append(count * 1.0f / 1000.0f);
            formattedCount.append("K");
        } else {
            formattedCount.append(count);
        }
        return formattedCount.toString();
    }

    /**
     * get props formatted count
     */
    @NonNull
    public String getFormattedPropsCount(@NonNull List<PropsInfo> props, @NonNull String propsId) {
        PropsInfo propsInfo = UserAssetsManager.getInstance().getProps(props, propsId);
        // An absent prop yields an empty string rather than "0".
        return propsInfo == null ? "" : getFormattedCount(propsInfo.getCount());
    }

    @NonNull
    public String getFormattedPropsCount(@NonNull Context context, @NonNull String propsId) {
        // Loads the stored list, which may trigger migration or default seeding.
        List<PropsInfo> props = UserAssetsManager.getInstance().getAllProps(context);
        return getFormattedPropsCount(props, propsId);
    }

    public int getPropsCount(@NonNull Context context, @NonNull String propsId) {
        final PropsInfo props = getProps(context, propsId);
        // Both a missing prop and a failed migration read as 0.
        return props == null ? 0 : props.getCount();
    }

    @Nullable
    public PropsInfo getProps(@NonNull Context context, @NonNull String propsId) {
        if (migrateOldPropsFailed(context)) {
            return null;
        }

        // getAllProps repeats the migration check, which is a no-op once the flag has been cleared
        // here.
        final List<PropsInfo> userProps = getAllProps(context);
        return getProps(userProps, propsId);
    }

    @Nullable
    private PropsInfo getProps(@NonNull List<PropsInfo> userProps, @NonNull String propsId) {
        // Linear scan returning the first entry whose id equals propsId, or null.
        PropsInfo find = null;
        for (PropsInfo pi : userProps) {
            if (propsId.equals(pi.getId())) {
                find = pi;
                break;
            }
        }
        return find;
    }

    /**
     * Changes counts only in memory and does not save; callers must pass the result to saveProps.
     * Null goods are skipped.
     */
    @NonNull
    public List<PropsInfo> increasePropsCount(@NonNull Context mContext, @NonNull List<GoodsInfo> goodsInfos) {
        if (migrateOldPropsFailed(mContext)) {
            return new ArrayList<>();
        }

        List<PropsInfo> userProps = getAllProps(mContext);
        for (GoodsInfo gi : goodsInfos) {
            if (gi == null) {
                continue;
            }

            increasePropsCount(gi.getId(), gi.getCount(), userProps);
        }
        return userProps;
    }

    public boolean increasePropsCountWithCommit(@NonNull Context context, @NonNull String propsId, int increaseCount) {
        return increasePropsCountWithCommitAndEvent(context, propsId, increaseCount, true);
    }

    public void increasePropsCountWithCommit(@NonNull Context context, @NonNull List<GoodsInfo> goodsInfos, boolean sendEvent, @NonNull String triggerScenes) {
        // report required
        for (GoodsInfo gi : goodsInfos) {
            if (gi == null) {
                continue;
            }

            // Reports are sent for every goods entry before the increase, whether or not the later
            // save succeeds.
            EmbedSDK.reportResourceRequired(context, gi.getId(), gi.getCount(), triggerScenes);
        }

        // real increase
        saveProps(context, increasePropsCount(context, goodsInfos), sendEvent);
    }

    public boolean increasePropsCountWithCommitAndEvent(@NonNull Context context, @NonNull String propsId, int increaseCount, boolean sendEvent) {
        if (migrateOldPropsFailed(context)) {
            return false;
        }

        final List<PropsInfo> userProps = getAllProps(context);

        increasePropsCount(propsId, increaseCount, userProps);

        // Returns whether the prefs write succeeded.
        return saveProps(context, userProps, sendEvent);
    }

    /**
     * Adds to the first matching entry or appends a new one: tip 2 plus 3 gives 5, while an
     * unknown id "x" plus 3 adds x=3. Negative amounts are not rejected, and int addition wraps on
     * overflow.
     */
    private void increasePropsCount(@NonNull String propsId, int increaseCount, @NonNull List<PropsInfo> userProps) {
        boolean isFind = false;

        for (PropsInfo pi : userProps) {
            if (propsId.equals(pi.getId())) {
                pi.setCount(pi.getCount() + increaseCount);
                isFind = true;
                break;
            }
        }

        if (!isFind) {
            userProps.add(new PropsInfo(propsId, increaseCount));
        }
    }

    private boolean saveProps(@NonNull Context context, @NonNull List<PropsInfo> userProps, boolean sendEvent) {
        // Re-reads the stored object so fields other than props survive; only the props list is
        // replaced.
        final String userAssetsInfoStr = UserProfilePrefs.PREFS.getString(context, "user_assets", "");
        UserAssetsInfo userAssetsInfo = null;
        if (!TextUtils.isEmpty(userAssetsInfoStr)) {
            userAssetsInfo = GsonHelper.getInstance().fromJson(userAssetsInfoStr, UserAssetsInfo.class);
        }
        if (userAssetsInfo == null) {
            userAssetsInfo = new UserAssetsInfo();
        }

        // An empty list is seeded with defaults, which also fills the caller's own list object.
        if (userProps.size() == 0) {
            initUserProps(context, userProps);
        }
        userAssetsInfo.setProps(userProps);
        String json = GsonHelper.getInstance().toJson(userAssetsInfo);
        final String newInfo = json != null ? json : "";

        boolean saved = UserProfilePrefs.PREFS.putString(context, "user_assets", newInfo);

        // The change event is posted only when the write succeeded and the caller asked for it.
        if (saved && sendEvent) {
            // notify change
            EventBus.getDefault().post(new PictureModel());
        }

        return saved;
    }

    /**
     * Ensures stored data exists, then posts a change event unconditionally.
     */
    public void initUserPropsData(@NonNull Context context) {
        // init
        getAllProps(context);
        // notify change
        EventBus.getDefault().post(new PictureModel());
    }

    public boolean reducePropsCountWithCommit(@NonNull Context context, @NonNull String propsId, int useCount) {
        return reducePropsCountWithCommitAndEvent(context, propsId, useCount, true);
    }

    public boolean reducePropsCountWithCommitAndEvent(@NonNull Context context, @NonNull String propsId, int useCount, boolean sendEvent) {
        if (migrateOldPropsFailed(context)) {
            return false;
        }

        final List<PropsInfo> userProps = getAllProps(context);
        boolean reduceSuccess = reducePropsCount(propsId, useCount, userProps);
        // Reporting and the honor task action happen only after a successful in-memory reduction,
        // but before the save, so they are not rolled back if the write fails.
        if (reduceSuccess) {
            // report
            EmbedSDK.reportResourceUsed(context, propsId, useCount);
            // calc honor task
            HonorManager.getTaskHelper().consumeTaskAction(context, new PropsHonorTaskAction(propsId, useCount));

            // real reduce
            return saveProps(context, userProps, sendEvent);
        }
        return false;
    }

    /**
     * Returns true only when the flag is set and the default write failed. The flag then stays
     * set, so the next call retries. A successful run overwrites any stored props with defaults.
     */
    private boolean migrateOldPropsFailed(@NonNull Context context) {
        // move props out of the old store once
        if (UserProfilePrefs.PREFS.getBoolean(context, "used_old_props_store", false)) {
            final List<PropsInfo> userProps = new ArrayList<>();
            initUserProps(context, userProps);
            boolean saved = saveProps(context, userProps, false);
            if (saved) {
                UserProfilePrefs.PREFS.putBoolean(context, "used_old_props_store", false);
            }
            return !saved;
        }

        return false;
    }

    /**
     * Fails if the id is absent or the count would go below zero: with 2 tips, using 3 gives -1
     * and leaves the count unchanged (false), while using 2 gives 0 (true). A negative useCount
     * raises the count.
     */
    private boolean reducePropsCount(@NonNull String propsId, int useCount, @NonNull List<PropsInfo> userProps) {
        boolean reduceSuccess = false;
        for (PropsInfo pi : userProps) {
            if (propsId.equals(pi.getId())) {
                int count = pi.getCount() - useCount;
                if (count >= 0) {
                    reduceSuccess = true;
                    pi.setCount(count);
                }
                break;
            }
        }
        return reduceSuccess;
    }

    public boolean updatePropsCount(@NonNull Context mContext, @NonNull PropsInfo increaseProps, @NonNull PropsInfo reduceProps) {
        if (migrateOldPropsFailed(mContext)) {
            return false;
        }

        // Acts as an exchange: the increase is applied first, then the reduction decides whether
        // anything is saved. The "required" report is sent even when the reduction later fails.
        final List<PropsInfo> userProps = getAllProps(mContext);
        // report required
        EmbedSDK.reportResourceRequired(mContext, increaseProps.getId(), increaseProps.getCount(), "store_exchange");

        // real increase
        increasePropsCount(increaseProps.getId(), increaseProps.getCount(), userProps);

        // real reduce
        boolean reduceSuccess = reducePropsCount(reduceProps.getId(), reduceProps.getCount(), userProps);
        if (reduceSuccess) {
            // report used
            EmbedSDK.reportResourceUsed(mContext, reduceProps.getId(), reduceProps.getCount());
            // save
            return saveProps(mContext, userProps, false);
        }
        return false;
    }

    public boolean updatePropsCount(@NonNull Context context, @NonNull List<PropsInfo> increaseProps, @NonNull List<PropsInfo> reduceProps) {
        if (migrateOldPropsFailed(context)) {
            return false;
        }

        // Applies every increase, then reduces in order and stops at the first reduction that
        // fails. The list is then discarded unsaved, so earlier in-memory changes are dropped.
        // With no non-null reductions, reduceSuccess stays true and the increases are saved. This
        // variant sends no EmbedSDK reports.
        final List<PropsInfo> userProps = getAllProps(context);

        // real increase
        for (PropsInfo pi : increaseProps) {
            if (pi == null) {
                continue;
            }

            increasePropsCount(pi.getId(), pi.getCount(), userProps);
        }

        // real reduce
        boolean reduceSuccess = true;
        for (PropsInfo pi : reduceProps) {
            if (pi == null) {
                continue;
            }

            reduceSuccess = reducePropsCount(pi.getId(), pi.getCount(), userProps);
            if (!reduceSuccess) {
                break;
            }
        }
        if (reduceSuccess) {
            // save
            return saveProps(context, userProps, true);
        }
        return false;
    }
}
