/*
 * Shows the music library as a dialog 90% of the screen wide, with a play-mode button, a music
 * on/off switch and a list of tracks. The list comes from the repository's cached JSON or, when
 * that cache is empty, from a network request. Each entry becomes a MusicLibraryAdapter.MusicItem
 * whose integer state drives its row. Row taps either start a download through the shared
 * MusicRepository singleton, whose handler, HTTP client and pending-call list this fragment
 * creates lazily and tears down, or ask the host activity to switch tracks. EventBus events keep
 * the rows and the mode label current from onCreateView until onDestroyView, and a nested dialog
 * links to the pro upgrade page.
 */
package com.rennonix.aldazo.main.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.rennonix.aldazo.main.model.MusicItemInfo;
import com.rennonix.aldazo.main.ui.activity.ProLicenseUpgradeActivity;
import com.rennonix.aldazo.main.ui.adapter.MusicLibraryAdapter;
import com.rennonix.aldazo.main.ui.adapter.TopDividerItemDecoration;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import daily.color.paint.R;

import app.main.PrefsStore;
import app.main.glide.DateUtils2;
import app.core.ThemeHelper;
import app.tracking.EasyTracker;
import app.challenge.MusicRepository;
import app.challenge.DownloadCallback;
import app.model.extra.GreetingCardModel;
import license.billing.LicenseManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Dialog listing the music library; playback actions are forwarded to the host activity when it
 * implements MusicLibraryListener, and download state is kept on MusicLibraryAdapter.MusicItem.state.
 */
public class MusicLibraryDialogFragment extends ThinkDialogFragment<FragmentActivity> {
    public static final String TAG = "MusicLibraryDialogFragment";

    /**
     * Play-mode values held in mMode and in the music_play_mode preference; the mode button steps
     * from one to the next and wraps past MODE_SHUFFLE_PLAYBACK back to MODE_SINGLE_CYCLE.
     */
    public static final int MODE_SINGLE_CYCLE = 0; // single
    public static final int MODE_SHUFFLE_PLAYBACK = 1; //shuffle

    /**
     * Stays null until handleMusicList runs; updateModeView passes it to the repository even while
     * it is null.
     */
    public List<MusicItemInfo> mMusicList;
    /**
     * Starts at single cycle, but onViewCreated replaces it with the stored preference, which
     * defaults to shuffle, whenever a context is available.
     */
    public int mMode = MODE_SINGLE_CYCLE;

    /**
     * Assigned in onViewCreated; download callbacks and EventBus handlers check rvMusic or tvMode
     * for null before using them.
     */
    public AppCompatTextView tvMode;
    public Switch swMusic;
    public RecyclerView rvMusic;
    public ProgressBar pbLoading;

    /**
     * The in-flight library request; releaseMusicListResource cancels and clears it before a new
     * request and when the view is destroyed.
     */
    public Call mMusicListCall;

    @NonNull
    public static MusicLibraryDialogFragment newInstance() {
        return new MusicLibraryDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.ExchangeConfirmDialog);
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so the onEvent handlers only run while this
        // view exists.
        EventBus.getDefault().register(this);

        // A transparent window background leaves only the inflated layout's own shape visible.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }

        EasyTracker.getInstance().trackEvent("show_music_list_dialog", null);

        return inflater.inflate(R.layout.dialog_fragment_music_library, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregistering first stops further EventBus deliveries before the views they touch go
        // away.
        EventBus.getDefault().unregister(this);

        // Cancel pending downloads and drop queued callbacks
        MusicRepository repository = MusicRepository.getInstance();
        // Cancels every download call still tracked by the shared repository. It then drops both
        // the list and the main-thread handler, so queued messages from those downloads are not
        // delivered. downloadMusic recreates both lazily on the next download.
        List<Call> calls = repository.pendingCalls;
        if (calls != null) {
            for (Call call : calls) {
                if (call != null && !call.isCanceled()) {
                    call.cancel();
                }
            }
            repository.pendingCalls.clear();
            repository.pendingCalls = null;
        }
        Handler handler = repository.mainHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            repository.mainHandler = null;
        }

        // Also cancels a library request that has not finished yet.
        releaseMusicListResource();

        // If the user left music switched off, the host activity is told again to stop playback as
        // the dialog goes away; a checked switch leaves playback alone.
        if (swMusic != null) {
            if (!swMusic.isChecked()) {
                FragmentActivity activity = getActivity();
                if (activity instanceof MusicLibraryListener) {
                    ((MusicLibraryListener) activity).onPlayMusic(false);
                }
            }
        }
    }

    /**
     * Runs on the main thread for each posted GreetingCardModel and passes to
     * updatePlayingMusicItem the index of every row whose music id equals model.name. The loop
     * does not stop at the first match, so duplicate ids are all passed. Null models, empty names
     * or a view not yet created are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GreetingCardModel model) {
        if (model == null) {
            return;
        }

        if (TextUtils.isEmpty(model.name)) {
            return;
        }

        if (rvMusic == null) {
            return;
        }

        RecyclerView.Adapter adapter = rvMusic.getAdapter();
        if (adapter instanceof MusicLibraryAdapter) {
            MusicLibraryAdapter exchangeAdapter = (MusicLibraryAdapter) adapter;
            int len = exchangeAdapter.getData().size();

            for (int i = 0; i < len; i++) {
                MusicLibraryAdapter.MusicItem item = exchangeAdapter.getData().get(i);
                if (item == null) {
                    continue;
                }

                MusicItemInfo info = item.musicInfo;
                if (info == null) {
                    continue;
                }

                // The model's name carries the playing item's id, not its display name.
                if (model.name.equals(info.getId())) {
                    exchangeAdapter.updatePlayingMusicItem(i);
                }
            }
        }
    }

    /**
     * Re-renders the mode label and icon when the license changes; updateModeView itself returns
     * early if the view is gone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LicenseManager.LicenseChangeEvent event) {
        if (event == null) {
            return;
        }

        updateModeView();
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                // Width is 90% of the screen, e.g. 1080 px becomes 972 px after truncation; the
                // height keeps whatever the window attributes already hold.
                int dialogWidth = (int) (metrics.widthPixels * 0.9);
                int dialogHeight = window.getAttributes().height;

                window.setLayout(dialogWidth, dialogHeight);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppCompatImageView ivClose = view.findViewById(R.id.iv_music_library_close);

        tvMode = view.findViewById(R.id.tv_music_library_mode);
        swMusic = view.findViewById(R.id.sw_music_library_state);

        rvMusic = view.findViewById(R.id.rv_music_library_music);
        pbLoading = view.findViewById(R.id.pb_music_library_loading);

        // dismissAllowingStateLoss lets the close button work even after the host has saved its
        // state.
        ivClose.setOnClickListener(v -> dismissAllowingStateLoss());

        Context context = getContext();
        if (context != null) {
            // Read before updateModeView so the first label shows the stored mode; without a
            // context mMode keeps its single-cycle initial value.
            mMode = PrefsStore.prefs.getInt(context, "music_play_mode", MODE_SHUFFLE_PLAYBACK);
        }
        updateModeView();

        tvMode.setOnClickListener(v -> {
            // Cycles the mode: 0 becomes 1, and 1 becomes 2, which exceeds MODE_SHUFFLE_PLAYBACK
            // and wraps to 0. The new mode is passed to the host activity; this fragment does not
            // write it to preferences itself.
            ++mMode;

            if (mMode > MODE_SHUFFLE_PLAYBACK) {
                mMode = MODE_SINGLE_CYCLE;

            }

            if (tvMode != null) {
                updateModeView();
            }

            FragmentActivity activity = getActivity();
            if (activity instanceof MusicLibraryListener) {
                ((MusicLibraryListener) activity).onSwitchPlayMode(mMode);
            }
        });

        if (context != null) {
            // The switch is set from preferences before its listener is attached, so restoring the
            // saved state does not call switchPlayingMusic or log a toggle event.
            swMusic.setChecked(PrefsStore.isColorFillMusicOn(context));
        }
        swMusic.setOnCheckedChangeListener((buttonView, isChecked) -> {
            switchPlayingMusic(isChecked);
        });

        // Loading the list last means rvMusic, pbLoading and the switch are already bound when
        // handleMusicList fills them, including on the synchronous cached path.
        requestMusicList();
    }

    /**
     * Logs the toggle, tells the host activity to play or stop, and then passes the new on/off
     * value to the adapter's switchPlayingItem. The host is informed even when the list has not
     * loaded and no adapter exists yet.
     */
    private void switchPlayingMusic(boolean enable) {
        EasyTracker.getInstance().trackEvent(enable ? "music_turn_on" : "music_turn_off", null);

        FragmentActivity activity = getActivity();

        if (activity instanceof MusicLibraryListener) {
            ((MusicLibraryListener) activity).onPlayMusic(enable);
        }

        if (rvMusic == null) {
            return;
        }
        RecyclerView.Adapter adapter = rvMusic.getAdapter();

        if (adapter == null) {
            return;
        }

        if (adapter instanceof MusicLibraryAdapter) {
            ((MusicLibraryAdapter) adapter).switchPlayingItem(enable);
        }
    }

    /**
     * Rebuilds the mode button's text and leading icon from mMode; any value other than shuffle is
     * shown as single cycle. It is called at start-up, on each mode tap, after the list loads,
     * after a download completes and on license changes. Each call logs a music_switch_play_mode
     * event with the mode as a string such as "1".
     */
    private void updateModeView() {
        if (tvMode == null) {
            return;
        }

        Context context = getContext();
        if (context == null) {
            return;
        }

        int iconId;
        String modeStr;
        if (mMode == MODE_SHUFFLE_PLAYBACK) {
            iconId = R.drawable.ic_vector_shuffle;
            // The shuffle label shows how many list entries can be played now; before the
            // list loads mMusicList is null and is passed as is.
            modeStr = getString(R.string.fill_shuffle_playback, MusicRepository.getInstance().countNotDownloaded(context, mMusicList));
        } else {
            iconId = R.drawable.ic_vector_single_cycle;
            modeStr = getString(R.string.single_cycle);
        }

        Drawable iconDrawable = ContextCompat.getDrawable(context, iconId);
        if (iconDrawable != null) {
            int iconSize = ThemeHelper.dpToPx(context, 24.0F);
            iconDrawable.setBounds(0, 0, iconSize, iconSize);
            // The relative variant places the icon at the start edge, which is the right side in
            // right-to-left layouts.
            tvMode.setCompoundDrawablesRelativeWithIntrinsicBounds(iconDrawable, null, null, null);
        }

        tvMode.setText(modeStr);

        EasyTracker.getInstance().trackEvent("music_switch_play_mode", EasyTracker.ParameterMaps.createSingleValueMap(mMode + ""));
    }

    /**
     * Acts only on taps on a row's state icon; taps on other views passed in are ignored. Only a
     * not-downloaded item (state 3) starts a download, and a VIP track is skipped without feedback
     * unless the license is pro or the device is a test device.
     */
    public final void handleDownloadMusic(@NonNull Context context, @NonNull View view, @NonNull MusicLibraryAdapter.MusicItem item, int position) {
        if (view.getId() == R.id.iv_music_library_item_state) {
            MusicItemInfo info = item.musicInfo;
            if (info == null) {
                return;
            }

            // 1、Not downloaded, click download
            if (item.state == 3) {
                // not pro
                if (info.isVip() && !LicenseManager.getInstance(context).isProOrTestDevice()) {
                    return;
                }

                downloadMusic(context, item, position, info);
            }
        }
    }

    /**
     * Row tap handler. Rows in state 4 or 5 are ignored before any logging. Other taps are logged
     * as pro or regular clicks even when the license check then stops them. The remaining cases
     * follow the numbered comments below, in that order.
     */
    public final void handleSwitchMusic(@NonNull Context context, @NonNull MusicLibraryAdapter.MusicItem item, int position) {
        if (item.state == 4 || item.state == 5) {
            return;
        }

        MusicItemInfo info = item.musicInfo;
        if (info == null) {
            return;
        }

        if (info.isVip()) {
            EasyTracker.getInstance().trackEvent("click_music_pro", EasyTracker.ParameterMaps.createSingleValueMap(info.getId()));
        } else {
            EasyTracker.getInstance().trackEvent("click_music_item", EasyTracker.ParameterMaps.createSingleValueMap(info.getId()));
        }

        // not pro no action
        if (info.isVip() && !LicenseManager.getInstance(context).isProOrTestDevice()) {
            return;
        }

        // 1、Not downloaded, click the download
        if (item.state == 3) {
            downloadMusic(context, item, position, info);
            return;
        }

        // 2、Downloaded, already playing, no action
        if (item.state == 0) {
            return;
        }

        // 3、Downloaded, not playing, switch music
        FragmentActivity activity = getActivity();
        if (!(activity instanceof MusicLibraryListener)) {
            return;
        }

        // filePath stays null when the repository does not report the track as downloaded, so the
        // host then receives a null path. A downloaded track whose file cannot be resolved shows
        // an error toast and aborts.
        String filePath = null;
        MusicRepository repository = MusicRepository.getInstance();
        if (repository.isDownloaded(activity, info.getId(), info.getUrl())) {
            File musicFile = repository.getMusicFile(activity, info.getId(), info.getUrl());
            if (musicFile == null) {
                DateUtils2.showToast(activity, getString(R.string.toast_load_svg_err));
                return;
            }

            filePath = musicFile.getAbsolutePath();
        }

        // The host returns whether it switched. On success the row gets state 1 while the music
        // preference is off and 0 while it is on, matching how initMusicList labels the last
        // played item.
        boolean status = ((MusicLibraryListener) activity).onSwitchMusic(info.getId(), filePath, info.getName());
        if (status) {
            boolean enable = !PrefsStore.isColorFillMusicOn(context);
            int state = enable ? 1 : 0;
            if (rvMusic == null) {
                return;
            }

            RecyclerView.Adapter adapter = rvMusic.getAdapter();

            if (adapter instanceof MusicLibraryAdapter) {
                ((MusicLibraryAdapter) adapter).updatePlayingMusicItem(position, state);
            }
        }
    }

    /**
     * Starts an asynchronous download of one track into a temp file in the music folder, e.g. id
     * abc becomes abc.tmp there. The listener is built first, so every early exit reports failure
     * through the same path. DownloadCallback receives that listener and the temp file, and the
     * repository's handler and HTTP client are created here if they are not set yet.
     */
    private void downloadMusic(@NonNull Context context, @NonNull MusicLibraryAdapter.MusicItem item, int position, @NonNull MusicItemInfo info) {
        MusicRepository repository = MusicRepository.getInstance();
        String id = info.getId();
        String url = info.getUrl();
        MusicRepository.DownloadListener listener = new MusicDownloadListener(this, item, position) {

            @Override
            public void onComplete() {
                // The resource has been downloaded.
                if (rvMusic == null) {
                    return;
                }

                RecyclerView.Adapter adapter = rvMusic.getAdapter();
                if (adapter == null) {
                    return;
                }

                // State 5 makes handleSwitchMusic ignore further taps on this row; the mode label
                // is recomputed now that the file is present.
                item.state = 5;
                adapter.notifyItemChanged(position);

                updateModeView();
            }

            @Override
            public void onFailed() {
                // toast notice
                DateUtils2.showToast(context, getString(R.string.download_failed));

                // Reset the item state
                if (rvMusic == null) {
                    return;
                }

                RecyclerView.Adapter adapter = rvMusic.getAdapter();
                if (adapter == null) {
                    return;
                }

                // The row falls back to state 2 if the repository still reports the track as
                // available, otherwise to 3 so it can be downloaded again. The failure toast above
                // is shown even when the list view no longer exists.
                if (MusicRepository.getInstance().isAvailable(context, info.getId(), info.getUrl(), info.getName())) {
                    item.state = 2;
                } else {
                    item.state = 3;
                }

                adapter.notifyItemChanged(position);
            }
        };

        // A missing id or URL fails at once, which shows the failure toast and resets the row
        // without touching the network.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(url)) {
            listener.onFailed();
            return;
        }

        // Download into a temporary file inside the music folder
        File file = null;
        File musicDir = repository.getMusicDir(context);
        if (musicDir != null) {
            file = new File(musicDir.getAbsolutePath() + File.separator + id + ".tmp");
        }

        // A leftover temp file from an earlier attempt is deleted first. If there is no music
        // folder or the delete fails, the download is reported as failed.
        if (file == null) {
            listener.onFailed();
        } else if (file.exists() && !file.delete()) {
            listener.onFailed();
        } else {
            // Start downloading
            if (rvMusic != null) {
                RecyclerView.Adapter adapter = rvMusic.getAdapter();
                if (adapter != null) {
                    // State 4 with progress 0 marks the row as downloading; handleSwitchMusic
                    // ignores taps on it until the listener changes the state.
                    item.state = 4;
                    item.progress = 0;
                    adapter.notifyItemChanged(position);
                }
            }

            if (repository.mainHandler == null) {
                repository.mainHandler = new MusicRepository.MainHandler(Looper.getMainLooper());
            }
            if (repository.httpClient == null) {
                repository.httpClient = new OkHttpClient();
            }

            // The Accept-Encoding: identity header asks the server for an uncompressed body.
            Call call = repository.httpClient.newCall(new Request.Builder().url(url).addHeader("Accept-Encoding", "identity").build());
            // Each call is recorded in the shared pendingCalls list so onDestroyView can cancel
            // it. The list is created lazily because onDestroyView sets it to null.
            if (repository.pendingCalls == null) {
                repository.pendingCalls = new ArrayList<>();
            }
            repository.pendingCalls.add(call);
            call.enqueue(new DownloadCallback(repository, listener, file, context, id, url));
        }
    }

    /**
     * Cancels any earlier request and then prefers the cached JSON. A non-empty cache is parsed
     * and handled synchronously, while an empty one starts a network request whose Call is kept in
     * mMusicListCall.
     */
    private void requestMusicList() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        // Release network resources
        releaseMusicListResource();

        String musicListJson = MusicRepository.getInstance().readCachedList(context);
        // No cache, get music library from server
        if (TextUtils.isEmpty(musicListJson)) {
            mMusicListCall = MusicRepository.getInstance().requestMusicList(context, new MusicListCallback(this) {
                @Override
                public void onFailure() {
                    // Show a custom styled toast
                    Context toastContext = context;
                    int textColor = Color.parseColor("#1F2033");
                    String message = getString(R.string.error_get_music_library);
                    if (toastContext != null && !TextUtils.isEmpty(message)) {
                        AppCompatTextView toastView = new AppCompatTextView(toastContext);
                        toastView.setBackgroundResource(R.drawable.shape_toast_bg);
                        // Converts 42 dp and 17 dp to pixels for the current density, e.g. 84 px
                        // and 34 px at density 2.0; the text is 14 sp, centred on screen over the
                        // toast background shape.
                        int horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42.0F, toastContext.getResources().getDisplayMetrics());
                        int verticalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17.0F, toastContext.getResources().getDisplayMetrics());
                        toastView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                        toastView.setTextColor(textColor);
                        toastView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        toastView.setText(message);
                        Toast toast = new Toast(toastContext);
                        toast.setView(toastView);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.show();
                    }

                    // Hides the spinner so a failed load ends in an empty list rather than a
                    // spinner left running.
                    if (pbLoading != null) {
                        pbLoading.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            handleMusicList(MusicRepository.getInstance().parseMusicList(musicListJson));
        }
    }

    /**
     * Stores the list for updateModeView, builds the rows and hides the spinner. It then refreshes
     * the mode label, so the shuffle text is computed from the loaded list instead of null.
     */
    public final void handleMusicList(@NonNull List<MusicItemInfo> musicList) {
        mMusicList = musicList;

        initMusicList(mMusicList);

        if (pbLoading != null) {
            pbLoading.setVisibility(View.GONE);
        }

        updateModeView();
    }

    /**
     * Configures the RecyclerView and creates one MusicItem per non-null entry, skipping nulls,
     * then installs a new adapter wired to this fragment's tap handlers.
     */
    private void initMusicList(@NonNull List<MusicItemInfo> musicList) {
        if (rvMusic == null) {
            return;
        }

        Context context = getContext();
        if (context == null) {
            return;
        }

        rvMusic.setLayoutManager(new LinearLayoutManager(context));
        rvMusic.addItemDecoration(new TopDividerItemDecoration(0, ThemeHelper.dpToPx(context, 10.0F)));
        // Disable animation for changes after an item is updated
        RecyclerView.ItemAnimator animator = rvMusic.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        List<MusicLibraryAdapter.MusicItem> dataList = new ArrayList<>();

        int size = musicList.size();
        // Holds the index and state of the last entry marked 0 or 1; if several entries match the
        // last played id the later one wins, e.g. matches at 2 and 5 leave scrollPosition at 5.
        int scrollPosition = -1;
        int state = -1;

        for (int i = 0; i < size; i++) {
            MusicItemInfo music = musicList.get(i);
            if (music == null) {
                continue;
            }

            int itemState;

            // The last played music is 0 while music is on, otherwise 1;
            // other music is 2 when available and 3 when not downloaded
            if (music.getId().equals(PrefsStore.getMusicLastPlayId(context))) {
                itemState = PrefsStore.isColorFillMusicOn(context) ? 0 : 1;

            } else if (MusicRepository.getInstance().isAvailable(context, music.getId(), music.getUrl(), music.getName())) {
                itemState = 2;
            } else {
                itemState = 3;
            }

            // A VIP track left playing without a pro or test-device license turns music off: the
            // preference is cleared and the switch is unchecked. If the switch was checked, this
            // also fires its listener, which tells the host to stop. The row is then shown with
            // state 1.
            if (itemState == 0 && music.isVip() && !LicenseManager.getInstance(context).isProOrTestDevice()) {
                PrefsStore.prefs.putBoolean(context, "color_fill_music_state", false);
                if (swMusic != null) {
                    swMusic.setChecked(false);
                }

                itemState = 1;
            }

            if (itemState == 0 || itemState == 1) {
                scrollPosition = i;
                state = itemState;
            }

            // Create a new item
            MusicLibraryAdapter.MusicItem item = new MusicLibraryAdapter.MusicItem(itemState, music);
            dataList.add(item);
        }

        // Row clicks and download-icon taps are routed to handleSwitchMusic and
        // handleDownloadMusic, with the context captured above.
        MusicLibraryAdapter adapter = new MusicLibraryAdapter(dataList, new MusicLibraryAdapter.MusicItemListener() {
            @Override
            public void onClickItem(@NonNull MusicLibraryAdapter.MusicItem item, int position) {
                handleSwitchMusic(context, item, position);
            }

            @Override
            public void onDownload(@NonNull View view, @NonNull MusicLibraryAdapter.MusicItem item, int position) {
                handleDownloadMusic(context, view, item, position);
            }
        });
        rvMusic.setAdapter(adapter);

        // Mark the playing item
        if (scrollPosition != -1) {
            // Runs after setAdapter and passes the index and 0 or 1 state found in the loop; it is
            // skipped when no entry matched the last played id.
            adapter.updatePlayingMusicItem(scrollPosition, state);
        }
    }

    /**
     * Cancels the library request if it is still open and forgets it; it does nothing when no
     * request is held.
     */
    private void releaseMusicListResource() {
        if (mMusicListCall != null) {
            if (!mMusicListCall.isCanceled()) {
                mMusicListCall.cancel();
            }

            mMusicListCall = null;
        }
    }

    /**
     * Skips showing when a fragment with TAG is already in the manager or this instance is already
     * added, so repeated taps do not stack dialogs.
     */
    public void showSafely(@NonNull FragmentManager manager) {
        if (manager.findFragmentByTag(TAG) != null) {
            return;
        }

        if (isAdded()) {
            return;
        }

        show(manager, TAG);
    }

    /**
     * Music list listener of this dialog; the repository hands a loaded list to its fragment.
     */
    public abstract static class MusicListCallback implements MusicRepository.MusicListListener {
        public final MusicLibraryDialogFragment fragment;

        public MusicListCallback(@NonNull MusicLibraryDialogFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * Download listener of one row; download progress is written into that row's item.
     */
    public abstract static class MusicDownloadListener implements MusicRepository.DownloadListener {
        public final MusicLibraryDialogFragment fragment;
        public final MusicLibraryAdapter.MusicItem holder;
        /**
         * The adapter position captured when the download starts; completion and failure refresh
         * this index.
         */
        public final int position;

        public MusicDownloadListener(@NonNull MusicLibraryDialogFragment fragment, @NonNull MusicLibraryAdapter.MusicItem holder, int position) {
            this.fragment = fragment;
            this.holder = holder;
            this.position = position;
        }
    }

    /**
     * Implemented by the host activity. Every call site checks instanceof first, so a host without
     * it receives no callbacks.
     */
    public interface MusicLibraryListener {
        /**
         * Returns true when the switch happened, which makes handleSwitchMusic update the row;
         * filePath is null for tracks the repository does not report as downloaded.
         */
        boolean onSwitchMusic(@NonNull String id, @Nullable String filePath, @Nullable String name);

        void onPlayMusic(boolean play);

        void onSwitchPlayMode(int mode);
    }

    // Prompts the user to upgrade to pro for VIP music
    public static class ProUpgradeConfirmDialogFragment extends ThinkDialogFragment<FragmentActivity> {
        public static final String TAG = "ProUpgradeConfirmDialogFragment";

        /**
         * Created on the first start tap and cleared in onDestroyView, so the delayed dismiss does
         * not run after the view is gone.
         */
        public DismissHandler mHandler;

        @NonNull
        public static ProUpgradeConfirmDialogFragment newInstance() {
            return new ProUpgradeConfirmDialogFragment();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setStyle(STYLE_NO_TITLE, R.style.ExchangeConfirmDialog);
        }

        @Override
        public @Nullable
        View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            }

            return inflater.inflate(R.layout.dialog_fragment_music_pro_upgrade, container, false);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();

            // Drop pending callbacks to avoid leaks
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
        }

        @Override
        public void onStart() {
            super.onStart();

            Dialog dialog = getDialog();
            if (dialog != null) {
                Window window = dialog.getWindow();
                if (window != null) {
                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    // Same sizing as the library dialog: 90% of the screen width, with the height
                    // taken from the current window attributes.
                    int dialogWidth = (int) (metrics.widthPixels * 0.9);
                    int dialogHeight = window.getAttributes().height;

                    window.setLayout(dialogWidth, dialogHeight);
                }
            }
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            AppCompatImageView ivClose = view.findViewById(R.id.iv_music_pro_upgrade_close);

            TextView tvStart = view.findViewById(R.id.tv_music_pro_upgrade_start);

            ivClose.setOnClickListener(v -> {
                dismissAllowingStateLoss();
            });

            // Opens the upgrade screen, then dismisses this dialog 500 ms later through mHandler
            // instead of immediately.
            tvStart.setOnClickListener(v -> {
                EasyTracker.getInstance().trackEvent("music_start_pro_upgrade_page", null);

                Context context = getContext();
                if (context != null) {
                    // Jump to the upgrade page
                    startActivity(new Intent(context, ProLicenseUpgradeActivity.class));
                    if (mHandler == null) {
                        mHandler = new DismissHandler();
                    }
                    mHandler.postDelayed(this::dismissAllowingStateLoss, 500);
                }
            });
        }

        /**
         * Does nothing for a null activity, when TAG is already present in its fragment manager,
         * or when this instance is already added.
         */
        public void showSafely(@Nullable FragmentActivity activity) {
            if (activity == null) {
                return;
            }

            if (activity.getSupportFragmentManager().findFragmentByTag(TAG) != null) {
                return;
            }

            if (isAdded()) {
                return;
            }

            showSafely(activity, TAG);
        }

        public static class DismissHandler extends Handler {
        }
    }
}
