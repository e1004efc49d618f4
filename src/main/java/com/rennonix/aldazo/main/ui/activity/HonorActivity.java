/*
 * Shows the honor task screen: a back button, a title painted with a vertical white-to-yellow
 * gradient, an achieved-badges counter and a RecyclerView with one row per locally stored honor
 * task. The counter and the list each read the task info from HonorManager's task helper
 * separately, so they match only at creation time. Tapping a row's reward sends it to
 * handleReceiveTaskReward, which checks the task, credits the first reward prop, advances the task
 * level, redraws that row and opens a single-reward dialog. That dialog calls onGetOnceRewardAgain
 * when the user asks for the doubled reward.
 */
package com.rennonix.aldazo.main.ui.activity;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennonix.aldazo.common.ui.activity.CBBaseActivity;
import com.rennonix.aldazo.main.business.feature.UserAssetsManager;
import com.rennonix.aldazo.main.business.feature.honor.HonorManager;
import com.rennonix.aldazo.main.model.LocalHonorTaskInfo;
import com.rennonix.aldazo.main.model.LocalHonorTaskItemInfo;
import com.rennonix.aldazo.main.model.PropsInfo;
import com.rennonix.aldazo.main.ui.adapter.ColorDividerItemDecoration;
import com.rennonix.aldazo.main.ui.adapter.HonorTaskAdapter;
import com.rennonix.aldazo.main.ui.dialog.SingleReceivedDialogFragment;

import daily.color.paint.R;

import app.core.ThinkLog;
import app.tracking.EasyTracker;
import app.common.core.ui.mvp.presenter.Presenter;
import app.net.colorapi.PictureApi;
import app.main.glide.DateUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import we.studio.embed.EmbedSDK;

public class HonorActivity extends CBBaseActivity<Presenter> implements SingleReceivedDialogFragment.OnGetOnceRewardAgainListener {
    public static final ThinkLog gDebug = ThinkLog.forClass(HonorActivity.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_honor);

        AppCompatImageView back = findViewById(R.id.iv_honor_back);
        AppCompatTextView title = findViewById(R.id.tv_honor_title);
        AppCompatTextView achieve = findViewById(R.id.tv_honor_progress);
        RecyclerView curTask = findViewById(R.id.rv_honor_task);

        back.setOnClickListener(v -> finish());

        initTitleStyle(title);
        initTaskProgress(achieve);
        initTaskList(curTask);

        EasyTracker.getInstance().trackEvent("honor_enter_page", null);
    }

    @Override
    public void onGetOnceRewardAgain(@NonNull String payScene, int spendCount) {
        PictureApi.getInstance(this).trackPaintViewRewardAds(null, "honor_task", "honor_tasks");
        EasyTracker.getInstance().trackEvent("honor_get_double_rewards", null);
    }

    /**
     * The divider gets 12dp converted to pixels as its middle argument, so on a 3.0-density screen
     * that is 36 px. The click lambda captures the RecyclerView so the handler can later tell the
     * adapter which row changed.
     */
    private void initTaskList(@NonNull RecyclerView curTask) {
        curTask.setLayoutManager(new LinearLayoutManager(this));
        ColorDividerItemDecoration decoration = new ColorDividerItemDecoration(0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.0f, getResources().getDisplayMetrics()), 0);
        curTask.addItemDecoration(decoration);

        HonorTaskAdapter adapter = new HonorTaskAdapter(this, getTaskItemList(),
                (view, item, position) -> handleReceiveTaskReward(curTask, item, position));
        curTask.setAdapter(adapter);
    }

    /**
     * Wraps each stored task item in a HonorTaskItem, keeping the stored order. A missing task
     * info or item list gives an empty list, which leaves the RecyclerView empty instead of
     * failing.
     */
    @NonNull
    private List<HonorTaskAdapter.HonorTaskItem> getTaskItemList() {
        ArrayList<HonorTaskAdapter.HonorTaskItem> result = new ArrayList<>();

        LocalHonorTaskInfo taskInfo = HonorManager.getTaskHelper().getLocalHonorTaskInfo(this);
        if (taskInfo == null) {
            return result;
        }

        List<LocalHonorTaskItemInfo> honorTaskItems = taskInfo.getHonorTaskItems();
        if (honorTaskItems == null) {
            return result;
        }

        for (LocalHonorTaskItemInfo item : honorTaskItems) {
            result.add(new HonorTaskAdapter.HonorTaskItem(item));
        }

        return result;
    }

    private void handleReceiveTaskReward(@NonNull RecyclerView curTask, @NonNull HonorTaskAdapter.HonorTaskItem item, int position) {
        LocalHonorTaskItemInfo info = item.info;
        // Each of the three guards logs, shows the same task_info_error toast and returns before
        // anything is tracked or credited.
        if (info == null || TextUtils.isEmpty(info.getId())) {
            gDebug.error("handleReceiveTaskReward ===> info == null or TextUtils.isEmpty(info.getId())");
            DateUtils2.showToast(this, getString(R.string.task_info_error));
            return;
        }

        List<PropsInfo> list = info.getRewards();
        if (list == null || list.size() == 0) {
            gDebug.error("handleReceiveTaskReward ===> list == null");
            DateUtils2.showToast(this, getString(R.string.task_info_error));
            return;
        }

        // Only the first reward entry is credited; any further entries in the list are ignored.
        PropsInfo propsInfo = list.get(0);
        if (propsInfo == null || TextUtils.isEmpty(propsInfo.getId())) {
            gDebug.error("handleReceiveTaskReward ===> propsInfo == null");
            DateUtils2.showToast(this, getString(R.string.task_info_error));
            return;
        }

        EasyTracker tracker = EasyTracker.getInstance();
        Map<String, String> params = new HashMap<>();
        params.put("taskId", info.getId());
        params.put("level", String.valueOf(info.getCurrentLevel()));
        params.put("rewardId", propsInfo.getId());
        params.put("rewardCount", String.valueOf(propsInfo.getCount()));
        tracker.trackEvent("honor_receive_reward", params);
        EmbedSDK.reportResourceRequired(this, propsInfo.getId(), propsInfo.getCount(), "honor_task");
        // The asset credit comes before the level update. If updateTaskLevel returns null, the
        // prop has still been credited and the row redraws with its old values.
        UserAssetsManager.getInstance().increasePropsCountWithCommit(this, propsInfo.getId(), propsInfo.getCount());
        LocalHonorTaskItemInfo updateInfo = HonorManager.getTaskHelper().updateTaskLevel(this, info.getId());
        RecyclerView.Adapter<?> adapter = curTask.getAdapter();
        if (adapter instanceof HonorTaskAdapter) {
            if (updateInfo != null) {
                // Copies the new level and progress onto the same info object the adapter row
                // holds, so notifyItemChanged redraws the updated values without rebuilding the
                // list.
                info.setCurrentLevel(updateInfo.getCurrentLevel());
                info.setMaxLevel(updateInfo.getMaxLevel());
                info.setCurrentProgress(updateInfo.getCurrentProgress());
                info.setMaxProgress(updateInfo.getMaxProgress());
                item.needsLevelRefresh = true;
            }

            adapter.notifyItemChanged(position);
        }

        // The dialog opens whether or not the adapter was a HonorTaskAdapter and whether or not
        // the level update succeeded.
        showSingleReceiveDialog(propsInfo);
    }

    private void showSingleReceiveDialog(@NonNull PropsInfo info) {
        // A dialog already attached under this tag makes the call return, so quick repeated taps
        // do not stack dialogs.
        if (getSupportFragmentManager().findFragmentByTag("SingleReceivedDialogFragment") != null) {
            return;
        }

        // Uses the "honor_task_double" scene with the prop id, its display name and its count.
        SingleReceivedDialogFragment dialogFragment = SingleReceivedDialogFragment.newInstance("honor_task_double", info.getId(),
                DateUtils2.getPropsName(info.getId()), info.getCount(), null);
        if (dialogFragment.isAdded()) {
            return;
        }

        dialogFragment.showSafely(this, "SingleReceivedDialogFragment");
    }

    /**
     * A task counts as done once its current level has reached or passed its max level. For
     * example, 12 tasks with 3 done give "<head> 03/12". The yellow span covers " 03", including
     * its leading space, and the bold span runs from there to the end, covering " 03/12".
     */
    private void initTaskProgress(@NonNull AppCompatTextView achieve) {
        LocalHonorTaskInfo taskInfo = HonorManager.getTaskHelper().getLocalHonorTaskInfo(this);
        if (taskInfo == null) {
            return;
        }

        List<LocalHonorTaskItemInfo> items = taskInfo.getHonorTaskItems();
        if (items == null) {
            return;
        }

        int total = items.size();
        int doneCount = 0;
        for (LocalHonorTaskItemInfo item : items) {
            if (item.getCurrentLevel() >= item.getMaxLevel()) {
                doneCount++;
            }
        }

        String head = getString(R.string.achieved_badges);
        // Pad the achieved count with a leading zero when the total has two digits
        String doneText = ((total >= 10 && doneCount < 10) ? " 0" : " ") + doneCount;
        // With 9 tasks and 5 done this gives " 5/9". With 100 tasks and 5 done it gives " 05/100".
        String text = head + doneText + "/" + total;
        SpannableString spanString = new SpannableString(text);
        ForegroundColorSpan foregroundYellowColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.assist_yellow));
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        spanString.setSpan(foregroundYellowColorSpan, head.length(), head.length() + doneText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(boldSpan, head.length(), spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        achieve.setText(spanString);
    }

    /**
     * The gradient runs from y=0 to descent minus ascent, the line height taken from the paint's
     * font metrics. It goes white at the top to assist_yellow at the bottom, and CLAMP holds the
     * end colors beyond that height. Invalidating makes the view draw again with the changed
     * paint.
     */
    private void initTitleStyle(@NonNull AppCompatTextView title) {
        TextPaint paint = title.getPaint();
        paint.setShader(new LinearGradient(0, 0, 0, paint.descent() - paint.ascent(), ContextCompat.getColor(this, R.color.white),
                ContextCompat.getColor(this, R.color.assist_yellow), Shader.TileMode.CLAMP));

        title.invalidate();
    }
}
