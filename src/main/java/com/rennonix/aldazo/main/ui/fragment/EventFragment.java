/*
 * Shows a refreshable list of events in a tab and leaves the loading to a bound presenter,
 * reacting to its callbacks. onViewCreated finds the views, wires the retry panel and the swipe
 * gesture to the presenter's setRefreshing, installs an empty adapter and then asks for the first
 * load. The presenter answers through showEvents, showNetworkErrorState or finishRefreshing, which
 * check the view fields for null and return early when they are unset. Tapping a row opens its
 * action URL in whatever app can view it, and a static factory supplies the tab's title and icons.
 */
package com.rennonix.aldazo.main.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rennonix.aldazo.main.model.EventInfo;
import com.rennonix.aldazo.main.ui.adapter.ColorDividerItemDecoration;
import com.rennonix.aldazo.main.ui.adapter.EventAdapter;
import com.rennonix.aldazo.main.ui.presenter.EventPresenter;

import daily.color.paint.R;

import app.main.RemoteFlags;
import app.main.glide.DateUtils2;
import app.view.contract.EventView;
import app.view.contract.RefreshView;
import app.core.ThemeHelper;
import app.core.ThinkLog;
import app.tracking.EasyTracker;
import app.common.core.ui.mvp.annotation.PresenterBinding;
import app.store.tabs.TabLayoutManager;

import java.util.ArrayList;
import java.util.List;

@PresenterBinding(EventPresenter.class)
public final class EventFragment extends BaseFragment<RefreshView> implements EventView {

    public static final ThinkLog gDebug = ThinkLog.forClass(EventFragment.class);

    public View mVStateContainer;
    public ProgressBar mPbLoading;
    public AppCompatTextView mTvLoading;
    public AppCompatTextView mTvRefresh;
    public SwipeRefreshLayout mSrlRefresh;
    public RecyclerView mRvEvent;
    /**
     * Created on the first network error and reused afterwards, so a later error can cancel a
     * reveal that is still pending.
     */
    public MainThreadHandler mHandler;

    /**
     * The anonymous tab item keeps the passed context, so the title is read from resources each
     * time getTitle is called.
     */
    @NonNull
    public static TabLayoutManager.TabItem getResourceHandler(final android.content.Context applicationContext) {
        return new TabLayoutManager.SubtitleTabItem() {
            @Override
            public String getTitle() {
                return applicationContext.getResources().getString(R.string.fragment_event);
            }

            @Override
            public int getIconRes() {
                return R.drawable.ic_vector_icon_event;
            }

            @Override
            public int getSelectedIconRes() {
                return R.drawable.ic_vector_icon_event;
            }

            @Override
            public int getLottieRes() {
                // The remote flag picks the festive animation. The selected icon is the same
                // drawable as the normal one.
                if(RemoteFlags.isShouldShowTabFestivalStyle()){
                    return R.raw.lottie_tab_event_christmas;
                } else{
                    return R.raw.lottie_tab_event;
                }

            }

            @androidx.annotation.Nullable
            @Override
            public String getSubtitle() {
                return null;
            }
        };
    }

    /**
     * Without a context this returns before setting a layout manager or adapter. showEvents then
     * finds no EventAdapter and drops any results.
     */
    private void initEventList(@NonNull final RecyclerView recyclerView) {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The middle argument is 16 dp converted to pixels for the device's density.
        recyclerView.addItemDecoration(new ColorDividerItemDecoration(0, ThemeHelper.dpToPx(context, 16f), 0));
        // Starts with an empty list. Row taps reach onClickItem through the method reference.
        recyclerView.setAdapter(new EventAdapter(new ArrayList<EventAdapter.EventItem>(), this::onClickItem));
    }

    public void onClickItem(View view, EventAdapter.EventItem item, int index) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        final String url = item.info.getAction_url();
        // A null or empty URL shows an error message and a debug log line instead of navigating.
        if (TextUtils.isEmpty(url)) {
            DateUtils2.showMessage(activity, getString(R.string.error_data));
            gDebug.d("EventFragment ===> onClickItem: TextUtils.isEmpty(url)");
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The intent is started only when some activity resolves it. Otherwise nothing happens and
        // nothing is tracked.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            activity.startActivity(intent);
            // The URL itself is used as the tracked event name.
            EasyTracker.getInstance().trackEvent(url, null);
        }
    }

    @Override
    public void finishRefreshing() {
        if (mSrlRefresh == null) {
            return;
        }
        // Called both by the presenter and by showEvents when data arrives.
        mSrlRefresh.setRefreshing(false);
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull final LayoutInflater inflater, @androidx.annotation.Nullable final ViewGroup container, @androidx.annotation.Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_event, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @androidx.annotation.Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View mFlEventContainer = view.findViewById(R.id.fl_event_container);
        if (RemoteFlags.isShouldShowChristmasLoadingStyle()){
            mFlEventContainer.setBackgroundResource(R.drawable.pic_color_fill_christmas_bg);
        }
        mVStateContainer = view.findViewById(R.id.ll_event_state_container);
        mPbLoading = view.findViewById(R.id.pb_event_loading);
        mTvLoading = view.findViewById(R.id.tv_event_loading);
        mTvRefresh = view.findViewById(R.id.tv_event_refresh);
        mSrlRefresh = view.findViewById(R.id.srl_event_refresh);
        mRvEvent = view.findViewById(R.id.rv_event_list);

        // Tapping the error panel switches it back to the loading look before asking the presenter
        // for a fresh load.
        mVStateContainer.setOnClickListener(v -> {
            if (mPbLoading != null) {
                mPbLoading.setVisibility(View.VISIBLE);
            }
            if (mTvLoading != null) {
                mTvLoading.setVisibility(View.VISIBLE);
            }
            if (mTvRefresh != null) {
                mTvRefresh.setVisibility(View.GONE);
            }
            // Passes false here, while a swipe gesture passes true.
            getPresenter().setRefreshing(false);
        });

        mSrlRefresh.setOnRefreshListener(() -> getPresenter().setRefreshing(true));

        // Must run before the first request so that results arriving later find an EventAdapter to
        // fill.
        initEventList(mRvEvent);

        getPresenter().setRefreshing(false);
    }

    @Override
    public void showEvents(@NonNull final List<EventInfo> eventInfoList) {
        if (mRvEvent == null) {
            return;
        }
        // Arriving data ends any swipe spinner and hides the loading or error panel.
        finishRefreshing();
        if (mVStateContainer != null) {
            mVStateContainer.setVisibility(View.GONE);
        }
        final RecyclerView.Adapter adapter = mRvEvent.getAdapter();
        // If the adapter is missing or of another type, the list is ignored.
        if (adapter instanceof EventAdapter) {
            final ArrayList<EventAdapter.EventItem> list = new ArrayList<>();
            // Null entries are skipped. For example, [a, null, b] yields two rows.
            for (final EventInfo eventInfo : eventInfoList) {
                if (eventInfo == null) {
                    continue;
                }
                list.add(new EventAdapter.EventItem(eventInfo));
            }
            ((EventAdapter) adapter).setData(list);
        }
    }

    @Override
    public void showNetworkErrorState() {
        // Clearing pending messages means two errors within 500 ms reveal the panel once, 500 ms
        // after the later error.
        if (mHandler == null) {
            mHandler = new MainThreadHandler();
        } else {
            mHandler.removeCallbacksAndMessages(null);
        }
        // After the delay, the panel shows the retry text in place of the progress bar and loading
        // text.
        mHandler.postDelayed(() -> {
            if (mVStateContainer == null) {
                return;
            }
            mVStateContainer.setVisibility(View.VISIBLE);
            if (mPbLoading != null) {
                mPbLoading.setVisibility(View.GONE);
            }
            if (mTvLoading != null) {
                mTvLoading.setVisibility(View.GONE);
            }
            if (mTvRefresh != null) {
                mTvRefresh.setVisibility(View.VISIBLE);
            }
        }, 500);
    }

    /**
     * Bound to the main looper, so its delayed runnables touch the views on the UI thread
     * whichever thread created the handler.
     */
    public static class MainThreadHandler extends Handler {
        public MainThreadHandler() {
            super(Looper.getMainLooper());
        }
    }
}
