/*
 * Shows a list of honor tasks, each as a card with an icon, name, description, progress bar,
 * reward badge and a horizontal strip of level markers. Each card's strip has its own
 * HonorTaskLevelAdapter, built on first bind and refilled only when the task info changed or the
 * item asked for a refresh. A task counts as achieved once current progress reaches max progress.
 * An achieved card gets selected or activated states and an endless wobble on its reward badge.
 * Tapping the badge shows a toast for maxed or unfinished tasks and passes only achieved,
 * not-yet-maxed tasks to the listener.
 */
package com.rennonix.aldazo.main.ui.adapter;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennonix.aldazo.main.model.LocalHonorTaskItemInfo;
import com.rennonix.aldazo.main.model.PropsInfo;

import daily.color.paint.R;

import app.paint.base.coloring.util.ToastConfig;
import app.main.glide.DateUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HonorTaskAdapter extends RecyclerView.Adapter<HonorTaskAdapter.HonorTaskViewHolder> {
    public final Context mContext;
    /**
     * Kept by reference, not copied, so the caller edits this same list and must send the matching
     * notify call; null entries are skipped on bind and on click.
     */
    public final List<HonorTaskItem> mList;
    /**
     * Called only after onItemClick has ruled out a stale position, a null item, a maxed task and
     * an unfinished task.
     */
    public final OnHonorTaskClickListener mListener;

    public interface OnHonorTaskClickListener {
        void onItemClick(@NonNull View view, @NonNull HonorTaskItem item, int position);
    }

    public static class HonorTaskViewHolder extends RecyclerView.ViewHolder {
        public final AppCompatImageView icon;
        public final AppCompatTextView level;
        public final AppCompatTextView name;
        public final AppCompatTextView description;
        public final ProgressBar progressBar;
        public final AppCompatTextView progressText;
        public final View rewardContainer;
        public final AppCompatImageView rewardIcon;
        public final AppCompatTextView rewardCount;
        public final RecyclerView levelList;
        /**
         * The animator started by the last achieved bind on this holder, kept so a later bind of
         * the recycled view can stop it; null when no wobble is running.
         */
        private ObjectAnimator rewardAnimator;

        public HonorTaskViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_honor_task_item_icon);
            level = itemView.findViewById(R.id.tv_honor_task_item_level);
            name = itemView.findViewById(R.id.tv_honor_task_item_name);
            description = itemView.findViewById(R.id.tv_honor_task_item_description);
            progressBar = itemView.findViewById(R.id.pb_honor_task_item_progress);
            progressText = itemView.findViewById(R.id.tv_honor_task_item_progress);
            rewardContainer = itemView.findViewById(R.id.ll_honor_task_reward_container);
            rewardIcon = itemView.findViewById(R.id.iv_honor_task_item_reward_icon);
            rewardCount = itemView.findViewById(R.id.tv_honor_task_item_reward_count);
            levelList = itemView.findViewById(R.id.rv_honor_task_item_level);
        }
    }

    /**
     * Wraps one task's info. Set needsLevelRefresh before notifying a change so the next bind
     * rebuilds the level strip from the new info; otherwise a strip that already shows this task
     * keeps its old data.
     */
    public static class HonorTaskItem {

        public final LocalHonorTaskItemInfo info;
        public boolean needsLevelRefresh;

        public HonorTaskItem(@NonNull LocalHonorTaskItemInfo info) {
            this.info = info;
        }

    }

    public HonorTaskAdapter(@NonNull Context context, @NonNull List<HonorTaskItem> list, @NonNull OnHonorTaskClickListener listener) {
        mContext = context;
        mList = list;
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Builds the strip from scratch: a horizontal LinearLayoutManager, a divider decoration and a
     * fresh HonorTaskLevelAdapter.
     */
    private void initLevelAdapter(@NonNull RecyclerView recyclerView, @NonNull LocalHonorTaskItemInfo info) {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        // The 16dp divider is added only here, and this runs only while the strip has no adapter,
        // so rebinding a recycled card never stacks extra decorations.
        recyclerView.addItemDecoration(new ColorDividerItemDecoration(RecyclerView.HORIZONTAL, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, mContext.getResources().getDisplayMetrics()), 1));
        final List<HonorTaskLevelAdapter.HonorTaskLevelItem> list = new ArrayList<>();
        // Levels are 1-based up to max level. With current level 3 and max 5, levels 1 and 2 are
        // completed, 3 is underway and 4 and 5 are neither. A current level above max marks every
        // level completed.
        for (int i = 1; i <= info.getMaxLevel(); i++) {
            list.add(new HonorTaskLevelAdapter.HonorTaskLevelItem(DateUtils2.getLevelText(i), info.getCurrentLevel() > i, info.getCurrentLevel() == i));
        }
        final HonorTaskLevelAdapter taskLevelAdapter = new HonorTaskLevelAdapter(mContext, list);
        recyclerView.setAdapter(taskLevelAdapter);
    }

    /**
     * Picks between building, refilling or leaving the strip as it is. A refresh with an existing
     * adapter refills it in place, and without a refresh an existing strip keeps whatever it
     * already shows.
     */
    private void initLevelList(@NonNull RecyclerView recyclerView, @NonNull LocalHonorTaskItemInfo info, boolean needsLevelRefresh) {
        if (needsLevelRefresh) {
            if (recyclerView.getAdapter() == null) {
                initLevelAdapter(recyclerView, info);
            } else {
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                // The refill happens only if the strip's adapter is a HonorTaskLevelAdapter; any
                // other adapter is left untouched.
                if (adapter instanceof HonorTaskLevelAdapter) {
                    final List<HonorTaskLevelAdapter.HonorTaskLevelItem> list = new ArrayList<>();
                    for (int i = 1; i <= info.getMaxLevel(); i++) {
                        list.add(new HonorTaskLevelAdapter.HonorTaskLevelItem(DateUtils2.getLevelText(i), info.getCurrentLevel() > i, info.getCurrentLevel() == i));
                    }
                    ((HonorTaskLevelAdapter) adapter).setData(list);
                }
            }
        } else {
            if (recyclerView.getAdapter() == null) {
                initLevelAdapter(recyclerView, info);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull HonorTaskViewHolder holder, int position) {
        // Binds every field of the card from the item's info, then brings the level strip up to
        // date last.
        final HonorTaskItem item = mList.get(position);
        if (null == item) {
            return;
        }
        final LocalHonorTaskItemInfo info = item.info;
        // Uses >=, so progress beyond the target still counts as achieved.
        final boolean isAchieve = info.getCurrentProgress() >= info.getMaxProgress();
        holder.icon.setSelected(isAchieve);
        holder.rewardContainer.setActivated(isAchieve);
        // Any wobble left on this view from an earlier bind is cancelled first; a bind while
        // achieved then starts an endless wobble and pulse on the reward badge.
        if (holder.rewardAnimator != null) {
            holder.rewardAnimator.cancel();
            holder.rewardAnimator = null;
            // Cancelling leaves the badge at whatever rotation and scale the animation had
            // reached, so these are reset by hand before a non-achieved bind shows it.
            holder.rewardContainer.setRotation(0f);
            holder.rewardContainer.setScaleX(1f);
            holder.rewardContainer.setScaleY(1f);
        }
        if (isAchieve) {
            // Rocks the badge between -0.5 and 0.5 degrees while it pulses to 110% size and back,
            // 800 ms per pass, reversing on each repeat with no end.
            PropertyValuesHolder pvh1 = PropertyValuesHolder.ofFloat("rotation", -0.5f, 0.5f);
            PropertyValuesHolder pvh2 = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 1f);
            PropertyValuesHolder pvh3 = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f, 1f);
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(holder.rewardContainer, pvh1, pvh2, pvh3).setDuration(800);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ObjectAnimator.REVERSE);
            animator.start();
            holder.rewardAnimator = animator;
        }
        holder.rewardIcon.setSelected(isAchieve);
        holder.rewardCount.setSelected(isAchieve);
        int iconRes = DateUtils2.getTaskIconRes(info.getId());
        // A zero result leaves the icon as it was, which on a recycled view is the previous task's
        // image.
        if (iconRes != 0) {
            holder.icon.setImageResource(iconRes);
        }
        holder.level.setText(DateUtils2.getLevelText(info.getCurrentLevel()));
        final String taskName;
        // Maps known task ids to their localized names.
        switch (info.getId()) {
            case "time_is_money":
                taskName = mContext.getString(R.string.time_is_money);
                break;
            case "coloring_talent":
                taskName = mContext.getString(R.string.coloring_talent);
                break;
            case "come_and_join_us":
                taskName = mContext.getString(R.string.come_and_join_us);
                break;
            case "figure_painter":
                taskName = mContext.getString(R.string.figure_painter);
                break;
            case "travel_around_the_world":
                taskName = mContext.getString(R.string.travel_around_the_world);
                break;
            case "kiss_sunshine":
                taskName = mContext.getString(R.string.kiss_sunshine);
                break;
            case "mandala":
                taskName = mContext.getString(R.string.mandala);
                break;
            case "quite_addictive":
                taskName = mContext.getString(R.string.quite_addictive);
                break;
            case "loyal_players":
                taskName = mContext.getString(R.string.loyal_players);
                break;
            default:
                // Any unrecognized id shows the app_name string instead of a task name.
                taskName = mContext.getString(com.qq.e.R.string.app_name);
                break;
        }
        holder.name.setText(taskName);
        holder.description.setText(DateUtils2.getTaskDescription(mContext, info.getId()));
        holder.progressBar.setMax(info.getMaxProgress());
        // Clamps the shown progress to the target. With current 12 and max 10, the bar is full and
        // the text reads "10/10".
        int achieveProgress = Math.min(info.getCurrentProgress(), info.getMaxProgress());
        holder.progressBar.setProgress(achieveProgress);
        holder.progressText.setText(String.format(Locale.getDefault(), "%d/%d", achieveProgress, info.getMaxProgress()));
        List<PropsInfo> list = info.getRewards();
        // Only the first reward's count is shown, as "+N " with a trailing space, and a null entry
        // shows +0. With no rewards the count text is not touched.
        if (null != list && list.size() > 0) {
            PropsInfo propsInfo = list.get(0);
            holder.rewardCount.setText(String.format(Locale.getDefault(), "+%d ", null == propsInfo ? 0 : propsInfo.getCount()));
        }
        // The tag holds the info this strip was last built from, compared by reference. A recycled
        // view that last showed another task's info is refilled even when the item did not ask for
        // it.
        initLevelList(holder.levelList, info, item.needsLevelRefresh || holder.levelList.getTag() != info);
        holder.levelList.setTag(info);
        // Clears the one-shot flag so later binds of the same info don't rebuild the strip again.
        item.needsLevelRefresh = false;
    }

    @NonNull
    @Override
    public HonorTaskViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The click listener is set once per holder and only on the reward container. It reads the
        // position at tap time, not at bind time.
        final HonorTaskViewHolder holder = new HonorTaskViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_honor_task, parent, false));
        holder.rewardContainer.setOnClickListener(v -> onItemClick(holder, v));
        return holder;
    }

    public void onItemClick(HonorTaskViewHolder holder, View v) {
        // A holder that was removed or is not yet laid out reports -1, and the list may have
        // shrunk since, so both ends are checked.
        int position = holder.getAdapterPosition();
        if (position < 0 || position >= mList.size()) {
            return;
        }
        final HonorTaskItem item = mList.get(position);
        if (null == item) {
            return;
        }
        // Checked before progress, so a maxed task shows the max-level hint even when its progress
        // is full.
        if (item.info.getCurrentLevel() > item.info.getMaxLevel()) {
            ToastConfig.Builder builder = new ToastConfig.Builder();
            builder.message = mContext.getString(R.string.hint_max_task_level);
            builder.gravity = Gravity.CENTER;
            DateUtils2.showToast(mContext, builder.build());
            return;
        }
        // An unfinished task repeats its description as a centered toast in place of a claim.
        if (item.info.getCurrentProgress() < item.info.getMaxProgress()) {
            ToastConfig.Builder builder = new ToastConfig.Builder();
            builder.message = DateUtils2.getTaskDescription(mContext, item.info.getId());
            builder.gravity = Gravity.CENTER;
            DateUtils2.showToast(mContext, builder.build());
            return;
        }
        mListener.onItemClick(v, item, position);
    }
}
