/*
 * Shows a two-column grid of coloring pictures for one gallery category, given by the "type"
 * argument, and keeps it current. Each start runs loadTagData. For "jigsaw" it either reuses
 * today's saved group list or requests a new one. For any other type it shows the cached tag file
 * at once and downloads a fresh copy when the file is missing or was not written today. Every path
 * ends in LocalJsonLoadTask, which merges saved drawing progress into the list and hands it to
 * showTagData on the main thread. showTagData then posts a status code to mHandler, which switches
 * between the progress bar, the failure text and the bonus panel.
 */
package com.rennonix.aldazo.main.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennonix.aldazo.main.model.ColorFillInfo;
import com.rennonix.aldazo.main.model.JigsawGroupInfo;
import com.rennonix.aldazo.main.model.JigsawGroupItemInfo;
import com.rennonix.aldazo.main.model.PicDrawInfo;
import com.rennonix.aldazo.main.ui.activity.MainActivity;
import com.rennonix.aldazo.main.ui.adapter.GalleryContentAdapter;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import daily.color.paint.R;

import app.main.PrefsStore;
import app.main.RemoteFlags;
import app.main.glide.DateUtils2;
import app.challenge.JigsawGroupManager;
import app.challenge.JigsawRequestCallback;
import app.net.colorapi.ColorApiClient;
import app.net.colorapi.PictureApi;
import app.download.DownloadManager;
import app.model.extra.DailyModel;
import app.model.extra.LocalModel;
import app.coloring.util.ColorFillJsonParser;
import app.coloring.util.CacheFiles;
import app.drawinfo.PicDrawInfoDao;
import app.core.AsyncTaskRunner;
import app.core.ThinkLog;
import app.tracking.EasyTracker;
import app.remoteconfig.DefaultRemoteConfigController;
import license.billing.LicenseManager;
import app.log.LogMessages;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GalleryContentFragment extends BaseFragment {

    public static final ThinkLog gDebug = ThinkLog.forClass(GalleryContentFragment.class);

    public static final String KEY_BUNDLE_TYPE = "type";
    /**
     * Status codes posted to mHandler: 0 means pictures arrived, 1 means the download failed, 2
     * means the source had no pictures. MSG_SHOW_BADGE shares the value 1 with
     * DATA_DOWNLOAD_FAILED, but it goes only to BadgeHandler, so the two never meet in one switch.
     */
    public static final int DATA_DOWNLOAD_SUCCESS_WITH_DATA = 0;
    public static final int DATA_DOWNLOAD_FAILED = 1;
    public static final int DATA_DOWNLOAD_SUCCESS_NO_DATA = 2;
    public static final int MSG_SHOW_BADGE = 1;

    /**
     * These view fields are bound in initView and stay null until onCreateView has run.
     */
    public ProgressBar mDownloading;
    public TextView mDownloadFail;
    public LinearLayout mBonusNoData;
    public RelativeLayout mEmptyView;

    public GalleryContentAdapter mGalleryContentAdapter;
    /**
     * Holds the last list passed to showTagData; status messages 0 and 1 rebuild the adapter items
     * from it.
     */
    public List<ColorFillInfo> mContentList = new ArrayList<>();
    /**
     * Written only by setUserVisibleHint; the DailyModel event reloads data only while it is true.
     */
    public boolean mIsVisibleToUser;
    /**
     * Created on the first scroll event and reused afterwards.
     */
    public BadgeHandler mBadgeHandler;

    /**
     * Read from the arguments in onCreate. Loaders compare their tag with it and drop results
     * whose tag no longer matches.
     */
    public String mType;

    /**
     * Set in onAttach and cleared in onDetach; loadTagData does nothing while it is null.
     */
    public Context mContext;

    /**
     * The jigsaw request in flight. It stays null when today's cached list was reused.
     */
    public Call mJigsawCall;

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DATA_DOWNLOAD_SUCCESS_WITH_DATA:
                    // Rebuilds the items from mContentList, which showTagData assigns before it
                    // posts this message.
                    mGalleryContentAdapter.setData(getItemList(mContentList, mType), mType);
                    break;
                case DATA_DOWNLOAD_FAILED:
                    if ("user_bonus".equals(mType)) {
                        mBonusNoData.setVisibility(View.VISIBLE);
                        mDownloadFail.setVisibility(View.GONE);
                    } else {
                        if (mContext != null) {
                            mDownloadFail.setText(Html.fromHtml(mContext.getString(R.string.msg_tap_fresh)));
                        }
                        mDownloadFail.setVisibility(View.VISIBLE);
                    }
                    // On failure the grid still gets whatever list was last shown, so cached
                    // pictures stay visible under the failure text.
                    mGalleryContentAdapter.setData(getItemList(mContentList, mType), mType);
                    mDownloading.setVisibility(View.GONE);
                    break;
                case DATA_DOWNLOAD_SUCCESS_NO_DATA:
                    // Removing the listener stops taps on the empty view from retrying once the
                    // source has reported no pictures. Only a new view from initView sets it
                    // again.
                    mEmptyView.setOnClickListener(null);
                    if ("user_bonus".equals(mType)) {
                        mBonusNoData.setVisibility(View.VISIBLE);
                        mDownloadFail.setVisibility(View.GONE);
                    } else {
                        if (mContext != null) {
                            mDownloadFail.setText(mContext.getString(R.string.msg_no_artworks));
                        }
                        mDownloadFail.setVisibility(View.VISIBLE);
                    }
                    // Passing null gives the adapter no items, whatever list was shown before.
                    mGalleryContentAdapter.setData(null, mType);
                    mDownloading.setVisibility(View.GONE);
                    break;
            }
        }
    };
    /**
     * One listener shared by every LocalJsonLoadTask this fragment starts. onPostExecute calls it
     * on the main thread, so showTagData can touch views.
     */
    public LocalJsonLoadTask.LoadTaskListener mLoadLocalJsonTaskListener = new LocalJsonLoadTask.LoadTaskListener() {
        @Override
        public void onLoadFromLocal(List<ColorFillInfo> list) {
            showTagData(list);
        }
    };

    @NonNull
    private List<GalleryContentAdapter.ContentItem> getItemList(@Nullable List<ColorFillInfo> list, @Nullable String tag) {
        List<GalleryContentAdapter.ContentItem> itemList = new ArrayList<>();
        if (null == list) {
            return itemList;
        }

        Context context = getContext();
        if (context == null) {
            return itemList;
        }

        boolean isPro = LicenseManager.getInstance(context).isProOrTestDevice();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            itemList.add(new GalleryContentAdapter.NormalItem(list.get(i)));
            // Insert one native ad after the fifth item
            if (isShouldAddNativeAd() && i == 4 && !isPro && RemoteFlags.isShowGalleryNativeAdItem()) {
                itemList.add(new GalleryContentAdapter.NativeAdItem());
            }
        }
        return itemList;
    }

    /**
     * The type goes into the arguments rather than a field, so it survives fragment recreation and
     * onCreate can read it back.
     */
    public static Fragment getContentFragment(String type) {
        Fragment fragment = new GalleryContentFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_BUNDLE_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.view_gallery_list, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        View relativeLayout = view.findViewById(R.id.rl_gallery_content_container);
        if (RemoteFlags.isShouldShowChristmasLoadingStyle()) {
            relativeLayout.setBackgroundResource(R.drawable.pic_color_fill_christmas_bg);
        }

        ThinkRecyclerView recyclerView = view.findViewById(R.id.rlv_gallery_content);
        mEmptyView = view.findViewById(R.id.rl_empty_view);
        mDownloading = view.findViewById(R.id.pb_data_load);
        mDownloadFail = view.findViewById(R.id.tv_download_failed);
        mBonusNoData = view.findViewById(R.id.ll_bonus_container);

        recyclerView.setHasFixedSize(true);
        // Two columns; mEmptyView is handed to the list as its empty view.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        recyclerView.setEmptyView(mEmptyView);

        // The adapter asks this lambda to fill native ad cards. It gets null whenever the host is
        // not MainActivity.
        mGalleryContentAdapter = new GalleryContentAdapter(mContext, (item, layout, adView) -> {
            FragmentActivity fa = getActivity();
            if (fa instanceof MainActivity) {
                return ((MainActivity) fa).showItemNativeCardAd(item, layout, adView);
            }
            return null;
        });

        mGalleryContentAdapter.setOnItemClickListener(new GalleryContentAdapter.OnItemClickListener() {
            @Override
            public void onNormalItemClick(GalleryContentAdapter adapter, int position, ColorFillInfo colorFill) {
                // Types other than "featured" and "new" map to "tag_normal". The cast requires the
                // host activity to be MainActivity.
                EasyTracker.getInstance().trackEvent("click_gallery_item", EasyTracker.ParameterMaps.createSingleValueMap(colorFill.getId()));
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    String tag;
                    if ("featured".equals(mType)) {
                        tag = "tag_featured";
                    } else if ("new".equals(mType)) {
                        tag = "tag_new";
                    } else {
                        tag = "tag_normal";
                    }
                    itemClickAction((MainActivity) activity, colorFill, tag);
                }
            }

            @Override
            public void onHeaderClick(GalleryContentAdapter adapter) {
                EasyTracker.getInstance().trackEvent("click_bonus_join", null);
                Activity activity = getActivity();
                if (activity != null) {
                    // The bonus link comes from remote config key "app_BonusUrl", with a fixed
                    // fallback. The resolveActivity check skips startActivity when no app can open
                    // it, which would otherwise throw ActivityNotFoundException.
                    Uri uri = Uri.parse(DefaultRemoteConfigController.getInstance().getString("app_BonusUrl", "https://social.example/u/1000000000"));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        activity.startActivity(intent);
                    }
                }
            }
        });
        recyclerView.setAdapter(mGalleryContentAdapter);

        // Tapping the empty view retries the load for the current type.
        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTagData(mType);
            }
        });

        // Each scroll callback passes whether the vertical delta was zero to the parent. It then
        // cancels any pending badge message and posts a new one 500 ms ahead. Example: callbacks
        // arriving every 16 ms keep pushing the message back, so the badge is forced visible about
        // 500 ms after the last callback.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Fragment parentFragment = getParentFragment();
                if (parentFragment instanceof GalleryFragment) {
                    ((GalleryFragment) parentFragment).showBadgeView(dy == 0);
                }
                if (mBadgeHandler == null) {
                    mBadgeHandler = new BadgeHandler(GalleryContentFragment.this);
                } else {
                    mBadgeHandler.removeMessages(MSG_SHOW_BADGE);
                }
                mBadgeHandler.sendEmptyMessageDelayed(MSG_SHOW_BADGE, 500);
            }
        });

        Button joinIn = view.findViewById(R.id.btn_join_in);
        // Same action as the adapter's header click, but this one guards on getActivity itself.
        joinIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EasyTracker.getInstance().trackEvent("click_bonus_join", null);
                Uri uri = Uri.parse(DefaultRemoteConfigController.getInstance().getString("app_BonusUrl", "https://social.example/u/1000000000"));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                if (getActivity() != null && intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    getActivity().startActivity(intent);
                }

            }
        });
    }

    /**
     * Only the "featured" and "new" grids can hold the native ad item.
     */
    private boolean isShouldAddNativeAd() {
        return "featured".equals(mType) || "new".equals(mType);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a pending jigsaw request so it does not outlive the view it was started for.
        releaseJigsawResource();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColorFillItemStateChange(DailyModel model) {
        if (mIsVisibleToUser) {
            loadTagData(mType);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNativeAndBannerAdLoaded(LocalModel model) {
        // Returns early when the fragment is detached or the device counts as pro or test.
        Context context = getContext();
        if (context == null) {
            return;
        }

        if (LicenseManager.getInstance(context).isProOrTestDevice()) {
            return;
        }

        if (RemoteFlags.isShowGalleryNativeAdItem()) {
            // No native ad item is held here to refresh, so this path fails
            throw new NullPointerException();
        }
    }

    /**
     * Called by BadgeHandler after scrolling settles; it always asks the parent GalleryFragment to
     * show the badge.
     */
    private void showBadgeView() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof GalleryFragment) {
            ((GalleryFragment) parentFragment).showBadgeView(true);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept so loaders can tell whether the fragment is still attached.
        mContext = context;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only this override updates mIsVisibleToUser; hosts that never call it leave the flag
        // false.
        mIsVisibleToUser = isVisibleToUser;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen reloads the list and its progress
        // counts.
        loadTagData(mType);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getString(KEY_BUNDLE_TYPE);
        }

        // EventBus throws if a subscriber registers twice, hence the isRegistered guard.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A null context marks the fragment as detached for loadTagData and the failure callback.
        mContext = null;
    }

    /**
     * Has two paths, jigsaw and per-tag file. The "user_bonus" type is only read from its cached
     * file and is never downloaded.
     */
    private void loadTagData(final String tagName) {
        if (mContext == null) {
            return;
        }

        if ("jigsaw".equals(tagName)) {
            // Cancels the previous request first, so at most one jigsaw request runs and
            // mJigsawCall always points at the newest.
            releaseJigsawResource();

            JigsawGroupManager manager = JigsawGroupManager.getInstance();
            Context context = mContext;
            JigsawGroupManager.JigsawGroupCallback callback = new JigsawLoadCallback() {
                @Override
                public void onGroupInfo(@Nullable JigsawGroupInfo info) {
                    // tagName is "jigsaw" here, so results are dropped once mType is anything
                    // else.
                    if (!tagName.equals(mType)) {
                        return;
                    }

                    // Posts status 2 so the empty view shows "no artworks".
                    if (info == null) {
                        gDebug.error("requestJigsawGroupList ===> info == null");
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(DATA_DOWNLOAD_SUCCESS_NO_DATA);
                        }
                        return;
                    }

                    // A null group list returns without any status message, so the loading views
                    // keep their current state.
                    List<JigsawGroupItemInfo> infoList = info.getJigsawGroups();
                    if (infoList == null) {
                        return;
                    }

                    List<ColorFillInfo> mList = new ArrayList<>();
                    // Flattens every group's pictures into one list in group order, skips null
                    // groups and treats a null picture list as empty. Example: groups holding 3,
                    // null and 2 pictures give 5 pictures.
                    for (JigsawGroupItemInfo itemInfo : infoList) {
                        if (itemInfo == null) {
                            continue;
                        }

                        List<ColorFillInfo> newItemList;
                        List<ColorFillInfo> itemList = itemInfo.getPicItems();
                        if (itemList == null) {
                            newItemList = new ArrayList<>();
                        } else {
                            newItemList = itemList;
                        }
                        mList.addAll(newItemList);
                    }

                    Context context = getContext();
                    if (context == null) {
                        return;
                    }

                    // The preset list makes the task skip parsing and only merge saved progress
                    // into these pictures.
                    LocalJsonLoadTask task = new LocalJsonLoadTask(context, "jigsaw", mList);
                    task.listener = mLoadLocalJsonTaskListener;
                    AsyncTaskRunner.executeTask(task, new Void[0]);
                }
            };

            Call call = null;
            // A missing file gets "0" in place of a formatted date, which sends it down the
            // request path unless today's formatted date equals "0".
            File tagFile = CacheFiles.getTagFile(context, "jigsaw");
            String nowDate = DateUtils2.formatDate(System.currentTimeMillis());
            String dateStr;
            if (!tagFile.exists()) {
                dateStr = "0";
            } else {
                dateStr = DateUtils2.formatDate(tagFile.lastModified());
            }
            // The cached jigsaw list is reused when it was saved today
            if (nowDate.equals(dateStr)) {
                // Reuse path: delivery is posted to the manager's handler, created here if absent,
                // so the callback runs later as on the network path, and call stays null.
                Runnable runnable = () -> manager.deliverJigsawGroupInfo(callback, context);
                if (manager.handler == null) {
                    manager.handler = new JigsawGroupManager.MainThreadHandler();
                }
                manager.handler.post(runnable);
            } else {
                ColorApiClient apiClient = ColorApiClient.getInstance(context);
                // Request path. The callback gets the manager, the jigsaw callback and the tag
                // file. The URL is a fixed base plus "/v2/pictures/jigsaws" with the client's
                // common query parameters.
                JigsawRequestCallback requestCallback = new JigsawRequestCallback(manager, callback, context, tagFile);
                StringBuilder urlBuilder = new StringBuilder();
                ColorApiClient.getBaseUrl(apiClient.context);
                Uri.Builder uriBuilder = Uri.parse(urlBuilder.append("https://api.example/api")
                        .append("/v2/pictures/jigsaws").toString()).buildUpon();
                apiClient.appendCommonQuery(uriBuilder);
                call = apiClient.client.newCall(new Request.Builder().url(uriBuilder.build().toString()).build());
                call.enqueue(requestCallback);
            }
            // Kept so releaseJigsawResource can cancel it; it is null after the reuse path.
            mJigsawCall = call;
            return;
        }

        LogMessages.logInfoToSink("tag name ==> ", tagName, gDebug);

        // File.lastModified returns 0 for a missing file; the exists checks below keep that case
        // apart.
        final File tagFile = CacheFiles.getTagFile(mContext, tagName);
        String nowDataStr = DateUtils2.formatDate(System.currentTimeMillis());
        String lastModified = DateUtils2.formatDate(tagFile.lastModified());
        // Showing the cached file first fills the grid before any download finishes.
        if (tagFile.exists()) {
            // show first
            showLoadTag(tagName);
        }

        if (!"user_bonus".equals(tagName)) {
            // Downloads when the file is missing or was last written on another day. Example: a
            // file saved yesterday is shown at once, then downloaded again, and a successful
            // download loads the list once more.
            if (!nowDataStr.equals(lastModified) || !tagFile.exists()) {
                LogMessages.logInfoToSink("download file from server ===> ", tagName, gDebug);
                String tagUrl = PictureApi.getInstance(mContext).getTagUrl(tagName);
                DownloadManager.download(tagUrl, tagName, false, new File(CacheFiles.getTagDir(mContext), tagName), new DownloadManager.DownloadListener() {
                    @Override
                    public void onSuccess(File file) {
                        gDebug.debug(LogMessages.startBuilder("downloadSuccess ===> ").append(file.getName()).toString());
                        // Only the saved file name is passed on; showDownloadSuccess compares it
                        // with mType.
                        showDownloadSuccess(file.getName());
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFailure(String saveName) {
                        LogMessages.logInfoToSink("downloadFailed ===> ", saveName, gDebug);
                        // Loads the cached list when the name matches, then reports the failure.
                        showDownloadFailed(saveName);
                    }

                    @Override
                    public void onProgress(float progress) {

                    }
                });
            }
        }
    }

    /**
     * Safe to call repeatedly; the field is cleared after cancelling, so a later call does
     * nothing.
     */
    private void releaseJigsawResource() {
        if (mJigsawCall != null) {
            if (!mJigsawCall.isCanceled()) {
                mJigsawCall.cancel();
            }
            mJigsawCall = null;
        }
    }

    private void showLoadTag(String tagName) {
        // Loads only when the tag still matches this fragment's type.
        if (tagName.equals(mType)) {
            loadLocalJson(mType);
        }
    }

    private void showDownloadSuccess(String tagName) {
        LogMessages.logInfoToSink("file saveName ==> ", tagName, gDebug);
        if (tagName.equals(mType)) {
            loadLocalJson(mType);
        }
    }

    private void loadLocalJson(String tagName) {
        // Needs an attached activity; the task itself keeps only the application context.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        LocalJsonLoadTask task = new LocalJsonLoadTask(activity, tagName);
        task.listener = mLoadLocalJsonTaskListener;
        AsyncTaskRunner.executeTask(task, new Void[0]);
    }

    /**
     * Holds the application context rather than the activity, so a running task does not keep the
     * screen alive. Results reach the fragment only through listener.
     */
    public static class LocalJsonLoadTask extends AsyncTask<Void, Void, List<ColorFillInfo>> {

        @SuppressLint("StaticFieldLeak")
        public final Context context;
        public final String tagName;
        public List<ColorFillInfo> presetList;
        public LoadTaskListener listener;

        public LocalJsonLoadTask(Context context, String tagName) {
            this.context = context.getApplicationContext();
            this.tagName = tagName;
        }

        /**
         * Used for jigsaw, where the list is already in memory. That same list object is filtered
         * and updated in place.
         */
        public LocalJsonLoadTask(@NonNull Context context, @NonNull String tagName, @NonNull List<ColorFillInfo> presetList) {
            this.context = context.getApplicationContext();
            this.tagName = tagName;
            this.presetList = presetList;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public List<ColorFillInfo> doInBackground(Void... voids) {
            // When no preset list is given, the picture list is parsed from the tag's cached file.
            if (context == null) {
                return null;
            }

            LogMessages.appendAndSend(LogMessages.startBuilder("load local json ===> "), tagName, gDebug);
            List<ColorFillInfo> list = this.presetList;
            if (list == null) {
                list = ColorFillJsonParser.parseColorFills(CacheFiles.getTagFile(context, tagName));
            }

            gDebug.debug(LogMessages.startBuilder("size ===> ").append(list.size()).toString());

            List<PicDrawInfo> infoList = new PicDrawInfoDao(context).listAll();

            List<ColorFillInfo> removeList = new ArrayList<>();
            // Only saved drawings with a nonzero seed count are used. When the "show_colored_pic"
            // preference is off (it defaults to on), pictures whose drawing is finished are
            // removed. Example: a drawing with 120 seeds and 45 points marks its picture 45 of
            // 120.
            for (PicDrawInfo picDrawInfo : infoList) {
                if (picDrawInfo.getTotalSeedCount() == 0) {
                    continue;
                }

                if (!PrefsStore.prefs.getBoolean(context, "show_colored_pic", true)) {
                    for (ColorFillInfo colorFillInfo : list) {
                        if (colorFillInfo.getId().equals(picDrawInfo.getId())) {
                            if (picDrawInfo.isFillFinished()) {
                                removeList.add(colorFillInfo);
                            }
                        }
                    }
                }

                // Removal runs before the counts are copied, so removed pictures are not updated.
                for (ColorFillInfo removeFill : removeList) {
                    list.remove(removeFill);
                }

                for (ColorFillInfo colorFillInfo : list) {
                    if (colorFillInfo.getId().equals(picDrawInfo.getId())) {
                        colorFillInfo.setCurrentCount(picDrawInfo.getPointList().size());
                        colorFillInfo.setTotalCount(picDrawInfo.getTotalSeedCount());
                    }
                }
            }

            return list;
        }

        @Override
        public void onPostExecute(List<ColorFillInfo> list) {
            super.onPostExecute(list);
            LoadTaskListener l = listener;
            if (l != null) {
                gDebug.debug(LogMessages.startBuilder("load local json data ==> ").append(list.size()).toString());
                l.onLoadFromLocal(list);
            }
        }

        /**
         * Receives the finished list on the main thread.
         */
        public interface LoadTaskListener {
            void onLoadFromLocal(List<ColorFillInfo> list);
        }
    }

    private void showDownloadFailed(String tagName) {
        // The cached list is loaded only for a matching tag, but status 1 is posted whatever the
        // tag.
        if (tagName.equals(mType)) {
            loadLocalJson(mType);
        }
        mHandler.sendEmptyMessage(DATA_DOWNLOAD_FAILED);
    }

    private void showTagData(List<ColorFillInfo> list) {
        // The adapter is filled at once, and the posted message then sets the status views. An
        // empty or null list posts 2, anything else posts 0.
        mGalleryContentAdapter.setData(getItemList(list, mType), mType);
        mContentList = list;
        if (list == null || list.size() == 0) {
            mHandler.sendEmptyMessage(DATA_DOWNLOAD_SUCCESS_NO_DATA);
        } else {
            mHandler.sendEmptyMessage(DATA_DOWNLOAD_SUCCESS_WITH_DATA);
        }
    }

    /**
     * The jigsaw list as JigsawGroupManager (from today's file) and JigsawRequestCallback (after a
     * request) hand it on; a failed request shows its message.
     */
    public abstract class JigsawLoadCallback implements JigsawGroupManager.JigsawGroupCallback {
        /**
         * Gets the group info; it may be null when nothing could be loaded.
         */
        public abstract void onGroupInfo(@Nullable JigsawGroupInfo info);

        public void onJigsawGroupLoaded(@Nullable JigsawGroupInfo info) {
            // Forwards loaded info to the abstract onGroupInfo.
            onGroupInfo(info);
        }

        public void onLoadFailed(String msg) {
            // Shows only a toast and posts no status message, so the loading views keep their
            // state.
            if (mContext != null) {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static class BadgeHandler extends Handler {

        /**
         * A weak reference, so a pending delayed message does not keep a destroyed fragment alive.
         */
        public final WeakReference<GalleryContentFragment> fragment;

        public BadgeHandler(@NonNull GalleryContentFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Drops the message once the fragment has been collected.
            if (fragment.get() == null) {
                return;
            }
            switch (msg.what) {
                // Shows the badge after scrolling has been quiet for the delay set in the scroll
                // listener.
                case MSG_SHOW_BADGE:
                    fragment.get().showBadgeView();
                default:
                    break;
            }
        }
    }
}
