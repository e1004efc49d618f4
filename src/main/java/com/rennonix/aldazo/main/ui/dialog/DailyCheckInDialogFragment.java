/*
 * Shows a daily check-in dialog with a grid of reward days built from the check-in helper's
 * locally stored info. Building the list picks the next day to claim and switches between the
 * single and double claim buttons and a checked-in notice. A single claim is granted at once. A
 * double claim goes through the base class's rewarded-video flow and is granted in
 * onRewardedAdClosedAndRewarded. Claiming marks the day as received, shows a
 * SingleReceivedDialogFragment whose callback runs the optional action and posts a PictureModel
 * event, then dismisses this dialog.
 */
package com.rennonix.aldazo.main.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennonix.aldazo.main.business.feature.finance.FinanceManager;
import com.rennonix.aldazo.main.model.LocalDailyCheckInDayInfo;
import com.rennonix.aldazo.main.model.LocalDailyCheckInInfo;
import com.rennonix.aldazo.main.ui.adapter.DailyCheckInRewardAdapter;

import daily.color.paint.R;

import app.net.colorapi.PictureApi;
import app.model.extra.PictureModel;
import app.main.glide.DateUtils2;
import app.core.ThinkLog;
import app.tracking.EasyTracker;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import we.studio.embed.EmbedSDK;

public class DailyCheckInDialogFragment extends BaseRewardedDialogFragment implements View.OnClickListener {
    public static final String TAG_DAILY_CHECK_IN_DIALOG = "DailySignInDialogFragment";

    public static final ThinkLog gDebug = ThinkLog.forClass(DailyCheckInDialogFragment.class);
    /**
     * Kept only on this instance, not in the arguments, so a fragment recreated by the system has
     * it null and the received-dialog callback skips it.
     */
    public Runnable mAction;

    public RecyclerView rvReward;
    public AppCompatTextView tvSingle;
    public View vDoubleContainer;
    public View vCheckedInContainer;

    @NonNull
    public static DailyCheckInDialogFragment newInstance(@Nullable Runnable action) {
        DailyCheckInDialogFragment fragment = new DailyCheckInDialogFragment();
        fragment.mAction = action;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.ExchangeConfirmDialog);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EasyTracker.getInstance().trackEvent("show_checkin", null);
        final AppCompatImageView ivClose = view.findViewById(R.id.iv_daily_check_in_close);
        rvReward = view.findViewById(R.id.rv_daily_check_in_reward);
        tvSingle = view.findViewById(R.id.tv_single_receive);
        vDoubleContainer = view.findViewById(R.id.ll_double_receive_container);
        vCheckedInContainer = view.findViewById(R.id.ll_checked_in_container);
        final AppCompatTextView tvCheckedIn = view.findViewById(R.id.tv_daily_checked_in);

        ivClose.setOnClickListener(this);
        // Must run after the view fields above are assigned: building the item list also sets
        // their visibility, and it skips any field that is still null.
        initRewardList(rvReward);
        tvSingle.setOnClickListener(this);
        vDoubleContainer.setOnClickListener(this);
        tvCheckedIn.setOnClickListener(this);

        // Asks the base class to load the rewarded video as the dialog opens, before the
        // double-claim button can be tapped.
        loadRewardedVideo();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = getContext();
        if (context != null) {
            EmbedSDK.reportAdSceneShow(context, "YOUR_EMBED_SCENE_ID");
        }

        Dialog dialog = getDialog();
        if (dialog != null) {
            final Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background leaves only the inflated layout's own drawing
                // visible.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        return inflater.inflate(R.layout.dialog_fragment_daily_check_in, container, false);
    }


    @Override
    public void onStart() {
        super.onStart();

        final Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                int width = getResources().getDisplayMetrics().widthPixels;
                // The compound assignment truncates back to int: a 1080-pixel display gives 907
                // (1080 × 0.84 = 907.2).
                width *= 0.84f;
                final WindowManager.LayoutParams attributes = window.getAttributes();
                // Only the width changes; the height already in the window attributes is kept.
                window.setLayout(width, attributes.height);
            }
        }
    }

    @NonNull
    private List<DailyCheckInRewardAdapter.DayItem> getAdapterItemList() {
        Context context = getContext();
        // Every early return gives an empty list, which leaves the grid empty and the claim-button
        // visibility unchanged.
        if (context == null) {
            return new ArrayList<>();
        }

        final List<DailyCheckInRewardAdapter.DayItem> itemList = new ArrayList<>();
        LocalDailyCheckInInfo localDailyCheckInInfo =
                FinanceManager.getCheckInHelper().getLocalDailySignInInfoList(context);
        if (localDailyCheckInInfo == null) {
            return new ArrayList<>();
        }

        List<LocalDailyCheckInDayInfo> dayInfoList = localDailyCheckInInfo.getDayInfoList();
        if (dayInfoList == null) {
            return new ArrayList<>();
        }

        // isCheckInFirst stays true until a day is selected. checkInDate holds the check-in date
        // of the most recent checked-in day seen so far, starting at 0.
        boolean isCheckInFirst = true;
        long checkInDate = 0;
        final int dayInfoSize = dayInfoList.size();
        for (int i = 0; i < dayInfoSize; i++) {
            LocalDailyCheckInDayInfo dayInfo = dayInfoList.get(i);
            if (dayInfo == null) {
                continue;
            }

            boolean isSelected = false;
            // A day is selected only if it is not checked in, no earlier day was selected, and the
            // last checked-in day before it is not dated today. Example: days 1–2 are checked in
            // and day 2 is dated today, so day 3 and later days are not selected and only the
            // checked-in notice shows. If day 2 were dated yesterday, day 3 would be selected.
            if (!dayInfo.isCheckIn() && isCheckInFirst && checkInDate != DateUtils2.toDayStart(System.currentTimeMillis())) {
                // 找到一个作为即将签到
                isSelected = true;
            }


            // 是否被选中
            if (isSelected) {
                isCheckInFirst = false;
            }
            if (dayInfo.isCheckIn()) {
                // 记录上一次签到的日期
                checkInDate = dayInfo.getCheckInDate();
            }

            itemList.add(new DailyCheckInRewardAdapter.DayItem(dayInfo, isSelected));
        }

        // When nothing is selected, nothing can be claimed: both claim controls hide and the
        // checked-in container shows. When a day is selected, the reverse happens.
        if (tvSingle != null) {
            tvSingle.setVisibility(isCheckInFirst ? View.GONE : View.VISIBLE);
        }
        if (vDoubleContainer != null) {
            vDoubleContainer.setVisibility(isCheckInFirst ? View.GONE : View.VISIBLE);
        }
        if (vCheckedInContainer != null) {
            vCheckedInContainer.setVisibility(isCheckInFirst ? View.VISIBLE : View.GONE);
        }

        return itemList;
    }

    private void initRewardList(@NonNull RecyclerView rewardList) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        final List<DailyCheckInRewardAdapter.DayItem> items = getAdapterItemList();

        final GridLayoutManager manager = new GridLayoutManager(context, 3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The last item spans all three columns. Example: seven items fill two rows of
                // three, and position 6 (size − 1) takes a full row. In an empty list, no position
                // equals −1.
                return position == items.size() - 1 ? 3 : 1;
            }
        });
        rewardList.setLayoutManager(manager);
        rewardList.setAdapter(new DailyCheckInRewardAdapter(context, items));
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.iv_daily_check_in_close:
                EasyTracker.getInstance().trackEvent("close_checkin", null);
                // dismissAllowingStateLoss lets the dialog close even after the host has saved its
                // state.
                dismissAllowingStateLoss();
                break;
            case R.id.tv_daily_checked_in:
                dismissAllowingStateLoss();
                break;
            case R.id.tv_single_receive:  {
                EasyTracker.getInstance().trackEvent("single_checkin_bonus", null);
                // The single claim is granted immediately, with no video.
                receiveReward(false);
                dismissAllowingStateLoss();
                break;
            }
            case R.id.ll_double_receive_container: {
                EasyTracker.getInstance().trackEvent("double_checkin_bonus", null);
                PictureApi.getInstance(getContext()).trackPaintViewRewardAds(null,"daily_check_in", "main");
                Context context = getContext();
                if (context != null) {
                    EmbedSDK.reportAdRewardClick(context, "YOUR_EMBED_SCENE_ID");
                }
                // This only starts the video flow; the doubled reward is granted later, in
                // onRewardedAdClosedAndRewarded.
                onViewRewardVideoButtonClicked("daily_check_in");
                break;
            }
        }
    }

    private void receiveReward(boolean isDouble) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // These early returns leave the dialog open with nothing granted. The only early return
        // that dismisses is the one for a selected item without day info.
        if (rvReward == null) {
            return;
        }
        final RecyclerView.Adapter adapter = rvReward.getAdapter();
        if (!(adapter instanceof DailyCheckInRewardAdapter)) {
            return;
        }
        DailyCheckInRewardAdapter checkInAdapter = (DailyCheckInRewardAdapter) adapter;
        final DailyCheckInRewardAdapter.DayItem dayItem = checkInAdapter.getSelectedItem();
        if (dayItem == null) {
            return;
        }
        final LocalDailyCheckInDayInfo dayInfo = dayItem.dayInfo;
        if (dayInfo == null) {
            dismissAllowingStateLoss();
            return;
        }

        final boolean result = FinanceManager.getCheckInHelper()
                .receiveDailySignInReward(activity, dayInfo.getDay(), isDouble);
        // The received dialog below is shown whatever the result is; only clearing the selection
        // depends on it.
        if (result) {
            //领取成功后取消选中状态
            checkInAdapter.updateItemUnSelected();
        }

        final int singleCount = dayInfo.getCount();
        // Example: a day worth 5 props shows 10 after a double claim and 5 after a single one.
        final int totalCount = isDouble ? singleCount * 2 : singleCount;
        SingleReceivedDialogFragment.newInstance("daily_check_in_double", dayInfo.getPropsId(),
                DateUtils2.getPropsIconRes(dayInfo.getPropsId()), totalCount, !isDouble,
                () -> {
                    if (mAction != null) {
                        mAction.run();
                    }
                    // Posting a PictureModel on the default EventBus lets any subscriber react to
                    // the claim.
                    EventBus.getDefault().post(new PictureModel());
                }).showSafely(activity, "SingleReceivedDialogFragment");

        dismissAllowingStateLoss();
    }

    @Override
    public void onRewardedAdClosedAndRewarded() {
        EasyTracker.getInstance().trackEvent("show_ads_checkin", null);
        receiveReward(true);
    }

    @Override
    public void onRewardedVideoLoaded() {
        // do nothing
    }

    @Override
    public String getRewardedVideoPresenterStr() {
        // Returned to the base class as this dialog's rewarded-video presenter key.
        return "R_DailyCheckInReward";
    }
}
