/*
 * Shows a two-column grid of greeting cards with pull-to-refresh and a tap-to-retry error panel.
 * Loading goes through the bound presenter's setRefreshState. It is called with false for the
 * first load and for a retry, and with true for a swipe or a return to the activity. The
 * GreetingCardView callbacks then either fill the grid, pairing each picture with its local
 * completion record by position, or show the error panel after a short delay through a main-looper
 * handler. The view fields are assigned in onCreate, and every later method checks them for null
 * before use.
 */
package com.rennonix.aldazo.main.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rennonix.aldazo.common.ui.activity.CBBaseActivity;
import com.rennonix.aldazo.main.model.LocalGreetingCardItemInfo;
import com.rennonix.aldazo.main.model.PictureItemInfo;
import com.rennonix.aldazo.main.ui.adapter.GreetingCardAdapter;
import com.rennonix.aldazo.main.ui.presenter.GreetingCardPresenter;

import daily.color.paint.R;

import app.common.core.ui.mvp.annotation.PresenterBinding;
import app.challenge.GreetingCardController;
import app.view.contract.GreetingCardView;
import app.view.contract.RefreshStateView;
import app.main.glide.DateUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

@PresenterBinding(GreetingCardPresenter.class)
public final class GreetingCardActivity extends CBBaseActivity<RefreshStateView> implements GreetingCardView {
    /**
     * Panel holding the loading spinner, loading text and refresh text. It is hidden once a list
     * arrives and made visible by the delayed error post.
     */
    public View mVStateContainer;
    public ProgressBar mPbLoading;
    public AppCompatTextView mTvLoading, mTvRefresh;
    public SwipeRefreshLayout mSrlRefresh;
    public RecyclerView mRvGreetingCard;
    /**
     * Created on the first network error and cleared in onDestroy, so a pending error post cannot
     * run after the activity is gone.
     */
    public MainLooperHandler mHandler;

    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, GreetingCardActivity.class);
        context.startActivity(intent);
    }

    /**
     * Builds one card per index where both lists hold a non-null entry. The two lists are matched
     * by position, so the local list must be at least as long as the picture list. When an adapter
     * is already present it is reused through setData, so a refresh does not recreate it;
     * otherwise a new one is installed whose clicks go to GreetingCardController.
     */
    private void updateGreetingCardList(@NonNull String trackId, @NonNull List<PictureItemInfo> pictureItemInfos,
                                        @NonNull List<LocalGreetingCardItemInfo> localGreetingCardItemInfos) {
        if (mRvGreetingCard == null) {
            return;
        }
        // A two-column grid manager is set only when none is present, so a refresh keeps the
        // previous layout manager.
        if (!(mRvGreetingCard.getLayoutManager() instanceof GridLayoutManager)) {
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            mRvGreetingCard.setLayoutManager(layoutManager);
        }
        // Change animations are turned off so that rebinding the same cards on a refresh does not
        // cross-fade each rebound item.
        if (mRvGreetingCard.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) mRvGreetingCard.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        List<GreetingCardAdapter.CardItem> cardItemList = new ArrayList<>();
        // One random base is drawn per update, from 3000 to 12999 ms, and each card subtracts up
        // to half of it. With a base of 8000, nextInt(4000) gives 0 to 3999, so a card lasts from
        // 4001 to 8000 ms.
        int baseAnimationDuration = 3000 + ThreadLocalRandom.current().nextInt(10000);
        for (int i = 0, size = pictureItemInfos.size(); i < size; i++) {
            PictureItemInfo pictureItemInfo = pictureItemInfos.get(i);
            LocalGreetingCardItemInfo localGreetingCardItemInfo = localGreetingCardItemInfos.get(i);
            // A null entry in either list skips that index without shifting the pairing of later
            // entries.
            if (pictureItemInfo == null || localGreetingCardItemInfo == null) {
                continue;
            }
            int animationDuration = baseAnimationDuration - ThreadLocalRandom.current().nextInt(baseAnimationDuration / 2);
            GreetingCardAdapter.CardItem cardItem = new GreetingCardAdapter.CardItem(pictureItemInfo,
                    DateUtils2.buildGreetingCardUrl(trackId, pictureItemInfo),
                    animationDuration,
                    localGreetingCardItemInfo.isHasCompleted());
            cardItemList.add(cardItem);
        }
        RecyclerView.Adapter adapter = mRvGreetingCard.getAdapter();
        if (adapter instanceof GreetingCardAdapter) {
            ((GreetingCardAdapter) adapter).setData(cardItemList);
        } else {
            mRvGreetingCard.setAdapter(new GreetingCardAdapter(R.layout.item_greeting_card, cardItemList,
                    cardItem -> GreetingCardController.getInstance().onCardClicked(this, cardItem)));
        }
    }

    @Override
    public void showGreetingCardList(@NonNull String trackId, @NonNull List<PictureItemInfo> pictureItemInfos,
                                     @NonNull List<LocalGreetingCardItemInfo> localGreetingCardItemInfos) {
        // The grid is filled before the swipe indicator stops and the state panel hides, so the
        // panel comes down only once the data is bound.
        updateGreetingCardList(trackId, pictureItemInfos, localGreetingCardItemInfos);
        finishRefreshing();
        if (mVStateContainer != null) {
            mVStateContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNetworkErrorState() {
        // Any earlier pending error post is removed, so repeated errors within the delay show the
        // panel only once.
        if (mHandler == null) {
            mHandler = new MainLooperHandler();
        } else {
            mHandler.removeCallbacksAndMessages(null);
        }
        // After 500 ms the panel is shown in its retry form: spinner and loading text hidden,
        // refresh text visible.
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
        }, 500L);
    }

    @Override
    public void finishRefreshing() {
        if (mSrlRefresh == null) {
            return;
        }
        mSrlRefresh.setRefreshing(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_greeting_card);
        AppCompatImageView ivClose = findViewById(R.id.iv_greeting_card_close);
        mVStateContainer = findViewById(R.id.ll_greeting_card_state_container);
        mPbLoading = findViewById(R.id.pb_greeting_card_loading);
        mTvLoading = findViewById(R.id.tv_greeting_card_loading);
        mTvRefresh = findViewById(R.id.tv_greeting_card_refresh);

        final SwipeRefreshLayout srlRefresh = findViewById(R.id.srl_greeting_card);
        mSrlRefresh = srlRefresh;
        final RecyclerView rvList = findViewById(R.id.rv_greeting_card);
        mRvGreetingCard = rvList;

        ivClose.setOnClickListener(v -> finish());

        // Tapping the panel switches it back to its loading form and asks for a non-swipe load.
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
            getPresenter().setRefreshState(false);
        });

        // A swipe asks for a refreshing load; finishRefreshing stops the indicator when the list
        // arrives.
        srlRefresh.setOnRefreshListener(() -> getPresenter().setRefreshState(true));

        // Initial load, requested only after every view field is assigned, so the callbacks find
        // them set.
        getPresenter().setRefreshState(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Coming back from a stopped state reloads the list as a refresh.
        getPresenter().setRefreshState(true);
    }

    @NonNull
    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Handler bound to the main looper, so posted work touches views on the UI thread whichever
     * thread creates the handler.
     */
    public static class MainLooperHandler extends Handler {
        public MainLooperHandler() {
            super(Looper.getMainLooper());
        }
    }
}
