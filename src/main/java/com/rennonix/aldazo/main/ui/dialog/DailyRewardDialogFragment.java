/*
 * Offers one picture, passed in as a parcelable ColorFillInfo, in a non-cancelable dialog that is
 * 75% of the screen width. The dialog shows a blurred preview of the picture's draft image. Both
 * the close icon and the watch-video button unlock the picture and post a DailyModel event.
 * Closing also shows a toast, and the watch button also opens ColorFillActivity on the picture.
 */
package com.rennonix.aldazo.main.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.rennonix.aldazo.main.model.ColorFillInfo;
import com.rennonix.aldazo.main.ui.activity.ColorFillActivity;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import daily.color.paint.R;

import app.challenge.VipUnlockTracker;
import app.model.extra.DailyModel;
import app.main.glide.DateUtils2;
import app.core.ThinkLog;
import app.tracking.EasyTracker;
import org.greenrobot.eventbus.EventBus;

import java.security.MessageDigest;

public class DailyRewardDialogFragment extends ThinkDialogFragment {
    public static final ThinkLog gDebug = ThinkLog.forClass(DailyRewardDialogFragment.class);

    public static final String KEY_COLOR_FILL_INFO  = "color_fill_info";
    /**
     * Read back from the arguments in initView, so it survives fragment recreation along with
     * them.
     */
    public ColorFillInfo mColorFillInfo;

    public static DailyRewardDialogFragment newInstance(ColorFillInfo colorFillInfo) {
        DailyRewardDialogFragment fragment = new DailyRewardDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_COLOR_FILL_INFO, colorFillInfo);
        fragment.setArguments(args);
        // Not cancelable, so back press and outside taps cannot close it; the two buttons are the
        // way out.
        fragment.setCancelable(false);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_daily_reward, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        //接受参数
        Bundle bundle = getArguments();
        if (bundle != null) {
            mColorFillInfo = bundle.getParcelable(KEY_COLOR_FILL_INFO);
        }
        // Without picture info, no click listener is set and no preview is loaded.
        if (mColorFillInfo == null) {
            return;
        }

        ImageView ivCancel = view.findViewById(R.id.iv_cancel);
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picture id is sent as the event's single parameter.
                EasyTracker.getInstance().trackEvent("daily_reward_dialog_close",
                        EasyTracker.ParameterMaps.createSingleValueMap(mColorFillInfo.getId()));
                Activity activity = getActivity();
                if (activity != null) {
                    Toast.makeText(activity,
                            activity.getString(R.string.toast_msg_daily_reward), Toast.LENGTH_SHORT).show();
                    // Closing still grants the unlock, and the dialog is dismissed whether or not
                    // an activity was attached.
                    addDailyReward(activity);
                }
                dismiss();
            }
        });

        ImageView ivPreImg = view.findViewById(R.id.iv_pre_img);

        DateUtils2.glideWith(view.getContext())
                .load(mColorFillInfo.getUrlDraft())
                .transform(new BitmapTransformation() {
                    @Override
                    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform,
                                       int outWidth, int outHeight) {
                        // Replaces the loaded bitmap with a blurred copy, passing 30 as the blur
                        // argument; the pool and target size are not used.
                        return DateUtils2.blurBitmap(toTransform, 30);
                    }
                    // Adds no bytes to the disk-cache key for this transformation.
                    @Override
                    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
                    }
                })
                .placeholder(R.drawable.ic_vector_loading)
                .into(ivPreImg);

        TextView tvWatchVideo = view.findViewById(R.id.btn_watch_video);
        tvWatchVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EasyTracker.getInstance().trackEvent("daily_reward_dialog_got",
                        EasyTracker.ParameterMaps.createSingleValueMap(mColorFillInfo.getId()));
                FragmentActivity activity = getHostActivity();
                if (activity != null) {
                    // Unlocks the picture before opening the coloring screen, so it is already
                    // unlocked when that screen starts.
                    addDailyReward(activity);
                    ColorFillActivity.start(activity, mColorFillInfo, false, "daily_top");
                }
                dismiss();
            }
        });
    }

    /**
     * Unlocks the picture by id, then posts DailyModel on the default EventBus so subscribers can
     * refresh.
     */
    private void addDailyReward(Context context) {
        // 增加奖励
        VipUnlockTracker.getInstance().unlockVipPicture(context, mColorFillInfo.getId());
        //　修改界面
        EventBus.getDefault().post(new DailyModel());
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        Activity activity = getHostActivity();
        if (dialog != null && activity != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Example: a 1080-pixel display gives an 810-pixel dialog, and the height wraps its
            // content.
            int width = (int) (metrics.widthPixels * 0.75);
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
