/*
 * Grants the user tip props from a dialog, either a base amount or a doubled amount after a
 * rewarded video. The click handlers set up in initView either credit 2 tips through
 * receiveReward(false) or start the video flow through onDoubleBonusClick. The base class calls
 * onRewardedAdClosedAndRewarded after a finished video, and that credits 4. Each credit is
 * reported to EmbedSDK and committed through UserAssetsManager, then a confirmation dialog opens
 * and this one is dismissed. Cancelling by back press or outside touch credits 2 tips with only a
 * toast.
 */
package com.rennonix.aldazo.main.ui.dialog;

import org.greenrobot.eventbus.EventBus;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.rennonix.aldazo.main.business.feature.UserAssetsManager;

import daily.color.paint.R;

import app.main.DialogUtils;
import app.net.colorapi.PictureApi;
import app.model.extra.PictureModel;
import app.main.glide.DateUtils2;
import app.remoteconfig.DefaultRemoteConfigController;
import app.remoteconfig.RemoteConfigBase;
import app.tracking.EasyTracker;

import we.studio.embed.EmbedSDK;

public class AddPointDialogFragment extends BaseRewardedDialogFragment {

    /**
     * Credits 2 tips on the cancel path. Unlike receiveReward, it shows a toast instead of the
     * confirmation dialog and posts no event.
     */
    private void addPoint(@NonNull Context context) {
        EmbedSDK.reportResourceRequired(context, "tip", 2.0, "add_point");
        UserAssetsManager.getInstance().increasePropsCountWithCommit(context, "tip", 2);
        Toast.makeText(context, context.getString(R.string.toast_point_add_success), Toast.LENGTH_SHORT).show();
    }

    private void initView(@NonNull View rootView) {
        final ImageView ivCancel = rootView.findViewById(R.id.iv_cancel);
        AppCompatTextView tvSingleReceive = rootView.findViewById(R.id.tv_single_receive);
        View llDoubleReceiveContainer = rootView.findViewById(R.id.ll_double_receive_container);
        View btnSingleReceive = rootView.findViewById(R.id.btn_single_receive);

        // The close icon still credits the single reward. It is tracked under the same event as
        // the two single-receive buttons, so tracking cannot tell the three apart.
        ivCancel.setOnClickListener(v -> {
            EasyTracker.getInstance().trackEvent("push_add_point_single_bonus", null);
            receiveReward(false);
            dismissAllowingStateLoss();
        });

        btnSingleReceive.setOnClickListener(v -> {
            EasyTracker.getInstance().trackEvent("push_add_point_single_bonus", null);
            receiveReward(false);
            dismissAllowingStateLoss();
        });

        llDoubleReceiveContainer.setOnClickListener(this::onDoubleBonusClick);

        tvSingleReceive.setOnClickListener(v -> {
            EasyTracker.getInstance().trackEvent("push_add_point_single_bonus", null);
            receiveReward(false);
            dismissAllowingStateLoss();
        });

        // The remote flag picks the layout, with true passed as the default. When it is yes, the
        // double-reward container and a small single-receive text are shown and the plain button
        // is hidden. When it is no, only the plain button shows, so no video can be started here.
        RemoteConfigBase configBase = DefaultRemoteConfigController.getInstance();
        final boolean result = configBase.getBooleanWithYesOrNo(configBase.createKey("app_ShowAdsOnPushAddPoints"), true);

        if (result) {
            btnSingleReceive.setVisibility(View.GONE);
            llDoubleReceiveContainer.setVisibility(View.VISIBLE);
            tvSingleReceive.setVisibility(View.VISIBLE);
        } else {
            btnSingleReceive.setVisibility(View.VISIBLE);
            llDoubleReceiveContainer.setVisibility(View.GONE);
            tvSingleReceive.setVisibility(View.GONE);
        }
    }

    @NonNull
    public static AddPointDialogFragment newInstance() {
        return new AddPointDialogFragment();
    }

    /**
     * Credits 4 tips when shouldDouble is true, else 2, and does nothing once the fragment is
     * detached. The confirmation dialog is shown on the activity, so it outlives the
     * dismissAllowingStateLoss that follows. Its callback posts a new PictureModel on the default
     * EventBus.
     */
    private void receiveReward(boolean shouldDouble) {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        final int amount = shouldDouble ? 4 : 2;
        EmbedSDK.reportResourceRequired(activity, "tip", amount, "add_point");
        UserAssetsManager.getInstance().increasePropsCountWithCommit(activity, "tip", amount);

        final SingleReceivedDialogFragment dialogFragment = SingleReceivedDialogFragment.newInstance("add_point_double", "tip", DateUtils2.getPropsIcon("tip"), amount, () -> {
            EventBus.getDefault().post(new PictureModel());
        });
        DialogUtils.showDialog(activity, dialogFragment, "SingleReceivedDialogFragment");
        dismissAllowingStateLoss();
    }

    /**
     * 观看广告按钮点击事件
     *
     * @param view 点击的布局
     */
    public void onDoubleBonusClick(View view) {
        // Only tracks and reports the click, then hands off to the base class. The doubled reward
        // arrives later through onRewardedAdClosedAndRewarded.
        EasyTracker.getInstance().trackEvent("push_add_point_double_bonus", null);
        PictureApi.getInstance(getContext()).trackPaintViewRewardAds(null, "add_point", "main");
        final Context context = getContext();
        if (context != null) {
            EmbedSDK.reportAdRewardClick(context, "YOUR_AD_SCENE_ID");
        }
        onViewRewardVideoButtonClicked("add_point");
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);

        final FragmentActivity activity = getHostActivity();
        if (activity != null) {
            // Cancelling still grants the base 2 tips.
            addPoint(activity);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final Context context = getContext();
        if (context != null) {
            EmbedSDK.reportAdSceneShow(context, "YOUR_AD_SCENE_ID");
        }
        final View rootView = inflater.inflate(R.layout.dialog_fragment_add_point, container, false);

        initView(rootView);
        return rootView;
    }

    @Override
    public String getRewardedVideoPresenterStr() {
        // The presenter name that the base class passes to RewardedVideoHelper in onCreate.
        return "R_ColorFillPropsReward";
    }

    @Override
    public void onRewardedAdClosedAndRewarded() {
        EasyTracker.getInstance().trackEvent("push_add_point_show_ads", null);

        // Reached through the base class callback after a completed video, and grants the doubled
        // amount of 4.
        receiveReward(true);
    }

    @Override
    public void onRewardedVideoLoaded() {

    }

    @Override
    public void onStart() {
        super.onStart();

        final Dialog dialog = getDialog();
        final Activity activity = getHostActivity();
        if (activity == null || dialog == null) {
            return;
        }

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        final Window window = dialog.getWindow();
        if (window != null) {
            // Width is 75 percent of the screen width, for example 1080 px gives 810 px; height
            // wraps the content.
            window.setLayout((int) (dm.widthPixels * 0.75f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
