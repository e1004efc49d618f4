/*
 * Runs a guided first coloring session over one picture. A mask fragment covers the screen while
 * the presenter loads fill data, and showData then layers the image, white-fills every area,
 * computes the view-to-source scale and shows a three-step NoviceGuideFragment. Taps are mapped
 * into source coordinates with mScale and tested against area paths through a circle intersection.
 * A hit fills and removes that area. When an index runs out of areas it leaves the palette and the
 * next one is selected, and when all are gone a "next" container animates in. The guide step index
 * survives recreation through the saved-state bundle.
 */
package com.rennonix.aldazo.main.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rennonix.aldazo.common.ui.activity.CBBaseActivity;
import com.rennonix.aldazo.main.model.Area;
import com.rennonix.aldazo.main.model.ColorFillData;
import com.rennonix.aldazo.main.model.ColorFillIndex;
import com.rennonix.aldazo.main.model.ColorFillInfo;
import com.rennonix.aldazo.main.model.SeedInfo;
import com.rennonix.aldazo.main.model.SvgDrawableInfo;
import com.rennonix.aldazo.main.ui.adapter.PaletteAdapter;
import com.rennonix.aldazo.main.ui.adapter.PaletteItemAnimator;
import com.rennonix.aldazo.main.ui.fragment.NoviceGuideFragment;
import com.rennonix.aldazo.main.ui.fragment.NoviceGuideMaskFragment;
import com.rennonix.aldazo.main.ui.presenter.NoviceGuidePresenter;
import com.rennonix.aldazo.main.ui.view.CenterLayoutManager;
import com.rennonix.aldazo.main.ui.view.zoom.ZoomImageView;

import daily.color.paint.R;

import app.challenge.VipUnlockTracker;
import app.coloring.util.PictureCache;
import app.coloring.util.VibrateHelper;
import app.view.contract.ColorFillDataLoadView;
import app.view.contract.ColorFillLoadView;
import app.main.PrefsStore;
import app.main.RemoteFlags;
import app.main.glide.DateUtils2;
import app.display.util.ViewHelper;
import app.core.ThinkLog;
import app.remoteconfig.DefaultRemoteConfigController;
import app.common.core.ui.mvp.annotation.PresenterBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Declares NoviceGuidePresenter as the presenter behind getPresenter(), which onCreate and
 * loadData rely on to start loading.
 */
@PresenterBinding(NoviceGuidePresenter.class)
public class NoviceGuideActivity
    extends CBBaseActivity< ColorFillLoadView > implements ColorFillDataLoadView
{
    public static final ThinkLog gDebug = ThinkLog.forClass( NoviceGuideActivity.class );

    /**
     * Source-image units per view pixel, set by the runnable posted in initImageFinished; it stays
     * 0 until then, so earlier taps all map to (0,0).
     */
    public float mScale;
    /**
     * Created as ("", 1, false) on a fresh start or restored from the "extra" key; its type picks
     * layered PNG plus SVG (1) or SVG alone in showData.
     */
    public ColorFillInfo mColorFillInfo;
    public ColorFillData mColorFillData;
    public SvgDrawableInfo mSvgDrawableInfo;
    /**
     * Palette entry whose areas taps may fill; it stays null until a palette click, a long press
     * or the first guide step selects one.
     */
    public ColorFillIndex mCurrentColorFillIndex;
    /**
     * Lets handleClickPaletteItemEvent call setFirstClickItem(true) on the first palette click
     * only.
     */
    public boolean mIsFirstPaletteClick;
    /**
     * Non-null once the guide is shown or found after recreation; showNoviceGuidePage and
     * getGuideFirstStep return early when it is set.
     */
    public NoviceGuideFragment mNoviceGuideFg;
    public PaletteAdapter mPaletteAdapter;
    /**
     * Runs the delayed reveal in onAllColorFillCompleted; onDestroy clears it and sets it to null.
     */
    public NoviceGuideHandler mHandler;

    //region views
    public ZoomImageView zivImageView;
    public RecyclerView rvPalette;
    /**
     * Hidden until every color is filled, then faded and slid in.
     */
    public View vNextContainer;
    //endregion

    //region constructor
    public NoviceGuideActivity()
    {
        super();

        mIsFirstPaletteClick = true;
        mHandler = new NoviceGuideHandler();
    }
    //endregion

    //region handler
    public static class NoviceGuideHandler extends Handler
    {
    }
    //endregion

    //region overrode
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        //全屏显示
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );

        // The layout must be inflated before the fragment containers and views used below can be
        // found.
        setContentView( R.layout.activity_novice_guide );

        // A null bundle means a first launch, which shows the mask; otherwise the activity
        // restores its state and rebuilds the guide from the saved step.
        if ( savedInstanceState == null )
        {
            //在FrameLayout中显示占位图
            NoviceGuideMaskFragment fg = NoviceGuideMaskFragment
                .newInstance( getColorWithResId( R.color.novice_guide_main_color ),
                              false, getColorWithResId( R.color.white ),
                              getString( R.string.wonderful_coming_soon ),
                              getColorWithResId( R.color.white ), 16,
                              R.drawable.layer_novice_guide_init_progress_bar, null );

            // The mask is tagged with its simple class name so the restore branch can look it up
            // and remove it.
            getSupportFragmentManager()
                .beginTransaction()
                .add( R.id.fl_novice_guide_mask_container, fg,
                      NoviceGuideMaskFragment.class.getSimpleName() )
                .commitAllowingStateLoss();

            //初始化数据
            mColorFillInfo = new ColorFillInfo( "", 1, false );
        } else
        {
            //删除图片占位图
            NoviceGuideMaskFragment maskFragment =
                ( NoviceGuideMaskFragment ) getSupportFragmentManager()
                    .findFragmentByTag( NoviceGuideMaskFragment.class.getSimpleName() );
            // After recreation the old mask is only removed, not shown again.
            if ( maskFragment != null )
            {
                getSupportFragmentManager()
                    .beginTransaction()
                    .remove( maskFragment )
                    .commitAllowingStateLoss();
            }

            // Keys "extra" and "key_saved_novice_guide_index" must match those written in
            // onSaveInstanceState.
            mColorFillInfo = savedInstanceState.getParcelable( "extra" );
            int guideIndex =
                savedInstanceState.getInt( "key_saved_novice_guide_index" );

            mNoviceGuideFg = ( NoviceGuideFragment ) getSupportFragmentManager()
                .findFragmentByTag( NoviceGuideFragment.class.getSimpleName() );

            // -1 means no guide fragment existed at save time. Only the steps from the saved index
            // onward are queued: 2 gives [third], 1 gives [second, third], 0 gives all three.
            // Because mNoviceGuideFg is already set here, getGuideFirstStep adds nothing.
            if ( guideIndex != -1 && mNoviceGuideFg != null )
            {
                LinkedList< NoviceGuideFragment.GuideInfo > guideInfos = new LinkedList<>();
                if ( guideIndex == 2 )
                {
                    getGuideThirdStep( guideInfos );
                }

                if ( guideIndex == 1 )
                {
                    getGuideSecondStep( guideInfos );
                    getGuideThirdStep( guideInfos );
                }

                if ( guideIndex == 0 )
                {
                    getGuideFirstStep( guideInfos );
                    getGuideSecondStep( guideInfos );
                    getGuideThirdStep( guideInfos );
                }

                // Hands the rebuilt step list back to the surviving fragment.
                mNoviceGuideFg.showGuide( guideInfos );
            }

        }

        // Passes the current fill info to the presenter before the views exist. loadData then
        // starts the load with this activity as the view, whose results arrive in showData or
        // showLoadDataErr.
        getPresenter().loadColorFill( mColorFillInfo );

        //初始化View
        initView();

        //初始化ViewData
        loadData();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if ( mHandler != null )
        {
            // Drops the pending 600 ms reveal so it cannot touch views after destroy.
            mHandler.removeCallbacksAndMessages( null );
            mHandler = null;
        }
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        // Back is consumed, so the page can only be left through the skip or start buttons.
        if ( keyCode == KeyEvent.KEYCODE_BACK )
        {
            return true;
        }

        return super.onKeyDown( keyCode, event );
    }

    @Override
    public void onPause()
    {
        // The keep-screen-on flag is held only between onResume and onPause.
        getWindow().clearFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
    }

    @Override
    public void onSaveInstanceState( Bundle outState )
    {
        super.onSaveInstanceState( outState );

        outState.putParcelable( "extra", mColorFillInfo );

        // Saves -1 when no guide fragment exists, which the restore branch treats as "do not
        // rebuild".
        int guideIndex = mNoviceGuideFg == null ? -1 : mNoviceGuideFg.getGuideIndex();
        outState.putInt( "key_saved_novice_guide_index", guideIndex );
    }
    //endregion overrode

    //region override
    @Override
    public Context getContext()
    {
        // Returns the activity itself, so the PrefsStore lookups that pass getContext() read with
        // this activity as their context.
        return this;
    }
    //endregion

    //region overrode ColorFillDataLoadView
    @Override
    public void onStartDataLoad( boolean loadAll )
    {

    }

    @Override
    public void showLoadDataErr()
    {
        // Shows a short toast when loading fails; the mask stays and no further state changes
        // here.
        Toast.makeText( this, getString( R.string.toast_load_svg_err ), Toast.LENGTH_SHORT )
             .show();
    }

    /**
     * Receives the loaded picture. It stores the drawable info and fill data, marks every area of
     * every palette index and of colorPropList as white fill, sets the drawable and then runs
     * initImageFinished.
     */
    @Override
    public void showData( SvgDrawableInfo drawableInfo,
                          BitmapDrawable bottomBitmap, ColorFillData colorFillData,
                          CopyOnWriteArrayList< Area > colorPropList, int colorPropTotal,
                          int colorPropLeft )
    {
        gDebug.debug( "total seed count ===> " + colorPropTotal );
        gDebug.debug( "total left count ==> " + colorFillData.getCurrentAreaCount() );
        gDebug.debug( "total draw list count ==> " + colorPropList.size() );

        mSvgDrawableInfo = drawableInfo;
        mColorFillData = colorFillData;

        //设置源文件类型
        zivImageView.setSourceType( mColorFillInfo.getType() );

        ViewHelper.setUp( zivImageView );

        //作画
        for ( int i = 0; i < mColorFillData.getColorIndexItemList().size(); i++ )
        {
            ColorFillIndex colorFillIndex = mColorFillData.getColorIndexItemList().get( i );
            List< Area > areaList = colorFillIndex.getAreaList();
            // Each index's area list is handed over as is; the same lists are later shrunk by
            // taps.
            zivImageView.addWhiteFill( areaList );
        }
        zivImageView.addWhiteFill( colorPropList );

        //上一层为SVG，下一层为PNG
        if ( mColorFillInfo.getType() == 1 )
        {
            // LayerDrawable draws the layers in array order, so the PNG at 0 sits below the SVG at
            // 1.
            Drawable[] layers =
                { bottomBitmap, mSvgDrawableInfo.getDrawable() };
            Drawable layerDrawable = new LayerDrawable( layers );

            // The ratio of PNG width to SVG width, for example 2048 / 1024 = 2.0, is passed as the
            // PNG matrix value.
            zivImageView.setPngMatrix(
                layers[ 0 ].getIntrinsicWidth() * 1.0f / layers[ 1 ].getIntrinsicWidth() );

            zivImageView.setImageDrawable( layerDrawable );

            gDebug.debug( "bottom png size:(" + layers[ 0 ].getIntrinsicWidth()
                + "," + layers[ 0 ].getIntrinsicHeight() + ")" );
            gDebug.debug( "svg size:(" + layers[ 1 ].getIntrinsicWidth()
                + "," + layers[ 1 ].getIntrinsicHeight() + ")" );
        } else
        {
            zivImageView.setImageDrawable( mSvgDrawableInfo.getDrawable() );
        }
        // Runs only after a drawable is set, because it posts work that reads the view's measured
        // size.
        initImageFinished();
    }
    //endregion overrode ColorFillDataLoadView

    //region private methods
    private void initView()
    {
        TextView tvSkip = findViewById( R.id.tv_novice_guide_skip );
        zivImageView = findViewById( R.id.iv_novice_guide_bitmap );
        rvPalette = findViewById( R.id.rv_novice_guide_palette );
        vNextContainer = findViewById( R.id.ll_novice_guide_next_container );
        TextView tvStart = findViewById( R.id.tv_novice_guide_start );

        //初始化布局
        CenterLayoutManager layoutManager =
            new CenterLayoutManager( this, RecyclerView.HORIZONTAL, false );
        // A horizontal, non-reversed palette strip.
        rvPalette.setLayoutManager( layoutManager );
        rvPalette.setHasFixedSize( true );
        rvPalette.setItemAnimator( new PaletteItemAnimator() );

        //初始化RecycleView
        mPaletteAdapter = new PaletteAdapter();
        // Stable ids let the palette keep item identity across the many notifyDataSetChanged calls
        // here.
        mPaletteAdapter.setHasStableIds( true );
        // Every palette click goes through handleClickPaletteItemEvent, which changes the selected
        // index.
        mPaletteAdapter.setRecyclerViewListener( this::handleClickPaletteItemEvent );
        rvPalette.setAdapter( mPaletteAdapter );

        //初始化ImageView事件
        zoomImageViewInit();

        //skip
        tvSkip.setOnClickListener( v -> finishPage() );

        // Start and skip both close the page the same way.
        tvStart.setOnClickListener( v -> finishPage() );
    }

    /**
     * Wires tap and long-press handling on the image. It returns early if initView has not yet
     * found the view.
     */
    private void zoomImageViewInit()
    {
        if ( zivImageView == null )
        {
            return;
        }

        // Base tap radius from remote config, 10 by default. It is divided by the current zoom on
        // each tap, so at zoom 2 the radius is 5 source units.
        long intervalValue = DefaultRemoteConfigController.getInstance()
                                                   .getLong( "app_RadiusIntersectionValue", 10L );

        // The field initializer has already run before onCreate, so the callback is non-null here.
        zivImageView.setImageViewCallBack( mCanvasViewCallBack );

        zivImageView.setImageSingleTapUpListener(
            new ZoomImageView.ImageSingleTapUpListener()
            {
                @Override
                public void onScale( @Nullable ScaleGestureDetector scaleGestureDetector )
                {
                }

                // A long press outside the selected color switches the selection to whichever
                // index owns the pressed area.
                @Override
                public void onLongPress( float x, float y )
                {
                    // Converts view coordinates to source coordinates: with mScale 3, a press at
                    // (100, 50) becomes (300, 150).
                    int changeX = ( int ) ( mScale * x );
                    int changeY = ( int ) ( mScale * y );

                    // Nothing happens until some color is selected.
                    if ( mCurrentColorFillIndex != null )
                    {
                        List< Area > areas = mCurrentColorFillIndex.getAreaList();
                        for ( int k = 0; k < areas.size(); k++ )
                        {
                            Area area = areas.get( k );
                            //点击在当前已选择的颜色区域之内
                            if ( isAreaHasIntersection( changeX, changeY, 3f,
                                area.getPath() ) )
                            {
                                // A press that hits the already selected color is ignored.
                                return;
                            }
                        }

                        //找不到当前已选择的颜色
                        gDebug.error( "click area is not selected!" );
                        // Indexes and areas are scanned in palette order, and the first
                        // intersecting area decides the new selection.
                        List< ColorFillIndex > indexList = mColorFillData.getColorIndexItemList();
                        for ( int i = 0; i < indexList.size(); i++ )
                        {
                            List< Area > areaList = indexList.get( i ).getAreaList();
                            for ( int j = 0; j < areaList.size(); j++ )
                            {
                                Area area = areaList.get( j );
                                //点击和其中一个区域相交，则切换到该色块
                                if ( isAreaHasIntersection( changeX, changeY, 3f,
                                    area.getPath() ) )
                                {
                                    gDebug.debug(
                                        "find long press area ==> " + indexList.get( i ).getIndex() );
                                    if ( PrefsStore.isColorFillVibrateOn( getContext() ) )
                                    {
                                        VipUnlockTracker.getInstance();
                                        VibrateHelper.vibrate( 100L );
                                    }
                                    // Palette selection, current index, fill preparation and
                                    // scroll position are all moved to the found position i so
                                    // they stay in step.
                                    mPaletteAdapter.setLastSelectPosition( i );
                                    mCurrentColorFillIndex = mColorFillData
                                        .getColorIndexItemList().get( i );
                                    zivImageView.readyFill(
                                        mCurrentColorFillIndex.getAreaList() );
                                    mPaletteAdapter.notifyDataSetChanged();
                                    rvPalette.smoothScrollToPosition( i );

                                    return;
                                }
                            }
                        }
                    }
                }

                // A tap fills one area of the selected color when it hits that area.
                @Override
                public void onSingleTapUp( float x, float y )
                {
                    if ( zivImageView == null )
                    {
                        return;
                    }

                    // Uses the same view-to-source mapping as onLongPress.
                    int changeX = ( int ) ( mScale * x );
                    int changeY = ( int ) ( mScale * y );

                    gDebug.debug( "onImageSingleTapUp: mScale ==> " + mScale );
                    gDebug.debug( "onImageSingleTapUp: changeX ==> " + changeX );
                    gDebug.debug( "onImageSingleTapUp: changeY ==> " + changeY );

                    //显示圆圈
                    if ( PrefsStore.isDebugClickCircleEnabled( NoviceGuideActivity.this ) )
                    {
                        //debug
                        zivImageView.setDebugClickPoint( changeX, changeY,
                            intervalValue );
                    }

                    // Without a selected color a tap only logs and, if enabled, draws the debug
                    // circle.
                    if ( mCurrentColorFillIndex == null )
                    {
                        return;
                    }
                    List< Area > areas = mCurrentColorFillIndex.getAreaList();
                    for ( int k = 0; k < areas.size(); k++ )
                    {
                        Area area = areas.get( k );
                        // A hit is a circle of radius intervalValue / zoom intersecting the area.
                        // When the ignore-area preference is on, the first remaining area is
                        // filled wherever the tap lands.
                        if ( isAreaHasIntersection( changeX, changeY,
                            intervalValue / zivImageView.getCurrentScaleFactor(),
                            area.getPath() ) ||
                            PrefsStore.isColorFillIgnoreArea(
                                NoviceGuideActivity.this ) )
                        {
                            //点击命中
                            SeedInfo seedInfo = DateUtils2.getSeedInfo(
                                area.getId() );
                            // An area with no seed info is left unfilled and kept in the list.
                            if ( seedInfo == null )
                            {
                                return;
                            }
                            VipUnlockTracker.getInstance().addPoint(
                                seedInfo.getX(), seedInfo.getY() );

                            zivImageView.fillPath( area,
                                mCurrentColorFillIndex.getColor() );
                            // Removing the area from the index's own list keeps it from matching
                            // again; an empty list means the whole color is done.
                            areas.remove( area );
                            if ( areas.size() == 0 )
                            {
                                onOneIndexFillCompleted();
                            }
                            return;
                        }
                    }
                    // Logs taps that hit none of the selected color's areas; nothing is filled.
                    gDebug.debug( "onImageSingleTapUp: ===> no match" );
                }

                @Override
                public void onTouchResult( boolean needShowCount )
                {
                }
            } );
    }

    /**
     * Starts the presenter load with this activity as the ColorFillDataLoadView.
     */
    private void loadData()
    {
        getPresenter().startColorFillLoad( this );
    }

    /**
     * Closes with no enter animation and a slide-out to the bottom.
     */
    private void finishPage()
    {
        finish();
        overridePendingTransition( 0, R.anim.slide_bottom_out );
    }

    /**
     * Finishes setup once a drawable is shown. It computes mScale after layout, fills the palette,
     * builds the seed map for fillText and then queues the guide.
     */
    private void initImageFinished()
    {
        gDebug.debug( "initImageFinished start ===> " );

        if ( zivImageView == null )
        {
            return;
        }
        // Posting waits for layout, so the measured width and height are available.
        zivImageView.post( () ->
        {
            int desWidth = zivImageView.getMeasuredWidth();
            int desHeight = zivImageView.getMeasuredHeight();

            // Ratios of source size to view size, for example 1000 / 500 = 2 and 2400 / 800 = 3.
            float xScale = mSvgDrawableInfo.getSrcWidth() / desWidth;
            float yScale = mSvgDrawableInfo.getSrcHeight() / desHeight;
            gDebug.debug(
                "[desWidth:" + desWidth + ",desHeight:" + desHeight + ",xScale:" + xScale +
                    ",yScale:" + yScale + "]" );

            // Keeps the larger ratio, 3 in that example, so a single factor maps both axes.
            mScale = Math.max( xScale, yScale );

        } );

        // The adapter receives the same fill data object whose lists taps later shrink.
        if ( mPaletteAdapter != null )
        {
            mPaletteAdapter.setData( this, mColorFillData );
            mPaletteAdapter.notifyDataSetChanged();
        }

        //连线记录
        VipUnlockTracker.getInstance().points.clear();
        // The map is keyed by each index number as a string and holds the seed info of its areas
        // in area order.
        HashMap< String, List< SeedInfo > > map = new HashMap<>();
        for ( ColorFillIndex info : mColorFillData.getColorIndexItemList() )
        {
            ArrayList< SeedInfo > seedList = new ArrayList<>();
            map.put( String.valueOf( info.getIndex() ), seedList );
            for ( Area area : info.getAreaList() )
            {
                SeedInfo seedInfo = DateUtils2.getSeedInfo( area.getId() );
                seedList.add( seedInfo );
            }
        }
        zivImageView.fillText( map );

        //显示新手页面
        zivImageView.post( this::showNoviceGuidePage );
    }

    /**
     * Builds and adds the three-step guide once. It is posted after the mScale runnable, so the
     * second step reads a computed scale.
     */
    private void showNoviceGuidePage()
    {
        if ( mNoviceGuideFg != null )
        {
            return;
        }

        LinkedList< NoviceGuideFragment.GuideInfo > guideInfos = new LinkedList<>();

        getGuideFirstStep( guideInfos );
        getGuideSecondStep( guideInfos );
        getGuideThirdStep( guideInfos );

        mNoviceGuideFg = NoviceGuideFragment.newInstance( guideInfos );

        // The guide is offset 10% of the screen height from the top, the same 0.1 used as
        // marginTop in getGuideSecondStep.
        mNoviceGuideFg
            .setTopOffset( ( int ) ( getResources().getDisplayMetrics().heightPixels * 0.1f ) );
        getSupportFragmentManager()
            .beginTransaction()
            .add( R.id.fl_novice_guide_container, mNoviceGuideFg,
                  NoviceGuideFragment.class.getSimpleName() )
            .commitAllowingStateLoss();
    }

    /**
     * Resets the image, locks zoom and panning, then after 600 ms reveals the next container.
     */
    private void onAllColorFillCompleted()
    {
        zivImageView.reset( true );

        zivImageView.setZoomable( false );
        zivImageView.setTranslatable( false );
        zivImageView.postInvalidate();

        mHandler.postDelayed( () ->
        {
            // Skips the reveal if the view was never found.
            if ( vNextContainer == null )
            {
                return;
            }

            vNextContainer.setVisibility( View.VISIBLE );

            // Opacity 0 to 1 and a 100 px rise, played together over 300 ms.
            ObjectAnimator alphaAnimator = ObjectAnimator
                .ofFloat( vNextContainer, "alpha",
                    0.0f, 1.0f );
            ObjectAnimator translateAnimator = ObjectAnimator
                .ofFloat( vNextContainer,
                    "translationY", 100.0f, 0.0f );

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration( 300 ).playTogether(
                alphaAnimator, translateAnimator );
            animatorSet.start();

        }, 600 );
    }

    /**
     * Runs when the selected index has no areas left. It gives feedback, removes the index and
     * moves the selection on, or ends the session when none remain.
     */
    private void onOneIndexFillCompleted()
    {
        // Vibrates for 100 ms when the vibration preference is on.
        if ( PrefsStore.isColorFillVibrateOn( getContext() ) )
        {
            VipUnlockTracker.getInstance();
            VibrateHelper.vibrate( 100L );
        }

        // Plays the sound here only when sound is on and the remote flag is off; with the flag on,
        // sound is handled in mCanvasViewCallBack.
        if ( PrefsStore.isColorFillSoundOn( getContext() ) )
        {
            if ( !RemoteFlags.isPlayColorAreaFillSound() )
            {
                VipUnlockTracker.getInstance();
                PictureCache.playSound();
            }
        }

        if ( mColorFillData == null )
        {
            return;
        }

        // Removing the finished entry shifts later palette entries down by one.
        mColorFillData.getColorIndexItemList().remove( mCurrentColorFillIndex );
        if ( mColorFillData.getColorIndexItemList().size() == 0 )
        {//涂完了
            onAllColorFillCompleted();
            return;
        }

        if ( mPaletteAdapter == null )
        {
            return;
        }
        // The old position now points at the next entry. If it was the last one it steps back:
        // with 4 entries and position 3, removal leaves 3 entries, so position 3 becomes 2. A
        // value of -1 becomes 0.
        int lastSelect = mPaletteAdapter.getLastSelectPosition();
        if ( lastSelect == mColorFillData.getColorIndexItemList().size() )
        {
            lastSelect -= 1;
        }
        if ( lastSelect == -1 )
        {
            lastSelect = 0;
        }

        mPaletteAdapter.setLastSelectPosition( lastSelect );
        // The selection, the fill preparation and the adapter refresh all follow the adjusted
        // position.
        mCurrentColorFillIndex = mColorFillData.getColorIndexItemList().get( lastSelect );
        zivImageView.readyFill( mCurrentColorFillIndex.getAreaList() );

        mPaletteAdapter.notifyDataSetChanged();
    }

    /**
     * Makes the clicked index the current color and readies its areas for filling.
     */
    private void handleClickPaletteItemEvent( ColorFillIndex colorFillIndex )
    {
        if ( mIsFirstPaletteClick )
        {
            mIsFirstPaletteClick = false;
            zivImageView.setFirstClickItem( true );
        }

        gDebug.debug( "clicked color index color:" + Integer.toHexString( colorFillIndex
            .getColor() ) );
        //记录当前选中的颜色
        mCurrentColorFillIndex = colorFillIndex;
        zivImageView.readyFill( mCurrentColorFillIndex.getAreaList() );
    }

    /**
     * Action for guide step 2. It fills the third area (list position 2) of the current color
     * exactly as a real tap would, and does nothing if fewer than three areas remain.
     */
    private void simulateUserOneTap()
    {
        if ( mCurrentColorFillIndex == null )
        {
            return;
        }
        if ( zivImageView == null )
        {
            return;
        }

        List< Area > areaList = mCurrentColorFillIndex.getAreaList();
        if ( areaList == null || areaList.size() < 3 )
        {
            return;
        }

        Area area = areaList.get( 2 );
        SeedInfo seedInfo = DateUtils2.getSeedInfo( area.getId() );
        if ( seedInfo == null )
        {
            return;
        }

        // Records the seed point just as onSingleTapUp does for a real hit.
        VipUnlockTracker.getInstance().addPoint( seedInfo.getX(), seedInfo.getY() );

        zivImageView.fillPath( area, mCurrentColorFillIndex.getColor() );

        areaList.remove( area );
        if ( areaList.size() == 0 )
        {
            onOneIndexFillCompleted();
        }
    }

    /**
     * Step 0 points at the first palette item and, when done, selects palette position 0. It adds
     * nothing if the guide already exists or the item view is not available.
     */
    private void getGuideFirstStep( @NonNull LinkedList< NoviceGuideFragment.GuideInfo >
                                        guideInfos )
    {
        if ( mNoviceGuideFg != null )
        {//已经保存了状态
            return;
        }

        if ( rvPalette == null || mPaletteAdapter == null )
        {
            return;
        }

        View firstPaletteItem = mPaletteAdapter.getViewByPosition( rvPalette, 0 );
        if ( firstPaletteItem == null )
        {
            return;
        }

        Rect rectRingMaskOne = new Rect();
        // Fills the rect with the item's visible bounds in screen coordinates.
        firstPaletteItem.getGlobalVisibleRect( rectRingMaskOne );

        // The target point is the item's center in screen coordinates.
        int targetCenterXOne = rectRingMaskOne.left + firstPaletteItem.getWidth() / 2;
        int targetCenterYOne = rectRingMaskOne.top + firstPaletteItem.getHeight() / 2;
        Point targetPointOne = new Point( targetCenterXOne, targetCenterYOne );

        // The mask rect is extended down by one item height below the item's visible top.
        rectRingMaskOne.bottom += firstPaletteItem.getHeight();

        Point tipPointTwo = new Point( -1, rectRingMaskOne.top );

        //add into list
        guideInfos.add( new NoviceGuideFragment.GuideInfo( 0, targetPointOne, tipPointTwo,
            rectRingMaskOne, () ->
            {
                if ( mColorFillData == null )
                {
                    return;
                }

                List< ColorFillIndex > indexList = mColorFillData.getColorIndexItemList();
                if ( indexList == null || indexList.isEmpty() )
                {
                    return;
                }

                // Selects position 0 in the adapter and runs the same handler as a palette click.
                mPaletteAdapter.updateSelectedPosition( 0 );
                handleClickPaletteItemEvent( indexList.get( 0 ) );

            } ) );
    }

    /**
     * Step 1 targets the third area of the first color. Its seed center is mapped from source to
     * screen, and a hit tester maps screen back to source. No step is added if data or views are
     * missing or the first color has fewer than three areas.
     */
    private void getGuideSecondStep( @NonNull LinkedList< NoviceGuideFragment.GuideInfo >
                                         guideInfos )
    {
        if ( mColorFillData == null || zivImageView == null )
        {
            return;
        }

        List< ColorFillIndex > indexList = mColorFillData.getColorIndexItemList();
        if ( indexList == null || indexList.isEmpty() )
        {
            return;
        }

        ColorFillIndex index = indexList.get( 0 );
        if ( index == null )
        {
            return;
        }

        zivImageView.syncMatrix();

        List< Area > areaList = index.getAreaList();
        if ( areaList == null || areaList.size() < 3 )
        {
            return;
        }

        // Uses the same area, position 2, that simulateUserOneTap fills when the step runs.
        SeedInfo seedInfo0 = DateUtils2.getSeedInfo( areaList.get( 2 ).getId() );

        RectF rectFTarget = new RectF();
        Area target = areaList.get( 0 );
        target.getPath().computeBounds( rectFTarget, false );

        if ( seedInfo0 == null )
        {

            return;
        }

        // Bounds and zoom are captured once, so both the ring position and the hit tester use the
        // layout at build time.
        RectF containerRectF = zivImageView.getBounds();
        float scale = zivImageView.getCurrentScaleFactor();
        float marginTop = getResources().getDisplayMetrics().heightPixels * 0.1f;
        //target ring location
        int targetCenterXTwo = ( int ) ( ( seedInfo0.getX() + seedInfo0.getLen() / 2f )
            / mScale *
            scale + containerRectF.left );
        // Y uses marginTop rather than the container's top. With seed y 600, len 40, mScale 2 and
        // zoom 1, this gives 310 px below a 10% margin.
        int targetCenterYTwo =
            ( int ) ( ( seedInfo0.getY() + seedInfo0.getLen() / 2f ) / mScale *
                scale + marginTop );
        Point targetPointTwo = new Point( targetCenterXTwo, targetCenterYTwo );

        //tip location
        final int tipCenterXTwo = -1;
        final int tipCenterYTwo = 0;
        Point tipPointTwo = new Point( tipCenterXTwo, tipCenterYTwo );

        //tip bounds
        Rect rectRingMaskTwo = new Rect();

        NoviceGuideFragment.GuideInfo guideInfo = new NoviceGuideFragment.GuideInfo( 1,
            targetPointTwo, tipPointTwo, rectRingMaskTwo, this::simulateUserOneTap );

        // Inverts the mapping: screen x 160 with left 0, zoom 1 and mScale 2 becomes source x 320.
        // The radius 3 / zoom is truncated to a whole number, so zoom 2 gives 1.
        guideInfo.hitTester = ( x, y ) ->
        {
            int changeX = ( int ) ( ( x - containerRectF.left ) / scale * mScale );
            int changeY = ( int ) ( ( y - containerRectF.top ) / scale * mScale );
            return isAreaHasIntersection( changeX, changeY,
                ( long ) ( 3f / zivImageView.getCurrentScaleFactor() ),
                areaList.get( 2 ).getPath() ) || PrefsStore
                .isColorFillIgnoreArea( this );
        };

        //add into list
        guideInfos.add( guideInfo );
    }

    /**
     * Step 2 has no target, tip, mask or action.
     */
    private void getGuideThirdStep( @NonNull LinkedList< NoviceGuideFragment.GuideInfo >
                                        guideInfos )
    {
        guideInfos.add( new NoviceGuideFragment.GuideInfo( 2, null,
            null, null, null ) );
    }

    /**
     * Refreshes the palette through updateAdapter.
     */
    private void update()
    {
        updateAdapter();
    }

    @ColorInt
    private int getColorWithResId( @ColorRes int colorResId )
    {
        return ContextCompat.getColor( this, colorResId );
    }

    /**
     * Redraws the whole palette, and does nothing when the list or its adapter is not set.
     */
    private void updateAdapter()
    {
        if ( rvPalette == null )
        {
            return;
        }

        RecyclerView.Adapter adapter = rvPalette.getAdapter();
        if ( adapter == null )
        {
            return;
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a circle at the point, intersects it with the area path using Path.op and reports a
     * hit when the result is non-empty. A radius of 0 gives an empty circle and so never hits.
     */
    private boolean isAreaHasIntersection( int changeX, int changeY, float radius,
                                           Path path )
    {
        gDebug.debug( "x = " + changeX + ", y = " + changeY + ", radius = " + radius );

        Path clickPath = new Path();
        clickPath.addCircle( changeX, changeY, radius, Path.Direction.CW );

        Path newPath = new Path();
        newPath.op( clickPath, path, Path.Op.INTERSECT );

        return !newPath.isEmpty();
    }
    //endregion

    //region listener & callbacks
    public final ZoomImageView.ImageViewCallBack mCanvasViewCallBack = state ->
    {
        // Sound on with the remote flag on leads to refreshData here, the opposite case from
        // onOneIndexFillCompleted. Every callback then refreshes the palette.
        if ( PrefsStore.isColorFillSoundOn( getContext() ) && RemoteFlags
            .isPlayColorAreaFillSound() )
        {
            VipUnlockTracker.getInstance().refreshData();
        }

        update();
    };
    //endregion
}
