/*
 * Shows one list of the user's artworks, either unfinished or finished, chosen by the MineType
 * passed in the fragment arguments. onCreate reads that type and registers with EventBus.
 * onCreateView builds a two-column grid and starts the background loader that matches the type,
 * and the loader's listener hands its result to showData on the main thread. Each loader reads
 * every saved drawing from PicDrawInfoDao, keeps those whose fill-finished flag matches its kind,
 * and turns them into ColorFillInfo rows. A DailyModel event reruns the load, and showData drops
 * artworks whose challenge session is hidden and may insert a native ad cell after the first
 * entry.
 */
package com.rennonix.aldazo.main.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.rennonix.aldazo.main.model.ColorFillInfo;
import com.rennonix.aldazo.main.model.LocalChallengeSessionInfo;
import com.rennonix.aldazo.main.model.MineType;
import com.rennonix.aldazo.main.model.PicDrawInfo;
import com.rennonix.aldazo.main.ui.activity.ColorFillActivity;
import com.rennonix.aldazo.main.ui.activity.MainActivity;
import com.rennonix.aldazo.main.ui.adapter.MineContentAdapter;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import daily.color.paint.R;

import app.challenge.ChallengeManager;
import app.core.AsyncTaskRunner;
import app.core.ThinkLog;
import app.drawinfo.PicDrawInfoDao;
import app.main.RemoteFlags;
import app.model.extra.DailyModel;
import app.model.extra.LocalModel;
import ads.core.AdManager;
import license.billing.LicenseManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineContentFragment extends BaseFragment {
    public static final ThinkLog gDebug = ThinkLog.forClass(MineContentFragment.class);
    /**
     * Argument key under which getContentFragment stores the MineType; onCreate reads it back from
     * the same key.
     */
    public static final String KEY_BUNDLE_TYPE = "type";

    /**
     * Both listeners forward the loaded list to showData, and their start callbacks do nothing.
     * AsyncTask calls them on the main thread, from onPreExecute and onPostExecute.
     */
    public LoadInProgressTask.InProgressLoadListener mInProgressTaskListener = new LoadInProgressTask.InProgressLoadListener() {
        @Override
        public void onInProgressLoadStart() {
        }

        @Override
        public void onInProgressLoaded(List<ColorFillInfo> data) {
            showData(data);
        }
    };

    public LoadFinishedTask.FinishedLoadListener mFinishedTaskListener = new LoadFinishedTask.FinishedLoadListener() {
        @Override
        public void onDataLoaded(List<ColorFillInfo> data) {
            showData(data);
        }

        @Override
        public void onDataLoadStart() {
        }
    };

    /**
     * The latest task of each kind is kept so that a new load can cancel it and detach its
     * listener first.
     */
    public LoadInProgressTask mLoadInProgressTask;
    public LoadFinishedTask mLoadFinishedTask;

    public MineType mType;
    public RelativeLayout mEmptyViewContainer;
    public ImageView mEmptyImage;
    public ThinkRecyclerView mRecyclerViewContent;
    public MineContentAdapter mMineContentAdapter;


    /**
     * The type is stored as a Serializable argument, so it comes back with the fragment when the
     * system recreates it.
     */
    public static Fragment getContentFragment(MineType type) {
        Fragment fragment = new MineContentFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_BUNDLE_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initView(View root) {
        mEmptyViewContainer = root.findViewById(R.id.rl_empty_view);
        mEmptyImage = root.findViewById(R.id.iv_empty_image);
        mRecyclerViewContent = root.findViewById(R.id.rlv_mine_content);
        mRecyclerViewContent.setHasFixedSize(true);
        mRecyclerViewContent.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The recycler shows the container with the type-specific empty image whenever the adapter
        // has no items.
        mRecyclerViewContent.setEmptyView(mEmptyViewContainer);
        Context context = getContext();
        // The adapter and its click handler are built only when the fragment has a context.
        // Without one the list gets no adapter, but loadData still runs.
        if (context != null) {
            // Native ad cells are drawn by the hosting MainActivity. Under any other host the
            // callback returns null.
            mMineContentAdapter = new MineContentAdapter(context, (itemContext, parent, adView) -> {
                FragmentActivity activity = getActivity();
                if (activity instanceof MainActivity) {
                    return ((MainActivity) activity).showItemNativeCardAd(itemContext, parent, adView);
                } else {
                    return null;
                }
            });
            mMineContentAdapter.setOnItemClickListener(new MineContentAdapter.ItemClickListener() {
                @Override
                public void onClick(int position, @NonNull ColorFillInfo data) {
                    // Opens the coloring screen for the tapped artwork, using the context captured
                    // when the view was built.
                    ColorFillActivity.start(context, data);
                }
            });
            mRecyclerViewContent.setAdapter(mMineContentAdapter);
        }

        // mType is set in onCreate, which runs before onCreateView, so the first load starts as
        // soon as the views exist.
        loadData(mType);
    }

    /**
     * Picks the empty-state image and the loader for the type. A value that matches neither case
     * does nothing.
     */
    private void loadData(MineType type) {
        switch (type) {
            case inProgress:
                mEmptyImage.setImageResource(R.drawable.ic_vector_mine_in_progress_empty);
                loadProgressData();
                break;
            case finished:
                mEmptyImage.setImageResource(R.drawable.ic_vector_mine_finish_empty);
                loadFinishedData();
                break;
        }
    }

    /**
     * Handles LocalModel events on the main thread. It returns without acting when the fragment is
     * detached, on pro or test devices, or when the remote flag turns off the mine ad cell.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNativeAndBannerAdLoaded(LocalModel event) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        boolean isPro = LicenseManager.getInstance(context).isProOrTestDevice();
        if (isPro || !RemoteFlags.isShowMineNativeAdItem()) {
            return;
        }
        // Always ends in a NullPointerException here
        throw null;
    }

    /**
     * Builds the adapter rows from a loaded list and replaces the adapter's whole content. If the
     * fragment is detached by the time the task finishes, it returns without changing anything.
     */
    private void showData(List<ColorFillInfo> data) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        List<MineContentAdapter.MineItem> items = new ArrayList<>();
        boolean isProUser = LicenseManager.getInstance(context).isProOrTestDevice();
        for (int i = 0, n = data.size(); i < n; ++i) {
            ColorFillInfo bean = data.get(i);
            // Null entries are skipped before the ad check, so a null first entry means no ad cell
            // is added.
            if (bean == null) {
                continue;
            }
            // Looks up the artwork's local challenge session through ChallengeManager. When that
            // session reports hidden content, the artwork gets no row.
            LocalChallengeSessionInfo session = ChallengeManager.getInstance().updateLocalChallengeSessionInfo(context, bean.getId(), null);
            boolean hasHidden = session != null && session.isHasHidden();
            if (!hasHidden) {
                items.add(new MineContentAdapter.FillItem(data.get(i)));
            }

            // An ad cell can follow only index 0. It also needs a non-pro user, the remote flag,
            // and a preloaded native banner for the NB_PicListCell placement. Example: three
            // visible items with every condition met give Fill0, Ad, Fill1, Fill2. If item 0 is
            // hidden, the ad cell comes first.
            boolean shouldShowNativeAdItem = i == 0 && !isProUser
                    && RemoteFlags.isShowMineNativeAdItem()
                    && AdManager.getInstance().isNativeBannerAdPreloaded("NB_PicListCell");
            if (shouldShowNativeAdItem) {
                items.add(new MineContentAdapter.AdItem());
            }
        }
        // The list is rebuilt from scratch on each load, so every row is redrawn.
        mMineContentAdapter.setData(items);
        mMineContentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = (MineType) bundle.getSerializable(KEY_BUNDLE_TYPE);
        }
        // Guards against registering the same subscriber twice, which EventBus reports as an
        // error.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_mine_list, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so events reach the fragment across any view
        // teardown and rebuild in between.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Any DailyModel event reloads the list for this fragment's type, so each page refreshes after
     * a fill state change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColorFillItemStateChange(DailyModel event) {
        loadData(mType);
    }

    /**
     * Cancels and detaches the previous in-progress task so an earlier, slower load cannot
     * overwrite newer results. The new task starts only when an activity is attached.
     */
    public void loadProgressData() {
        if (mLoadInProgressTask != null) {
            mLoadInProgressTask.cancel(true);
            mLoadInProgressTask.listener = null;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        LoadInProgressTask task = new LoadInProgressTask(activity);
        task.listener = mInProgressTaskListener;
        mLoadInProgressTask = task;
        AsyncTaskRunner.executeTask(task, new Void[0]);
    }

    /**
     * Follows the same cancel, detach and start sequence as loadProgressData, for the finished
     * list.
     */
    public void loadFinishedData() {
        if (mLoadFinishedTask != null) {
            mLoadFinishedTask.cancel(true);
            mLoadFinishedTask.listener = null;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        LoadFinishedTask task = new LoadFinishedTask(activity);
        task.listener = mFinishedTaskListener;
        mLoadFinishedTask = task;
        AsyncTaskRunner.executeTask(task, new Void[0]);
    }

    /**
     * Background loader for drawings whose fill is not yet finished.
     */
    public static class LoadInProgressTask extends AsyncTask<Void, Void, List<ColorFillInfo>> {
        /**
         * Holds the application context rather than the activity, so a task that outlives the
         * screen does not keep the activity alive. The lint suppression covers this field.
         */
        @SuppressLint("StaticFieldLeak")
        public final Context appContext;
        public InProgressLoadListener listener;

        public LoadInProgressTask(Context context) {
            super();
            appContext = context.getApplicationContext();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                listener.onInProgressLoadStart();
            }
        }

        /**
         * Runs off the main thread, and rows keep the DAO's order. The current count is the number
         * of saved points and the total is the seed count, so 40 points on a 200-seed picture
         * gives 40 of 200.
         */
        @Override
        public List<ColorFillInfo> doInBackground(Void... voids) {
            List<ColorFillInfo> data = new ArrayList<>();
            PicDrawInfoDao dao = new PicDrawInfoDao(appContext);
            List<PicDrawInfo> drawData = dao.listAll();
            for (PicDrawInfo info : drawData) {
                if (!info.isFillFinished()) {
                    ColorFillInfo colorFillInfo =
                            new ColorFillInfo(info.getId(), info.getSourceType(), info.isSourceLock());
                    colorFillInfo.setCurrentCount(info.getPointList().size());
                    colorFillInfo.setTotalCount(info.getTotalSeedCount());
                    data.add(colorFillInfo);
                }
            }
            return data;
        }

        @Override
        public void onPostExecute(List<ColorFillInfo> colorFillInfos) {
            super.onPostExecute(colorFillInfos);
            // The listener is null once a newer load has replaced this task.
            if (listener != null) {
                listener.onInProgressLoaded(colorFillInfos);
            }
        }

        public interface InProgressLoadListener {
            void onInProgressLoadStart();
            void onInProgressLoaded(List<ColorFillInfo> data);
        }
    }

    /**
     * Mirror of LoadInProgressTask that keeps only drawings whose fill is finished.
     */
    public static class LoadFinishedTask extends AsyncTask<Void, Void, List<ColorFillInfo>> {
        @SuppressLint("StaticFieldLeak")
        public final Context appContext;
        public FinishedLoadListener listener;

        public LoadFinishedTask(Context context) {
            super();
            appContext = context.getApplicationContext();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                listener.onDataLoadStart();
            }
        }

        @Override
        public List<ColorFillInfo> doInBackground(Void... voids) {
            // Fills the count fields the same way as the in-progress loader; only the
            // isFillFinished filter is reversed.
            List<ColorFillInfo> data = new ArrayList<>();
            PicDrawInfoDao dao = new PicDrawInfoDao(appContext);
            List<PicDrawInfo> drawData = dao.listAll();
            for (PicDrawInfo info : drawData) {
                if (info.isFillFinished()) {
                    ColorFillInfo colorFillInfo = new ColorFillInfo(info.getId(), info.getSourceType(), info.isSourceLock());
                    colorFillInfo.setCurrentCount(info.getPointList().size());
                    colorFillInfo.setTotalCount(info.getTotalSeedCount());
                    data.add(colorFillInfo);
                }
            }
            return data;
        }

        @Override
        public void onPostExecute(List<ColorFillInfo> colorFillInfos) {
            super.onPostExecute(colorFillInfos);
            if (listener != null) {
                listener.onDataLoaded(colorFillInfos);
            }
        }

        /**
         * The callbacks are declared in a different order than in InProgressLoadListener, but the
         * roles match: a start callback, then the result.
         */
        public interface FinishedLoadListener {
            void onDataLoaded(List<ColorFillInfo> data);

            void onDataLoadStart();
        }
    }
}
