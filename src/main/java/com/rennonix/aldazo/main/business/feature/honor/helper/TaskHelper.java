/*
 * Tracks progress on configured honor tasks and keeps it in user preferences. Each entry point
 * first calls getLocalHonorTaskInfo, which merges the task definitions from remote config or the
 * bundled asset into the saved progress and writes the merged result back. The caller then changes
 * the returned objects and writes them again. consumeTaskAction routes an action by its type to a
 * handler, which advances the matching tasks and records any task that reaches its maximum in an
 * in-memory list. updateTaskLevel moves such a task to its next level.
 */
package com.rennonix.aldazo.main.business.feature.honor.helper;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rennonix.aldazo.main.business.feature.honor.HonorManager;
import com.rennonix.aldazo.main.business.feature.honor.bean.HonorTaskAction;
import com.rennonix.aldazo.main.business.feature.honor.bean.PictureHonorTaskAction;
import com.rennonix.aldazo.main.business.feature.honor.bean.PropsHonorTaskAction;
import com.rennonix.aldazo.main.model.HonorTaskInfo;
import com.rennonix.aldazo.main.model.HonorTaskItemInfo;
import com.rennonix.aldazo.main.model.LocalHonorTaskInfo;
import com.rennonix.aldazo.main.model.LocalHonorTaskItemInfo;

import app.main.UserProfilePrefs;
import app.main.glide.DateUtils2;
import app.coloring.util.ColorFillJsonParser;
import app.coloring.util.GsonHelper;
import app.remoteconfig.DefaultRemoteConfigController;
import app.tracking.EasyTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class TaskHelper implements ITaskHelper {

    /**
     * Lives only in memory and is never written to preferences; it stays null until some task
     * reaches its maximum in this process. Its entries are item objects from the merge that was
     * current at that moment, so later loads do not update them.
     */
    public List<LocalHonorTaskItemInfo> mCompletedTaskList;

    private void addCompletedTask(@NonNull LocalHonorTaskItemInfo itemInfo) {
        if (mCompletedTaskList == null) {
            mCompletedTaskList = new ArrayList<>();
        }
        mCompletedTaskList.add(itemInfo);
    }

    /**
     * The remote config value wins; the bundled asset is read only when that value is empty, and
     * null is returned when both are empty.
     */
    private @Nullable
    HonorTaskInfo getHonorTaskInfo(@NonNull Context context) {
        String taskJson = DefaultRemoteConfigController.getInstance().getString("app_HonorTaskInfo", "");
        if (TextUtils.isEmpty(taskJson)) {
            taskJson = ColorFillJsonParser.readAssetText(context, "honor_tasks.json");
        }
        if (TextUtils.isEmpty(taskJson)) {
            return null;
        }
        return GsonHelper.getInstance().fromJson(taskJson, HonorTaskInfo.class);
    }

    private void handlePictureTaskAction(@NonNull Context context, @NonNull HonorTaskAction action) {
        if (!(action instanceof PictureHonorTaskAction)) {
            return;
        }
        final PictureHonorTaskAction pictureAction = (PictureHonorTaskAction) action;
        // Each picture action adds exactly 1 to every matching picture task, however many tags it
        // carries.
        handleTaskAction(context, pictureAction.getActionType(), 1, new CheckExtraCallback() {
            @Override
            public boolean matchExtra(@Nullable String extra) {
                // A picture task with no extra counts any picture. One with an extra counts only
                // pictures whose tag list contains that exact value, and empty tags are skipped:
                // extra "animal" matches tags ["", "animal"] but not ["animals"], and an empty
                // extra never matches.
                if (extra == null) {
                    return true;
                }
                if (pictureAction.getPictureTagList() == null) {
                    return false;
                }
                for (String tag : pictureAction.getPictureTagList()) {
                    if (!TextUtils.isEmpty(tag) && tag.equals(extra)) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public boolean needExtra() {
                return true;
            }
        });
    }

    private void handlePropsTaskAction(@NonNull Context context, @NonNull HonorTaskAction action) {
        if (!(action instanceof PropsHonorTaskAction)) {
            return;
        }
        final PropsHonorTaskAction propsAction = (PropsHonorTaskAction) action;
        // Progress rises by the action's count, so one action can finish a task at once: count 3
        // on progress 2 of 5 gives 5, which reaches the maximum.
        handleTaskAction(context, propsAction.getActionType(), propsAction.getCount(), new CheckExtraCallback() {
            @Override
            public boolean matchExtra(@Nullable String extra) {
                // Unlike picture tasks, a props task with a null or empty extra never matches, so
                // props actions never advance it.
                return !TextUtils.isEmpty(extra) && extra.equals(propsAction.getPropsId());
            }

            @Override
            public boolean needExtra() {
                return true;
            }
        });
    }

    /**
     * Returns false only when the task's level is already above its max level, which
     * updateTaskLevel can produce. Otherwise the count is added with no clamp at the maximum, and
     * each call that leaves progress at or above the maximum appends the task to the completed
     * list.
     */
    private boolean handleTask(@NonNull LocalHonorTaskItemInfo task, int count) {
        boolean handled;
        if (task.getCurrentLevel() > task.getMaxLevel()) {
            return false;
        }
        task.setCurrentProgress(task.getCurrentProgress() + count);
        handled = true;
        if (task.getCurrentProgress() >= task.getMaxProgress()) {
            addCompletedTask(task);
        }
        return handled;
    }

    /**
     * Shared path for count-based actions: it advances every task whose action type equals
     * actionType and that passes the callback, and saves only when at least one task changed.
     */
    private void handleTaskAction(@NonNull Context context, @NonNull String actionType, int count, @NonNull CheckExtraCallback callback) {
        LocalHonorTaskInfo taskInfo = getLocalHonorTaskInfo(context);
        if (taskInfo == null) {
            return;
        }

        List<LocalHonorTaskItemInfo> items = taskInfo.getHonorTaskItems();
        if (items == null) {
            return;
        }
        boolean needSave = false;
        for (LocalHonorTaskItemInfo task : items) {
            if (actionType.equals(task.getActionType())) {
                // When needExtra is false, matchExtra is never called and every task of the type
                // advances, as with share actions.
                if (callback.needExtra()) {
                    if (!callback.matchExtra(task.getExtra())) {
                        continue;
                    }
                }
                if (handleTask(task, count)) {
                    needSave = true;
                }
            }
        }
        if (needSave) {
            // A null Gson result is stored as an empty string, which the next
            // getLocalHonorTaskInfo treats as no saved progress, rebuilding every task at level 1.
            String taskStr = GsonHelper.getInstance().toJson(taskInfo);
            if (taskStr == null) {
                taskStr = "";
            }
            UserProfilePrefs.setLocalHonorTaskInfo(context, taskStr);
        }
    }

    /**
     * Counts at most one step per day for each task of the given type, keyed by the start-of-day
     * value stored in lastUpdatedTime; a gap of more than one day resets progress.
     */
    private void handleTimeAction(@NonNull Context context, @NonNull String actionType) {
        LocalHonorTaskInfo taskInfo = getLocalHonorTaskInfo(context);
        if (taskInfo == null) {
            return;
        }

        List<LocalHonorTaskItemInfo> items = taskInfo.getHonorTaskItems();
        if (items == null) {
            return;
        }

        boolean needSave = false;
        for (LocalHonorTaskItemInfo task : items) {
            if (!actionType.equals(task.getActionType())) {
                continue;
            }

            if (task.getCurrentLevel() > task.getMaxLevel()) {
                continue;
            }

            long startOfDay = DateUtils2.getStartOfDay(System.currentTimeMillis());
            // Already counted today, so another time action on the same day changes nothing.
            if (task.getLastUpdatedTime() == startOfDay) {
                continue;
            }

            // A stored value of 0 means never counted, so the first action increments instead of
            // resetting. With D the last counted day: today D + 1 day gives D+1d < D+1d, false, so
            // progress rises; today D + 2 days is true, so progress drops to 0 and today is
            // stamped, and today then goes uncounted because the same-day check skips later calls.
            if (task.getLastUpdatedTime() != 0 && task.getLastUpdatedTime() + TimeUnit.DAYS.toMillis(1) < startOfDay) {
                task.setCurrentProgress(0);
                task.setLastUpdatedTime(startOfDay);
                needSave = true;
                continue;
            }

            // A consecutive day or the first use adds 1 and stamps today; with a maximum of 3, the
            // third consecutive day records the task as completed.
            task.setCurrentProgress(task.getCurrentProgress() + 1);
            task.setLastUpdatedTime(startOfDay);
            needSave = true;
            if (task.getCurrentProgress() >= task.getMaxProgress()) {
                addCompletedTask(task);
            }
        }

        if (needSave) {
            String taskStr = GsonHelper.getInstance().toJson(taskInfo);
            if (taskStr == null) {
                taskStr = "";
            }
            UserProfilePrefs.setLocalHonorTaskInfo(context, taskStr);
        }
    }

    public static @NonNull
    TaskHelper newInstance() {
        return new TaskHelper();
    }

    /**
     * Maps the type string to a code and dispatches on it. "share" adds 1 to every share task
     * without checking extras, "time" uses the daily rule, and other types are ignored. The props
     * and picture handlers also check the concrete class, so a "props" action that is not a
     * PropsHonorTaskAction is dropped. A String switch throws NullPointerException on a null type.
     */
    @Override
    public void consumeTaskAction(@NonNull Context context, @NonNull HonorTaskAction action) {
        int code;
        switch (action.getActionType()) {
            case "props":
                code = 0;
                break;
            case "picture":
                code = 1;
                break;
            case "share":
                code = 2;
                break;
            case "time":
                code = 3;
                break;
            default:
                code = -1;
                break;
        }
        switch (code) {
            case 0:
                handlePropsTaskAction(context, action);
                return;
            case 1:
                handlePictureTaskAction(context, action);
                return;
            case 2:
                handleTaskAction(context, action.getActionType(), 1, new CheckExtraCallback() {
                    @Override
                    public boolean matchExtra(@Nullable String extra) {
                        return false;
                    }

                    @Override
                    public boolean needExtra() {
                        return false;
                    }
                });
                return;
            case 3:
                handleTimeAction(context, action.getActionType());
                return;
            default:
                return;
        }
    }

    /**
     * Returns the live list, so callers see later additions and their own changes affect it;
     * before any completion, each call returns a new empty list that is not kept.
     */
    @Override
    public @NonNull
    List<LocalHonorTaskItemInfo> getCompletedTaskList() {
        return mCompletedTaskList == null ? new ArrayList<LocalHonorTaskItemInfo>() : mCompletedTaskList;
    }

    /**
     * Definitions supply the task set and each task's limits, type, extra and rewards. Saved
     * entries keep the fields not set here, such as progress, level and last update time. Returns
     * null when there are no definitions or no item list, and each non-null result is first
     * written back to preferences.
     */
    @Override
    public @Nullable
    LocalHonorTaskInfo getLocalHonorTaskInfo(@NonNull Context context) {
        LocalHonorTaskInfo taskInfo;
        HonorTaskInfo honorTaskInfo = getHonorTaskInfo(context);
        if (honorTaskInfo == null) {
            return null;
        }

        List<HonorTaskItemInfo> honorTaskItemInfoList = honorTaskInfo.getHonorTaskItems();
        if (honorTaskItemInfoList == null) {
            return null;
        }

        List<LocalHonorTaskItemInfo> itemInfos = null;

        // No saved string, or JSON that parses to null, starts from a fresh info object and an
        // empty item list.
        String taskStr = UserProfilePrefs.PREFS.getString(context, "local_honor_task_info", "");
        if (!TextUtils.isEmpty(taskStr)) {
            taskInfo = GsonHelper.getInstance().fromJson(taskStr, LocalHonorTaskInfo.class);
            if (taskInfo != null) {
                itemInfos = taskInfo.getHonorTaskItems();
            }
        } else {
            taskInfo = null;
        }

        if (taskInfo == null) {
            taskInfo = new LocalHonorTaskInfo();
        }
        if (itemInfos == null) {
            itemInfos = new ArrayList<>();
        }

        for (int i = 0; i < honorTaskItemInfoList.size(); ++i) {
            final int position = i;
            HonorTaskItemInfo task = honorTaskItemInfoList.get(position);
            if (task == null) {
                continue;
            }
            boolean inLocalTaskList = false;
            for (final LocalHonorTaskItemInfo localTask : itemInfos) {
                if (localTask == null) {
                    continue;
                }
                // The first saved entry with the same id takes the new definition values: if a
                // definition's maxProgress changes from 5 to 10 while the saved entry is at
                // progress 4, level 2, the result is progress 4, level 2, max 10. Definition ids
                // must be non-null, since equals is called on them.
                if (task.getId().equals(localTask.getId())) {
                    localTask.setMaxLevel(task.getMaxLevel());
                    localTask.setMaxProgress(task.getMaxProgress());
                    localTask.setActionType(task.getActionType());
                    localTask.setExtra(task.getExtra());
                    localTask.setRewards(task.getRewards());
                    inLocalTaskList = true;
                    break;
                }
            }
            // Tasks new to the definitions start at level 1 and are appended; saved entries whose
            // id is no longer defined stay in the list and are saved again.
            if (!inLocalTaskList) {
                LocalHonorTaskItemInfo localTask = new LocalHonorTaskItemInfo();
                localTask.setId(task.getId());
                localTask.setCurrentLevel(1);
                localTask.setMaxLevel(task.getMaxLevel());
                localTask.setMaxProgress(task.getMaxProgress());
                localTask.setActionType(task.getActionType());
                localTask.setExtra(task.getExtra());
                localTask.setRewards(task.getRewards());
                itemInfos.add(localTask);
            }
        }

        taskInfo.setHonorTaskItems(itemInfos);
        taskStr = GsonHelper.getInstance().toJson(taskInfo);
        if (taskStr == null) {
            taskStr = "";
        }
        // The merged state is saved before it is returned, so callers that change the returned
        // objects must save again, as the handlers and updateTaskLevel do.
        UserProfilePrefs.setLocalHonorTaskInfo(context, taskStr);
        return taskInfo;
    }

    /**
     * True when any task has progress at or above its maximum, read from the stored state rather
     * than the in-memory completed list; a null context gives false.
     */
    @Override
    public boolean hasCompletedTasks(@Nullable Context context) {
        if (context == null) {
            return false;
        }
        // Loads through the helper that HonorManager holds; this load also rewrites the stored
        // JSON.
        LocalHonorTaskInfo taskInfo = HonorManager.getTaskHelper().getLocalHonorTaskInfo(context);
        if (taskInfo == null) {
            return false;
        }
        List<LocalHonorTaskItemInfo> localHonorTaskItemInfoList = taskInfo.getHonorTaskItems();
        if (localHonorTaskItemInfoList != null && localHonorTaskItemInfoList.size() != 0) {
            for (LocalHonorTaskItemInfo item : localHonorTaskItemInfoList) {
                if (item.getCurrentProgress() >= item.getMaxProgress()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Raises the first task with this id whose progress has reached its maximum, logging an event
     * with the old level. Returns that task when the save succeeds; returns null when no such task
     * exists or the save reports failure.
     */
    @Override
    public @Nullable
    LocalHonorTaskItemInfo updateTaskLevel(@NonNull Context context, @NonNull String taskId) {
        LocalHonorTaskInfo taskInfo = getLocalHonorTaskInfo(context);
        if (taskInfo == null) {
            return null;
        }

        List<LocalHonorTaskItemInfo> itemList = taskInfo.getHonorTaskItems();
        if (itemList == null) {
            return null;
        }

        LocalHonorTaskItemInfo result = null;
        for (LocalHonorTaskItemInfo item : itemList) {
            if (taskId.equals(item.getId())) {
                if (item.getCurrentProgress() >= item.getMaxProgress()) {
                    EasyTracker tracker = EasyTracker.getInstance();
                    Map<String, String> params = new HashMap<>();
                    params.put("taskId", item.getId());
                    params.put("oldLevel", String.valueOf(item.getCurrentLevel()));
                    tracker.trackEvent("honor_update_task_level", params);

                    item.setCurrentProgress(0);
                    // The level is capped at maxLevel + 1, the point where handleTask stops
                    // counting: with a max level of 3, level 3 becomes 4, and any further level-up
                    // stays at 4 because min(5, 4) is 4.
                    item.setCurrentLevel(Math.min(item.getCurrentLevel() + 1, item.getMaxLevel() + 1));
                    result = item;
                    break;
                }
            }
        }

        // The state is written even when no task was raised, and the write's result decides
        // whether the caller gets the task.
        String taskStr = GsonHelper.getInstance().toJson(taskInfo);
        if (taskStr == null) {
            taskStr = "";
        }
        if (UserProfilePrefs.setLocalHonorTaskInfo(context, taskStr)) {
            return result;
        } else {
            return null;
        }
    }

    /**
     * Lets each action type choose which tasks of that type it advances: needExtra false skips
     * matching, otherwise matchExtra receives the task's extra, which may be null, and true lets
     * the task advance.
     */
    public interface CheckExtraCallback {
        boolean matchExtra(@Nullable String extra);

        boolean needExtra();
    }
}
