/*
 * Shows a preview of an unfinished coloring artwork in a dialog and lets the user continue,
 * restart, delete or cancel it. newInstance packs a ColorFillInfo and a source string into the
 * arguments. onAttach keeps the application context and onCreate reads the arguments, so both are
 * set before onCreateView starts loading. When the load completes, every indexed area and every
 * no-fill area is painted white, the image is shown, the buttons are enabled, and the no-fill
 * areas are then refilled one at a time on mHandler. Each action clears that handler before
 * leaving, so queued fills stop.
 */
package com.rennonix.aldazo.main.ui.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import com.rennonix.aldazo.main.model.Area;
import com.rennonix.aldazo.main.model.ColorFillData;
import com.rennonix.aldazo.main.model.ColorFillIndex;
import com.rennonix.aldazo.main.model.ColorFillInfo;
import com.rennonix.aldazo.main.model.SvgDrawableInfo;
import com.rennonix.aldazo.main.ui.activity.ColorFillActivity;
import com.rennonix.aldazo.main.ui.view.zoom.ZoomImageView;

import app.core.ThinkLog;
import app.tracking.EasyTracker;
import app.share.SvgLoadTask;

import daily.color.paint.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnfinishDialogFragment extends BaseProgressDialogFragment implements View.OnClickListener {

    public static final ThinkLog gDebug = ThinkLog.forClass(UnfinishDialogFragment.class);
    public static final String KEY_COLOR_FILL_INFO = "color_fill_info";
    public static final String KEY_OPEN_FROM_SOURCE = "open_from_source";

    public CardView mCardViewContainer;
    public ZoomImageView mZoomImageView;
    public ProgressBar mProgressBar;
    public ImageView mCancel;
    public RelativeLayout mRLRestart;
    public RelativeLayout mRLDelete;
    public TextView mBtnContinue;
    public ColorFillInfo mColorFillInfo;
    public SvgLoadTask mDecryptDataTask;
    public Handler mHandler = new Handler();
    public String mOpenFromSource;
    public Context mAppContext;

    public static UnfinishDialogFragment newInstance(ColorFillInfo fillInfo, @NonNull String fromSource) {
        UnfinishDialogFragment fragment = new UnfinishDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_COLOR_FILL_INFO, fillInfo);
        args.putString(KEY_OPEN_FROM_SOURCE, fromSource);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mAppContext = context.getApplicationContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        mColorFillInfo = bundle.getParcelable(KEY_COLOR_FILL_INFO);
        // If the source key is missing, the value falls back to "unknown".
        mOpenFromSource = bundle.getString(KEY_OPEN_FROM_SOURCE, "unknown");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_fragment_unfinish, null);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Needs mAppContext from onAttach and mColorFillInfo from onCreate, because the load starts at
     * the end of this method.
     */
    private void initView(View rootView) {
        mCardViewContainer = rootView.findViewById(R.id.cv_unfinish_container);
        mZoomImageView = rootView.findViewById(R.id.iv_unfinish_image);
        mProgressBar = rootView.findViewById(R.id.pb_image_load);
        mBtnContinue = rootView.findViewById(R.id.btn_continue);
        mRLRestart = rootView.findViewById(R.id.rl_restart);
        mRLDelete = rootView.findViewById(R.id.rl_delete);
        mCancel = rootView.findViewById(R.id.iv_cancel);

        //设置监听器
        mBtnContinue.setOnClickListener(this);
        mRLRestart.setOnClickListener(this);
        mRLDelete.setOnClickListener(this);
        mCancel.setOnClickListener(this);

        //初始化组件状态
        mBtnContinue.setEnabled(false);
        mRLRestart.setEnabled(false);
        mRLDelete.setEnabled(false);
        mZoomImageView.setZoomable(false);
        mZoomImageView.setTranslatable(false);
        mCardViewContainer.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);

        loadLocalData(mAppContext, mColorFillInfo.getId(), mColorFillInfo.getType());
    }

    @Override
    public void onLoadDataStart() {

    }

    @Override
    public void onLoadDataComplete(boolean shareResourceTooComplex, SvgDrawableInfo svgDrawableInfo, BitmapDrawable pngDrawable, ColorFillData colorFillData,
                                      CopyOnWriteArrayList<Area> dontFillArea, int width, int height) {
        mZoomImageView.setSourceType(mColorFillInfo.getType());
        // Whitens every area of every color index, and then the no-fill areas, so the preview
        // starts blank before any progress is replayed.
        for (ColorFillIndex colorFillIndex : colorFillData.getColorIndexItemList()) {
            List<Area> areaList = colorFillIndex.getAreaList();
            mZoomImageView.addWhiteFill(areaList);
        }
        mZoomImageView.addWhiteFill(dontFillArea);

        // type 1 draws the PNG layer under the SVG layer
        if(mColorFillInfo.getType()==1){
            Drawable layerDrawables[] = new Drawable[2];
            layerDrawables[0] = pngDrawable;
            layerDrawables[1] = svgDrawableInfo.getDrawable();
            LayerDrawable layerDrawable = new LayerDrawable(layerDrawables);
            // The 1.0f factor forces float division. For example, a 2048 px PNG over a 1024 px SVG
            // gives 2.0. Plain int division of 1000 by 1024 would give 0.
            mZoomImageView.setPngMatrix(1.0f * layerDrawables[0].getIntrinsicWidth() / layerDrawables[1].getIntrinsicWidth());
            mZoomImageView.setImageDrawable(layerDrawable);
        }else{
            mZoomImageView.setImageDrawable(svgDrawableInfo.getDrawable());
        }
        mCardViewContainer.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);

        mBtnContinue.setEnabled(true);
        mRLRestart.setEnabled(true);
        mRLDelete.setEnabled(true);

        // 播放填色进度
        if(dontFillArea != null && dontFillArea.size() > 0){
            playDrawProgress(dontFillArea);
        }
    }

    @Override
    public void onLoadDataErr() {
        FragmentActivity activity = getHostActivity();
        if(activity != null){
            Toast.makeText(activity, activity.getString(R.string.toast_load_svg_err), Toast.LENGTH_SHORT).show();
            EasyTracker.getInstance().trackEvent("err_load_unfinish_fr", EasyTracker.ParameterMaps.createSingleValueMap(mColorFillInfo.getId()));
        }
    }

    /**
     * Each area is posted 100*i ms after the call, so area 0 fills at once, area 5 at 500 ms, and
     * 30 areas finish at 2.9 s. All posts go through mHandler, so removeCallbacksAndMessages(null)
     * cancels any that have not run yet.
     */
    private void playDrawProgress(List<Area> fillRecord){
        if(fillRecord == null){
            return;
        }
        gDebug.debug("===> playDrawProgress fill record size = " + fillRecord.size());
        for (int i = 0; i < fillRecord.size(); i++) {
            // The area is captured per iteration, so each Runnable fills its own area.
            Area area = fillRecord.get(i);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mZoomImageView.autoFillPath(area);
                }
            },100*i);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_continue: {
                continueEvent();
            }
            break;

            case R.id.iv_cancel: {
                cancelEvent();
            }
            break;

            case R.id.rl_delete: {
                deleteEvent();
            }
            break;

            case R.id.rl_restart: {
                restartEvent();
            }
            break;
        }
    }

    /**
     * Clearing mHandler first stops queued autoFillPath calls. The editor opens and the dialog is
     * dismissed only when a host activity is present.
     */
    private void continueEvent(){
        mHandler.removeCallbacksAndMessages(null);
        EasyTracker.getInstance().trackEvent("un_fr_continue", null);
        FragmentActivity activity = getHostActivity();
        if(activity != null){
            ColorFillActivity.start(activity, mColorFillInfo, false, mOpenFromSource);
            dismissSafely(activity);
        }
    }

    private void restartEvent(){
        mHandler.removeCallbacksAndMessages(null);
        EasyTracker.getInstance().trackEvent("un_fr_restart", null);
        // Opens the restart confirmation with the same info and source, then dismisses this
        // dialog.
        RestartDialogFragment.newInstance(mColorFillInfo.getId(), mColorFillInfo, false, mOpenFromSource)
                .showSafely(getHostActivity(), "RestartDialogFragment");
        dismissSafely(getHostActivity());
    }

    private void deleteEvent(){
        mHandler.removeCallbacksAndMessages(null);
        EasyTracker.getInstance().trackEvent("un_fr_delete", null);
        // Hands deletion to DeleteDialogFragment by id and closes this preview.
        DeleteDialogFragment.newInstance(mColorFillInfo.getId(),false).showSafely(getHostActivity(), "DeleteDialogFragment");
        dismissSafely(getHostActivity());
    }

    private void cancelEvent(){
        mHandler.removeCallbacksAndMessages(null);
        dismissSafely(getHostActivity());
    }
}
