/*
 * Driven by ColorFillPresenter: onCreate starts the load, and the presenter reports back through
 * the ColorFillDataView methods, first with download progress and finally with showData, which
 * sets up the picture, palette and seed labels. After that, taps come in through the ZoomImageView
 * listeners and reach fillArea. fillArea moves areas from the selected palette entry into
 * mFilledAreas. An entry is removed once it is empty, and removing the last one runs
 * onAllColorFillCompleted. Progress is written by SaveDrawInfoTask on the serial AsyncTask
 * executor, debounced through mAutoSaveRunnable. A bound MusicPlayService and EventBus updates of
 * the props run alongside.
 */
package com.rennonix.aldazo.main.ui.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Pair;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.rennonix.aldazo.ads.MainRewardedVideoActivity;
import com.rennonix.aldazo.main.business.feature.UserAssetsManager;
import com.rennonix.aldazo.main.business.feature.honor.HonorManager;
import com.rennonix.aldazo.main.business.feature.honor.bean.PictureHonorTaskAction;
import com.rennonix.aldazo.main.model.Area;
import com.rennonix.aldazo.main.model.ColorFillData;
import com.rennonix.aldazo.main.model.ColorFillIndex;
import com.rennonix.aldazo.main.model.ColorFillInfo;
import com.rennonix.aldazo.main.model.LocalGreetingCardItemInfo;
import com.rennonix.aldazo.main.model.MusicItemInfo;
import com.rennonix.aldazo.main.model.PicDrawInfo;
import com.rennonix.aldazo.main.model.SeedInfo;
import com.rennonix.aldazo.main.model.SvgDrawableInfo;
import com.rennonix.aldazo.main.service.MusicPlayService;
import com.rennonix.aldazo.main.ui.adapter.PaletteAdapter;
import com.rennonix.aldazo.main.ui.adapter.PaletteItemAnimator;
import com.rennonix.aldazo.main.ui.dialog.AddPointDialogFragment;
import com.rennonix.aldazo.main.ui.dialog.FinishArtShowDialogFragment;
import com.rennonix.aldazo.main.ui.dialog.MusicLibraryDialogFragment;
import com.rennonix.aldazo.main.ui.fragment.NoviceGuideFragment;
import com.rennonix.aldazo.main.ui.fragment.NoviceVideoFragment;
import com.rennonix.aldazo.main.ui.presenter.ColorFillPresenter;
import com.rennonix.aldazo.main.ui.view.CenterLayoutManager;
import com.rennonix.aldazo.main.ui.view.zoom.ZoomImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import daily.color.paint.R;

import app.challenge.GreetingCardController;
import app.challenge.MusicRepository;
import app.challenge.VipUnlockTracker;
import app.challenge.ui.ColorFillEntryAnimationListener;
import app.challenge.ui.FillColorFilter;
import app.challenge.ui.ThumbnailSaver;
import app.coloring.util.CacheFiles;
import app.coloring.util.PictureCache;
import app.coloring.util.PropsCountAnimatorListener;
import app.coloring.util.VibrateHelper;
import app.common.core.ui.mvp.annotation.PresenterBinding;
import app.core.ThinkLog;
import app.display.util.ViewHelper;
import app.drawinfo.PicDrawInfoDao;
import app.main.PrefsStore;
import app.main.RemoteFlags;
import app.main.UserProfilePrefs;
import app.main.glide.DateUtils2;
import app.model.extra.DailyModel;
import app.model.extra.PictureModel;
import app.net.colorapi.ColorApiClient;
import app.net.colorapi.PaintTrackRequest;
import app.net.colorapi.ToolTrackRequest;
import app.remoteconfig.DefaultRemoteConfigController;
import app.view.contract.ColorFillDataView;
import app.view.contract.ColorFillView;

import e.f.a.c_2;
import e.f.a.d_2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The colouring screen: loads a picture (downloading its files when needed), shows it with its
 * numbered areas and palette, fills the areas the user taps with the selected colour, offers the
 * hint and paint-bucket tools, saves the progress (pic_draw_info and files/progress/&lt;id&gt;) and,
 * when every area is filled, shows the result dialog.
 */
@PresenterBinding(ColorFillPresenter.class)
public class ColorFillActivity extends MainRewardedVideoActivity<ColorFillView> implements ColorFillDataView,
        MusicLibraryDialogFragment.MusicLibraryListener {
    /**
     * Logger of this screen, which hides the base class's gDebug. SaveDrawInfoTask logs through it
     * too.
     */
    public static final ThinkLog gDebug = ThinkLog.forClass(ColorFillActivity.class);

    public static final String KEY_COLOR_FILL_INFO = "color_fill_info";
    public static final String KEY_OPEN_FROM = "open_from";

    /**
     * The id of the latest progress save; a thumbnail rendered by an older save is not kept.
     */
    public static volatile String gLastSelectedTaskId = "";

    /**
     * Progress is saved this long after the last fill, and at once when the screen is left.
     */
    public static final long AUTO_SAVE_DELAY_MILLIS = 2000L;

    /**
     * The picture being coloured, read from the intent. onCreate finishes the screen when it or
     * its id is missing, so later code uses it without checks.
     */
    public ColorFillInfo mColorFillInfo;
    public String mOpenFrom;
    /**
     * The palette entries still to fill. Filled areas are taken out of their entry, and finished
     * entries out of the list, so it empties as the picture completes.
     */
    public ColorFillData mColorFillData;
    public SvgDrawableInfo mSvgDrawableInfo;
    /**
     * The selected palette entry. It is null before a colour is chosen and after the last colour
     * is finished.
     */
    public ColorFillIndex mCurrentColorFillIndex;
    public PaletteAdapter mPaletteAdapter;
    /**
     * Every area already filled, saved or not.
     */
    public final CopyOnWriteArrayList<Area> mFilledAreas = new CopyOnWriteArrayList<>();
    /**
     * Colour and area count of every palette entry as loaded, before filled areas were taken out.
     */
    public final List<Pair<Integer, Integer>> mOriginalColors = new ArrayList<>();
    /**
     * Count of every area of the picture, filled or not, and the denominator of the progress
     * percent.
     */
    public int mTotalAreaCount;
    /**
     * View pixels to picture units, set once the picture is laid out.
     */
    public float mScale;
    /**
     * Set by every fill and cleared by every save, so onPause writes only when something changed.
     */
    public boolean mHasUnsavedFill;
    /**
     * Once true, taps, tools and autosaves stop. It is set when the last colour finishes or when
     * an already finished picture is opened.
     */
    public boolean mIsCompleted;
    /**
     * Created with the activity on the main thread, so the autosave runs there.
     */
    public final Handler mHandler = new Handler();
    /**
     * Saves without the result dialog. Each fill posts it again after removing the pending one, so
     * a burst of fills ends in one save two seconds after the last fill.
     */
    public final Runnable mAutoSaveRunnable = () -> saveDrawInfo(false);
    /**
     * The background music service, bound while the screen exists; null until it connects.
     */
    public MusicPlayService.MusicBinder mMusicBinder;
    /**
     * Whether bindService succeeded, so onDestroy unbinds only a real binding.
     */
    public boolean mMusicBound;
    public final ServiceConnection mMusicConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only this service's binder is accepted. Anything else leaves mMusicBinder null.
            if (service instanceof MusicPlayService.MusicBinder) {
                mMusicBinder = (MusicPlayService.MusicBinder) service;
                // If the user left the music on, it starts as soon as the service connects.
                if (PrefsStore.isColorFillMusicOn(ColorFillActivity.this)) {
                    onPlayMusic(true);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared when the service goes away, so later calls stop reaching a dead binder.
            mMusicBinder = null;
        }
    };

    //region views
    public ZoomImageView zivImageView;
    public RecyclerView rvPalette;
    public ProgressBar pbProgress;
    public TextView tvProgress;
    public View vBottomContainer;
    public View vLoading;
    public ProgressBar pbLoading;
    public ImageView ivMusic;
    public View vTip;
    public ImageView ivTip;
    public TextView tvTipCount;
    public View vBucket;
    public ImageView ivBucket;
    public TextView tvBucketCount;
    //endregion

    public static void start(Context context, ColorFillInfo colorFillInfo) {
        // A context that is not an activity needs a new task. The source defaults to "unknown".
        start(context, colorFillInfo, !(context instanceof Activity), "unknown");
    }

    /**
     * @param newTask  starts the screen in a new task, for a context that is not an activity
     * @param openFrom where the picture was opened, sent with the paint and tool tracking
     */
    public static void start(Context context, ColorFillInfo colorFillInfo, boolean newTask, String openFrom) {
        Intent intent = new Intent(context, ColorFillActivity.class);
        // ColorFillInfo travels as a Parcelable and is read back with getParcelableExtra.
        intent.putExtra(KEY_COLOR_FILL_INFO, colorFillInfo);
        intent.putExtra(KEY_OPEN_FROM, openFrom);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_fill);

        mColorFillInfo = getIntent().getParcelableExtra(KEY_COLOR_FILL_INFO);
        mOpenFrom = getIntent().getStringExtra(KEY_OPEN_FROM);
        // A missing source becomes "unknown", so tracking never sends null.
        if (mOpenFrom == null) {
            mOpenFrom = "unknown";
        }
        // Without a picture id nothing can be loaded or saved, so the screen closes before
        // registering anything. The checks in onDestroy cope with that.
        if (mColorFillInfo == null || mColorFillInfo.getId() == null) {
            gDebug.error("no picture to colour");
            finish();
            return;
        }
        // Records that the colouring page has been opened at least once.
        PrefsStore.prefs.setBoolean(this, "opened_color_fill_page", true);
        // Registers for the PictureModel events handled by onEvent.
        EventBus.getDefault().register(this);
        // BIND_AUTO_CREATE creates the service if it is not running. Playback starts later, in
        // onServiceConnected.
        mMusicBound = bindService(new Intent(this, MusicPlayService.class), mMusicConnection, BIND_AUTO_CREATE);

        // The views must exist before updatePropsCount writes the counts and before the presenter
        // calls back.
        initView();
        updatePropsCount();

        // The presenter first shows the picture, then starts the load whose results return through
        // the ColorFillDataView methods.
        getPresenter().showColorFill(mColorFillInfo);
        getPresenter().startColorFill(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the music only when the service is connected and the user left it on.
        if (mMusicBinder != null && PrefsStore.isColorFillMusicOn(this)) {
            onPlayMusic(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMusicBinder != null) {
            // The music stops whenever the screen is not in front.
            mMusicBinder.pausePlayback();
        }
        // Unsaved fills are written when the screen is left. A finished picture was already saved
        // by onAllColorFillCompleted.
        if (mHasUnsavedFill && !mIsCompleted) {
            saveDrawInfo(false);
        }
    }

    @Override
    public void onDestroy() {
        // Drops a pending autosave, so it cannot run on a destroyed screen.
        mHandler.removeCallbacksAndMessages(null);
        // isRegistered covers the early finish in onCreate, where registration never happened.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mMusicBound) {
            unbindService(mMusicConnection);
            mMusicBound = false;
        }
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * The rewarded-video placement that this screen uses for unlocks.
     */
    @Override
    public String getRewardedVideoPresenterStr() {
        return "R_UnlockVipReward";
    }

    @Override
    public void onRewardedVideoLoaded() {
    }

    //region ColorFillDataView
    @Override
    public void onDownloadStart() {
        if (pbLoading != null) {
            // The loading bar switches from indeterminate to a 0 to 100 bar once the download
            // starts.
            pbLoading.setIndeterminate(false);
            pbLoading.setProgress(0);
        }
    }

    @Override
    public void showDownloadProgress(float progress) {
        if (pbLoading != null) {
            // progress is a fraction. For example, 0.375 shows as 37.
            pbLoading.setProgress((int) (progress * 100));
        }
    }

    @Override
    public void showDownloadFailed() {
        // A picture that cannot be fetched closes the screen after a toast, as does unparseable
        // data below.
        Toast.makeText(this, getString(R.string.failed_to_get_picture), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void showLoadDataErr() {
        Toast.makeText(this, getString(R.string.toast_load_svg_err), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onStartDataLoad(boolean start) {
        // The loading view covers the screen until showData hides it. The start flag is not read.
        if (vLoading != null) {
            vLoading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called on the loading thread with every palette entry still complete.
     */
    @Override
    public void getOriginalColorFillData(@NonNull ColorFillData colorFillData) {
        // The copy is built outside the lock and swapped in under it, so getMoreColors never sees
        // a half-filled list.
        List<Pair<Integer, Integer>> colors = new ArrayList<>();
        for (ColorFillIndex index : colorFillData.getColorIndexItemList()) {
            // For example, a colour with 12 areas gives (color, 12). getMoreColors ranks the
            // colours by this count.
            colors.add(new Pair<>(index.getColor(), index.getAreaList().size()));
        }
        synchronized (mOriginalColors) {
            mOriginalColors.clear();
            mOriginalColors.addAll(colors);
        }
    }

    @Override
    public void showData(SvgDrawableInfo data, BitmapDrawable background, ColorFillData colorFillData,
                         CopyOnWriteArrayList<Area> areaList, int totalAreaCount, int lastSelectedColor) {
        mSvgDrawableInfo = data;
        mColorFillData = colorFillData;
        mTotalAreaCount = totalAreaCount;
        // areaList holds the areas that were saved as filled. They replace any earlier set.
        mFilledAreas.clear();
        mFilledAreas.addAll(areaList);

        zivImageView.setSourceType(mColorFillInfo.getType());
        ViewHelper.setUp(zivImageView);
        // Every area still to fill is first drawn white.
        for (ColorFillIndex colorFillIndex : mColorFillData.getColorIndexItemList()) {
            zivImageView.addWhiteFill(colorFillIndex.getAreaList());
        }
        // The saved fills are painted back, so the picture resumes where it was left.
        for (Area area : mFilledAreas) {
            zivImageView.autoFillPath(area);
        }

        // the SVG above the bottom picture
        if (mColorFillInfo.getType() == 1) {
            // Type 1 layers the SVG over a bitmap background. setPngMatrix gets the ratio of the
            // two widths; for example, a 2048-wide background over a 1024-wide SVG gives 2.0.
            Drawable[] layers = {background, mSvgDrawableInfo.getDrawable()};
            zivImageView.setPngMatrix(layers[0].getIntrinsicWidth() * 1.0f / layers[1].getIntrinsicWidth());
            zivImageView.setImageDrawable(new LayerDrawable(layers));
        } else {
            zivImageView.setImageDrawable(mSvgDrawableInfo.getDrawable());
        }
        // The loading cover is removed once the picture is set.
        vLoading.setVisibility(View.GONE);

        // The measured size is known only after layout, so mScale is set in a posted runnable.
        // Until then mScale is 0, and every tap maps to (0, 0).
        zivImageView.post(() -> {
            float xScale = mSvgDrawableInfo.getSrcWidth() / zivImageView.getMeasuredWidth();
            float yScale = mSvgDrawableInfo.getSrcHeight() / zivImageView.getMeasuredHeight();
            // The larger ratio is taken. For example, a 1200x800 picture in a 600x800 view gives
            // max(2, 1) = 2 picture units per view pixel.
            mScale = Math.max(xScale, yScale);
        });

        mPaletteAdapter.setData(this, mColorFillData);
        // Seed labels are keyed by the palette entry's index as a string, with one SeedInfo per
        // unfilled area of that entry.
        HashMap<String, List<SeedInfo>> map = new HashMap<>();
        for (ColorFillIndex info : mColorFillData.getColorIndexItemList()) {
            List<SeedInfo> seedList = new ArrayList<>();
            map.put(String.valueOf(info.getIndex()), seedList);
            for (Area area : info.getAreaList()) {
                // getSeedInfo reads the label spot from the area's id. Filled areas are in no list
                // here, so they get no number.
                seedList.add(DateUtils2.getSeedInfo(area.getId()));
            }
        }
        zivImageView.fillText(map);
        // Progress is shown before the open report, so both use the restored count.
        updateProgress();
        sendPaintTrack("open");

        // Saved fills have already been taken out of the palette, so an empty list means every
        // area was restored as filled. The screen then locks at once and skips the colour
        // selection and the bar animation.
        if (mColorFillData.getColorIndexItemList().isEmpty()) {
            // finished before: its result shows as for a finished item, with no reward again
            mIsCompleted = true;
            showFinishDialog(FinishArtShowDialogFragment.SOURCE_FROM_FINISHED_ITEM);
            return;
        }
        // The entry with the last used colour is selected again. If none matches, the first entry
        // is selected.
        int position = 0;
        List<ColorFillIndex> indexList = mColorFillData.getColorIndexItemList();
        for (int i = 0; i < indexList.size(); i++) {
            if (indexList.get(i).getColor() == lastSelectedColor) {
                position = i;
                break;
            }
        }
        selectPalettePosition(position);

        // The bottom bar slides up over 300 ms from one full bar height below its place.
        ObjectAnimator entryAnimator = ObjectAnimator.ofFloat(vBottomContainer, "translationY",
                vBottomContainer.getHeight(), 0f);
        entryAnimator.setDuration(300);
        entryAnimator.addListener(new ColorFillEntryAnimationListener(this, vBottomContainer));
        entryAnimator.start();
    }
    //endregion

    /**
     * Shows the music button where remote config asks for it; it opens the music library.
     */
    public void showBottomMusicController() {
        // The button stays hidden unless its view exists and remote config enables it. Its
        // selected state mirrors the saved music switch.
        if (ivMusic == null || !RemoteFlags.isShowBottomMusicButton()) {
            return;
        }
        ivMusic.setVisibility(View.VISIBLE);
        ivMusic.setSelected(PrefsStore.isColorFillMusicOn(this));
    }

    //region MusicLibraryListener
    @Override
    public boolean onSwitchMusic(@NonNull String id, @Nullable String filePath, @Nullable String name) {
        // Returns false while the service is unbound, so the library can tell that the switch
        // failed.
        return mMusicBinder != null && mMusicBinder.getService().playSource(id, filePath, name);
    }

    /**
     * Saves the music switch; on, the prepared track goes on, or a random track of the list starts.
     */
    @Override
    public void onPlayMusic(boolean play) {
        // The switch is saved first, even while the service is unbound, so onServiceConnected and
        // onResume can apply it later.
        PrefsStore.prefs.setBoolean(this, "color_fill_music_state", play);
        if (ivMusic != null) {
            ivMusic.setSelected(play);
        }
        if (mMusicBinder == null) {
            return;
        }
        if (!play) {
            mMusicBinder.pausePlayback();
            return;
        }
        MusicPlayService service = mMusicBinder.getService();
        // A prepared player resumes the current track. Otherwise a random track of the library
        // starts, and an empty library leaves it silent.
        if (service.prepared) {
            service.player.start();
        } else {
            List<MusicItemInfo> musicList = MusicRepository.getInstance().loadMusicList(this);
            if (!musicList.isEmpty()) {
                service.playRandomTrack(musicList);
            }
        }
    }

    @Override
    public void onSwitchPlayMode(int mode) {
        // The mode is saved even while unbound. A bound service applies it at once.
        PrefsStore.prefs.setInt(this, "music_play_mode", mode);
        if (mMusicBinder != null) {
            mMusicBinder.getService().applyPlayMode(mode);
        }
    }
    //endregion

    /**
     * The first-time guide over the picture: pick the first colour, fill one of its areas, done.
     */
    public void showNoviceGuidePage() {
        // The guide needs loaded data with at least one colour left, and a finishing screen skips
        // it.
        if (mColorFillData == null || mColorFillData.getColorIndexItemList().isEmpty() || isFinishing()) {
            return;
        }
        LinkedList<NoviceGuideFragment.GuideInfo> guideInfos = new LinkedList<>();

        // Step 0 points at the first palette item. The step is left out when the item is not laid
        // out.
        View firstPaletteItem = mPaletteAdapter.getViewByPosition(rvPalette, 0);
        if (firstPaletteItem != null) {
            Rect itemRect = new Rect();
            firstPaletteItem.getGlobalVisibleRect(itemRect);
            Point itemCenter = new Point(itemRect.centerX(), itemRect.centerY());
            // The step's action selects colour 0. Its highlight is the item's on-screen rect, and
            // the second Point sits at the item's top edge.
            guideInfos.add(new NoviceGuideFragment.GuideInfo(0, itemCenter, new Point(-1, itemRect.top),
                    new Rect(itemRect), () -> selectPalettePosition(0)));
        }

        List<Area> firstAreas = mColorFillData.getColorIndexItemList().get(0).getAreaList();
        SeedInfo seedInfo = firstAreas.isEmpty() ? null : DateUtils2.getSeedInfo(firstAreas.get(0).getId());
        // Step 1 needs a seed for the first area and a known mScale, that is, a laid-out picture.
        // Otherwise the guide goes straight to its last step.
        if (seedInfo != null && mScale > 0) {
            final Area target = firstAreas.get(0);
            // The guide point is the centre of the seed square. For example, seed (100, 40, 20)
            // gives (110, 50) in picture units, which toViewPoint then maps into the guide
            // container.
            float[] point = {seedInfo.getX() + seedInfo.getLen() / 2f, seedInfo.getY() + seedInfo.getLen() / 2f};
            toViewPoint(point);
            NoviceGuideFragment.GuideInfo guideInfo = new NoviceGuideFragment.GuideInfo(1,
                    new Point((int) point[0], (int) point[1]), new Point(-1, 0), new Rect(), () -> {
                // The area may have been filled in the meantime, so it is filled only while it is
                // still in the list.
                if (firstAreas.contains(target)) {
                    selectPalettePosition(0);
                    fillArea(target);
                }
            });
            // A guide tap is mapped back into picture units and counts when a 3-unit circle around
            // it touches the target area.
            guideInfo.hitTester = (x, y) -> {
                float[] picturePoint = {x, y};
                toPicturePoint(picturePoint);
                return isAreaHasIntersection((int) picturePoint[0], (int) picturePoint[1], 3f, target.getPath());
            };
            guideInfos.add(guideInfo);
        }
        // Step 2 ends the guide and has no target or action.
        guideInfos.add(new NoviceGuideFragment.GuideInfo(2, null, null, null, null));

        NoviceGuideFragment guideFragment = NoviceGuideFragment.newInstance(guideInfos);
        // commitAllowingStateLoss lets the guide be added even after the state is saved, in which
        // case it is not restored.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fl_color_fill_guide_container, guideFragment)
                .commitAllowingStateLoss();
    }

    /**
     * The first-time video guide over the screen.
     */
    public void showNoviceVideoPage() {
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fl_color_fill_guide_container, NoviceVideoFragment.newInstance(R.raw.novice_guide_video, () -> {
                }))
                .commitAllowingStateLoss();
    }

    /**
     * Refreshes the tip and bucket counts on the main thread whenever a PictureModel event is
     * posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PictureModel pictureModel) {
        // The count shown now. Text that does not parse gives MAX_VALUE, so no animation plays.
        int oldTipCount = parseCount(tvTipCount);
        // When there are more tips than shown, the count animation plays. Otherwise the text is
        // refreshed at once.
        if (UserAssetsManager.getInstance().getPropsCount(this, "tip") > oldTipCount) {
            // the count is refreshed when the icon has grown and shrunk back
            ValueAnimator animator = ValueAnimator.ofInt(0, 1).setDuration(300);
            animator.addListener(new PropsCountAnimatorListener(ivTip, tvTipCount, this, "tip"));
            animator.start();
        } else {
            updatePropsCount();
        }
        // The bucket's enabled state follows the new count in either case.
        updateBucketState();
    }

    //region private methods
    private void initView() {
        zivImageView = findViewById(R.id.ziv_color_fill);
        rvPalette = findViewById(R.id.rv_color_fill_palette);
        pbProgress = findViewById(R.id.pb_color_fill_progress);
        tvProgress = findViewById(R.id.tv_color_fill_progress);
        vBottomContainer = findViewById(R.id.ll_color_fill_bottom);
        vLoading = findViewById(R.id.ll_color_fill_loading);
        pbLoading = findViewById(R.id.pb_color_fill_loading);
        ivMusic = findViewById(R.id.iv_color_fill_music);
        vTip = findViewById(R.id.ll_color_fill_tip);
        ivTip = findViewById(R.id.iv_color_fill_tip);
        tvTipCount = findViewById(R.id.tv_color_fill_tip_count);
        vBucket = findViewById(R.id.ll_color_fill_bucket);
        ivBucket = findViewById(R.id.iv_color_fill_bucket);
        tvBucketCount = findViewById(R.id.tv_color_fill_bucket_count);

        findViewById(R.id.iv_color_fill_back).setOnClickListener(v -> onBackPressed());
        vTip.setOnClickListener(v -> useTip());
        vBucket.setOnClickListener(v -> usePaintBucket());
        ivMusic.setOnClickListener(v -> MusicLibraryDialogFragment.newInstance().showSafely(getSupportFragmentManager()));

        rvPalette.setLayoutManager(new CenterLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvPalette.setHasFixedSize(true);
        rvPalette.setItemAnimator(new PaletteItemAnimator());
        mPaletteAdapter = new PaletteAdapter();
        mPaletteAdapter.setHasStableIds(true);
        // A palette tap selects its colour through onColorSelected.
        mPaletteAdapter.setRecyclerViewListener(this::onColorSelected);
        rvPalette.setAdapter(mPaletteAdapter);

        // Tap tolerance radius in screen pixels, from remote config, 10 by default.
        long radius = DefaultRemoteConfigController.getInstance().getLong("app_RadiusIntersectionValue", 10L);
        // Runs after each fill the view draws: refresh the palette and progress, mark the fill
        // unsaved and restart the autosave delay.
        zivImageView.setImageViewCallBack(currentFill -> {
            mPaletteAdapter.notifyDataSetChanged();
            updateProgress();
            mHasUnsavedFill = true;
            mHandler.removeCallbacks(mAutoSaveRunnable);
            // A finished picture is saved by onAllColorFillCompleted instead of the autosave.
            if (!mIsCompleted) {
                mHandler.postDelayed(mAutoSaveRunnable, AUTO_SAVE_DELAY_MILLIS);
            }
        });
        zivImageView.setImageSingleTapUpListener(new ZoomImageView.ImageSingleTapUpListener() {
            @Override
            public void onSingleTapUp(float x, float y) {
                if (mCurrentColorFillIndex == null || mIsCompleted) {
                    return;
                }
                // View coordinates become picture units. With mScale 2.0, a tap at (150, 90)
                // becomes (300, 180).
                int changeX = (int) (mScale * x);
                int changeY = (int) (mScale * y);
                // A debug option draws the tap point and its radius on the picture.
                if (PrefsStore.isDebugClickCircleEnabled(ColorFillActivity.this)) {
                    zivImageView.setDebugClickPoint(changeX, changeY, radius);
                }
                // Only areas of the selected colour are tried. For example, radius 10 at zoom 2
                // checks a 5-unit circle, and the first area it touches is filled.
                for (Area area : mCurrentColorFillIndex.getAreaList()) {
                    // the touch tolerance stays the same on screen at any zoom
                    if (isAreaHasIntersection(changeX, changeY, radius / zivImageView.getCurrentScaleFactor(), area.getPath())
                            || PrefsStore.isColorFillIgnoreArea(ColorFillActivity.this)) {
                        // With the ignore-area option on, the first unfilled area of the colour is
                        // filled wherever the tap lands.
                        fillArea(area);
                        return;
                    }
                }
                // Taps outside every area of the colour change nothing.
                gDebug.debug("onImageSingleTapUp: ===> no match");
            }

            @Override
            public void onScale(@Nullable ScaleGestureDetector scaleDetector) {
            }

            @Override
            public void onTouchResult(boolean needShowCount) {
            }

            /**
             * A long press on an area of another colour selects that colour.
             */
            @Override
            public void onLongPress(float x, float y) {
                // A long press searches every palette entry, not just the selected one, with a
                // fixed 3-unit radius.
                if (mColorFillData == null || mIsCompleted) {
                    return;
                }
                int changeX = (int) (mScale * x);
                int changeY = (int) (mScale * y);
                List<ColorFillIndex> indexList = mColorFillData.getColorIndexItemList();
                for (int i = 0; i < indexList.size(); i++) {
                    for (Area area : indexList.get(i).getAreaList()) {
                        if (isAreaHasIntersection(changeX, changeY, 3f, area.getPath())) {
                            if (PrefsStore.isColorFillVibrateOn(ColorFillActivity.this)) {
                                VibrateHelper.vibrate(100L);
                            }
                            // The first entry in palette order with a touched area is selected.
                            selectPalettePosition(i);
                            return;
                        }
                    }
                }
            }
        });
    }

    private void onColorSelected(ColorFillIndex colorFillIndex) {
        // Tells the view which areas may be filled now.
        mCurrentColorFillIndex = colorFillIndex;
        zivImageView.readyFill(mCurrentColorFillIndex.getAreaList());
    }

    private void selectPalettePosition(int position) {
        List<ColorFillIndex> indexList = mColorFillData.getColorIndexItemList();
        // Out-of-range positions, such as 0 on an empty palette, are ignored.
        if (position < 0 || position >= indexList.size()) {
            return;
        }
        // The adapter highlight, the scroll and the selection are set together, so they stay in
        // step.
        mPaletteAdapter.setLastSelectPosition(position);
        mPaletteAdapter.notifyDataSetChanged();
        rvPalette.smoothScrollToPosition(position);
        onColorSelected(indexList.get(position));
    }

    /**
     * Fills one area of the selected colour.
     */
    private void fillArea(Area area) {
        // Callers make sure a colour is selected. The area must belong to it, or remove takes
        // nothing out and the colour never finishes.
        ColorFillIndex colorFillIndex = mCurrentColorFillIndex;
        // The area moves into mFilledAreas first, so progress and saves see it at once.
        mFilledAreas.add(area);
        colorFillIndex.getAreaList().remove(area);
        zivImageView.fillPath(area, colorFillIndex.getColor());
        // With the per-area sound enabled, every fill plays it. Otherwise only finishing a colour
        // does.
        if (PrefsStore.isColorFillSoundOn(this) && RemoteFlags.isPlayColorAreaFillSound()) {
            PictureCache.playSound();
        }
        // The last area of a colour finishes that palette entry.
        if (colorFillIndex.getAreaList().isEmpty()) {
            onOneIndexFillCompleted(colorFillIndex);
        }
    }

    private void onOneIndexFillCompleted(ColorFillIndex colorFillIndex) {
        if (PrefsStore.isColorFillVibrateOn(this)) {
            VibrateHelper.vibrate(100L);
        }
        // The completion sound plays only when the per-area sound is off, so each fill plays at
        // most one sound.
        if (PrefsStore.isColorFillSoundOn(this) && !RemoteFlags.isPlayColorAreaFillSound()) {
            PictureCache.playSound();
        }
        List<ColorFillIndex> indexList = mColorFillData.getColorIndexItemList();
        // The finished entry leaves the palette list, and the entries after it move one place
        // left.
        indexList.remove(colorFillIndex);
        if (indexList.isEmpty()) {
            // With no colour left, the selection is cleared before completion runs.
            mCurrentColorFillIndex = null;
            mPaletteAdapter.setLastSelectPosition(-1);
            mPaletteAdapter.notifyDataSetChanged();
            onAllColorFillCompleted();
            return;
        }
        // the colour after the finished one moves into its place
        int lastSelect = mPaletteAdapter.getLastSelectPosition();
        // For example, with entries A, B, C and C selected at 2, finishing C leaves two entries,
        // so 2 becomes 1 and B is selected. If B at 1 finishes instead, position 1 now holds C.
        if (lastSelect >= indexList.size()) {
            lastSelect = indexList.size() - 1;
        }
        if (lastSelect < 0) {
            lastSelect = 0;
        }
        mPaletteAdapter.setLastSelectPosition(lastSelect);
        mPaletteAdapter.notifyDataSetChanged();
        onColorSelected(indexList.get(lastSelect));
    }

    private void onAllColorFillCompleted() {
        // Set first, so taps, tools and the autosave stop while the completion work runs.
        mIsCompleted = true;
        mHandler.removeCallbacks(mAutoSaveRunnable);
        // An empty list leaves nothing to fill.
        zivImageView.readyFill(new ArrayList<>());
        // The view returns to the full picture, with zoom and pan locked for the result.
        zivImageView.reset(true);
        zivImageView.setZoomable(false);
        zivImageView.setTranslatable(false);

        // Added to the shared set of finished pictures.
        VipUnlockTracker.finishedPicIds.add(mColorFillInfo.getId());
        ArrayList<String> tags = mColorFillInfo.getTags();
        // Null tags are sent as an empty list.
        HonorManager.getTaskHelper().consumeTaskAction(this, new PictureHonorTaskAction(tags == null ? new ArrayList<>() : tags));
        // The finish is reported with the current percent.
        sendPaintTrack("finish");
        // a greeting card counts as done
        GreetingCardController.getInstance().getLocalItemInfo(this, mColorFillInfo.getId(), new GreetingCardController.ItemTransformer() {
            @Override
            public void onNotFound() {
            }

            @NonNull
            @Override
            public LocalGreetingCardItemInfo transform(@NonNull LocalGreetingCardItemInfo itemInfo) {
                // A greeting card with this picture's id is marked done. A picture that is not a
                // card is left alone.
                itemInfo.setHasCompleted(true);
                return itemInfo;
            }
        });
        // The final save passes showResult, so the result dialog opens only after the finished
        // state is written.
        saveDrawInfo(true);
    }

    private void showFinishDialog(String source) {
        // At most one result dialog shows. A repeat call while it is attached does nothing.
        if (isFinishing() || getSupportFragmentManager().findFragmentByTag("FinishArtShowDialogFragment") != null) {
            return;
        }
        FinishArtShowDialogFragment.newInstance(source, mColorFillInfo,
                getMoreColors(), mOpenFrom).showSafely(this, "FinishArtShowDialogFragment");
    }

    /**
     * The two colours with the most areas, or 0 where the picture has fewer colours.
     */
    private Pair<Integer, Integer> getMoreColors() {
        List<Pair<Integer, Integer>> colors;
        synchronized (mOriginalColors) {
            // Copied under the lock because the loading thread refills the list. Sorting the copy
            // leaves the stored order as it was.
            colors = new ArrayList<>(mOriginalColors);
        }
        // For example, (red, 12), (blue, 30), (green, 5) gives (blue, red).
        Collections.sort(colors, (a, b) -> Integer.compare(b.second, a.second));
        return new Pair<>(colors.size() > 0 ? colors.get(0).first : 0, colors.size() > 1 ? colors.get(1).first : 0);
    }

    /**
     * The hint zooms in on an unfilled area of the selected colour; with no hints left it offers
     * more.
     */
    private void useTip() {
        // With no data yet, or a finished picture, the hint does nothing.
        if (mColorFillData == null || mIsCompleted) {
            return;
        }
        // With no hints left, the add-hint dialog opens and nothing is spent.
        if (UserAssetsManager.getInstance().getPropsCount(this, "tip") <= 0) {
            AddPointDialogFragment.newInstance().showSafely(this, "AddPointDialogFragment");
            return;
        }
        if (mCurrentColorFillIndex == null) {
            // With no selection, the first colour is selected, so the view has areas to hint at.
            selectPalettePosition(0);
        }
        Area area = zivImageView.getHintSeed();
        SeedInfo seedInfo = area == null ? null : DateUtils2.getSeedInfo(area.getId());
        // A hint is spent only after a target is found. If the spend fails, no hint shows.
        if (seedInfo == null || !UserAssetsManager.getInstance().reducePropsCountWithCommit(this, "tip", 1)) {
            return;
        }
        float[] values = new float[9];
        zivImageView.getImageMatrix().getValues(values);
        // The matrix scale divided by the zoom factor gives the scale at zoom 1, and the hint
        // zooms to three times that. For example, a base of 0.5 gives 1.5.
        float startScale = values[Matrix.MSCALE_X] / zivImageView.getCurrentScaleFactor();
        // The zoom centres on the middle of the seed square.
        zivImageView.hint(seedInfo.getX() + seedInfo.getLen() / 2f, seedInfo.getY() + seedInfo.getLen() / 2f, startScale * 3f);

        // The use is counted in memory and in the saved total, then reported with the number of
        // hints left.
        VipUnlockTracker.tipUsedTimes++;
        UserProfilePrefs.PREFS.setLong(this, "tip_used_times", UserProfilePrefs.PREFS.getLong(this, "tip_used_times", 0L) + 1);
        sendToolTrack("tip");
    }

    /**
     * The paint bucket fills every area left of the selected colour.
     */
    private void usePaintBucket() {
        if (mCurrentColorFillIndex == null || mIsCompleted) {
            return;
        }
        // The bucket is spent before filling, and nothing happens when none is left.
        if (!UserAssetsManager.getInstance().reducePropsCountWithCommit(this, "paint_bucket", 1)) {
            return;
        }
        // A copy is walked because fillArea removes each area from the list. The last fill
        // finishes the colour, which can also finish the picture.
        for (Area area : new ArrayList<>(mCurrentColorFillIndex.getAreaList())) {
            fillArea(area);
        }
        VipUnlockTracker.bucketUsedTimes++;
        UserProfilePrefs.PREFS.setLong(this, "bucket_used_times", UserProfilePrefs.PREFS.getLong(this, "bucket_used_times", 0L) + 1);
        sendToolTrack("paint_bucket");
    }

    private void updatePropsCount() {
        // The counts are shown as UserAssetsManager formats them.
        tvTipCount.setText(UserAssetsManager.getInstance().getFormattedPropsCount(this, "tip"));
        tvBucketCount.setText(UserAssetsManager.getInstance().getFormattedPropsCount(this, "paint_bucket"));
        updateBucketState();
    }

    private void updateBucketState() {
        boolean hasBucket = UserAssetsManager.getInstance().getPropsCount(this, "paint_bucket") > 0;
        vBucket.setEnabled(hasBucket);
        // Without buckets, the button is disabled and dimmed to 40%.
        vBucket.setAlpha(hasBucket ? 1f : 0.4f);
    }

    private static int parseCount(TextView textView) {
        try {
            return Integer.parseInt(textView.getText().toString().trim());
        } catch (NumberFormatException e) {
            // Text that is not a plain number yields MAX_VALUE, so no count compares as higher
            // than it.
            return Integer.MAX_VALUE;
        }
    }

    private int getProgressPercent() {
        // The percent is rounded down. For example, 37 of 120 areas gives 3700 / 120 = 30. A
        // picture with no areas counts as 100.
        return mTotalAreaCount <= 0 ? 100 : mFilledAreas.size() * 100 / mTotalAreaCount;
    }

    private void updateProgress() {
        int percent = getProgressPercent();
        pbProgress.setProgress(percent);
        tvProgress.setText(percent + "%");
    }

    private void sendPaintTrack(String action) {
        // Sent on its own thread with the current percent.
        new Thread(new PaintTrackRequest(ColorApiClient.getInstance(this), mOpenFrom, mColorFillInfo.getId(), action,
                getProgressPercent())).start();
    }

    private void sendToolTrack(String toolType) {
        // Reports the tool with the count left after spending it.
        new Thread(new ToolTrackRequest(ColorApiClient.getInstance(this), mColorFillInfo.getId(), toolType,
                UserAssetsManager.getInstance().getPropsCount(this, toolType), mOpenFrom)).start();
    }

    /**
     * Saves the filled areas; the saves run one after another, so the last one wins.
     */
    private void saveDrawInfo(boolean showResult) {
        // Any pending autosave is dropped, since this save covers its fills.
        mHandler.removeCallbacks(mAutoSaveRunnable);
        mHasUnsavedFill = false;
        // -1 when no colour is selected, for example after completion.
        int selectedColor = mCurrentColorFillIndex == null ? -1 : mCurrentColorFillIndex.getColor();
        // The area list is copied, so fills made later on the main thread do not change what the
        // background save writes.
        SaveDrawInfoTask task = new SaveDrawInfoTask(this, mColorFillInfo, new ArrayList<>(mFilledAreas), mTotalAreaCount, selectedColor);
        task.listener = finished -> {
            // A DailyModel event is posted after every save. The finished flag is not read here.
            EventBus.getDefault().post(new DailyModel());
            if (showResult) {
                showFinishDialog(FinishArtShowDialogFragment.SOURCE_FROM_COLOR_FILL);
            }
        };
        // The serial executor runs the saves in call order, so an older save never overwrites a
        // newer one.
        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    private void toViewPoint(float[] point) {
        // Picture units are scaled by mScaleText, then mapped through the image matrix, then
        // shifted from the view's window position into the guide container's coordinates.
        point[0] *= zivImageView.mScaleText;
        point[1] *= zivImageView.mScaleText;
        zivImageView.getImageMatrix().mapPoints(point);
        int[] imageLocation = new int[2];
        int[] containerLocation = new int[2];
        zivImageView.getLocationInWindow(imageLocation);
        findViewById(R.id.fl_color_fill_guide_container).getLocationInWindow(containerLocation);
        point[0] += imageLocation[0] - containerLocation[0];
        point[1] += imageLocation[1] - containerLocation[1];
    }

    private void toPicturePoint(float[] point) {
        int[] imageLocation = new int[2];
        int[] containerLocation = new int[2];
        zivImageView.getLocationInWindow(imageLocation);
        findViewById(R.id.fl_color_fill_guide_container).getLocationInWindow(containerLocation);
        // Undoes toViewPoint in reverse order: the container shift, then the inverse matrix, then
        // the division by mScaleText.
        point[0] -= imageLocation[0] - containerLocation[0];
        point[1] -= imageLocation[1] - containerLocation[1];
        Matrix inverse = new Matrix();
        zivImageView.getImageMatrix().invert(inverse);
        inverse.mapPoints(point);
        point[0] /= zivImageView.mScaleText;
        point[1] /= zivImageView.mScaleText;
    }

    /**
     * A tap hits an area when a circle of the radius around it overlaps the area.
     */
    private static boolean isAreaHasIntersection(int changeX, int changeY, float radius, Path path) {
        // Path.op, available from API 19, intersects the tap circle with the area. An empty result
        // means no hit.
        Path clickPath = new Path();
        clickPath.addCircle(changeX, changeY, radius, Path.Direction.CW);
        Path newPath = new Path();
        newPath.op(clickPath, path, Path.Op.INTERSECT);
        return !newPath.isEmpty();
    }
    //endregion

    /**
     * Saves a picture's progress: its pic_draw_info row (added the first time) with the seed
     * points of the filled areas, the finished count, and the progress thumbnail
     * files/progress/&lt;id&gt; drawn from the picture's SVG with only the filled areas coloured.
     */
    public static class SaveDrawInfoTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Holds only the application context, so a save that outlives the screen holds no
         * activity.
         */
        @SuppressLint("StaticFieldLeak")
        public final Context appContext;
        public final String pictureId;
        /**
         * Unique per save; only the latest save's thumbnail is kept.
         */
        public final String taskId;
        public final List<Area> areaList;
        /**
         * The picture's type as the thumbnail listeners read it: 1 leaves the filled areas clear
         * over the bottom picture.
         */
        public final int lastColor;
        public final int totalCount;
        public final int selectedColor;
        /**
         * Whether the picture still needs unlocking, saved with its progress.
         */
        public final boolean sourceLock;
        public SaveListener listener;

        public SaveDrawInfoTask(Context context, ColorFillInfo colorFillInfo, List<Area> areaList, int totalCount, int selectedColor) {
            this.appContext = context.getApplicationContext();
            this.pictureId = colorFillInfo.getId();
            this.taskId = UUID.randomUUID().toString();
            this.areaList = areaList;
            this.lastColor = colorFillInfo.getType();
            this.totalCount = totalCount;
            this.selectedColor = selectedColor;
            this.sourceLock = colorFillInfo.isNeedUnlock();
            // Marks this save as the latest, so any earlier save still running is now out of date.
            gLastSelectedTaskId = taskId;
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            // The row stores only the seed point of each filled area. Areas whose id gives no seed
            // are left out.
            List<Point> points = new ArrayList<>();
            for (Area area : areaList) {
                SeedInfo seedInfo = DateUtils2.getSeedInfo(area.getId());
                if (seedInfo != null) {
                    points.add(new Point(seedInfo.getX(), seedInfo.getY()));
                }
            }
            // Finished once the seed points reach the total. For example, 120 of 120 areas.
            boolean finished = points.size() >= totalCount;
            PicDrawInfo drawInfo = new PicDrawInfo(pictureId, totalCount, points, selectedColor, finished,
                    System.currentTimeMillis(), lastColor, sourceLock);
            PicDrawInfoDao dao = new PicDrawInfoDao(appContext);
            // The first save of a picture inserts its row, and later saves update it.
            if (dao.findBySourceId(pictureId) == null) {
                dao.insertDrawInfo(drawInfo);
            } else {
                dao.updateDrawInfo(drawInfo);
            }
            // The finished count across all pictures is recounted from the table after every save.
            UserProfilePrefs.setFinishPicCount(appContext, dao.countFinished());

            String svg = readSvg();
            if (svg != null) {
                // the thumbnail is moved into place only where no file is
                File progressFile = CacheFiles.getProgressFile(appContext, pictureId);
                // The old thumbnail file is removed before the new one is drawn. A failed delete
                // is only logged.
                if (progressFile.exists() && !progressFile.delete()) {
                    gDebug.error("progress file delete failed!");
                }
                // The SVG text is handed over together with a FillColorFilter and a
                // ThumbnailSaver, both given this task and the second given the progress file.
                d_2 document = new c_2(svg);
                document.b = new FillColorFilter(this);
                document.h(new ThumbnailSaver(this, progressFile));
            }
            // The result reaches onPostExecute on the main thread.
            return finished;
        }

        @Override
        public void onPostExecute(Boolean finished) {
            // With no listener, the save finishes silently.
            if (listener != null) {
                listener.onSaved(finished);
            }
        }

        /**
         * The cached SVG, stored XOR-ed with 0x79.
         */
        @Nullable
        private String readSvg() {
            // try-with-resources closes the file on every path.
            try (FileInputStream inputStream = new FileInputStream(CacheFiles.getSvgFile(appContext, pictureId))) {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    for (int i = 0; i < len; i++) {
                        // Each byte read is XOR-ed back in place before it is appended.
                        buffer[i] ^= 0x79;
                    }
                    outputStream.write(buffer, 0, len);
                }
                // Bytes are turned into text with the platform default charset, which is UTF-8 on
                // Android.
                return new String(outputStream.toByteArray());
            } catch (IOException e) {
                // A missing or unreadable SVG skips the thumbnail but keeps the row already saved.
                gDebug.error("read svg failed: " + e.getMessage());
                return null;
            }
        }

        public interface SaveListener {
            void onSaved(boolean finished);
        }
    }
}
