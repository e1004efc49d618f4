/*
 * Lists challenges in a pull-to-refresh RecyclerView backed by ChallengePresenter, which reports
 * back through the ChallengeListView methods. onCreate binds the views and asks the presenter to
 * load with setLoadingVisible(false); a swipe, or coming back to the activity, asks again with
 * true. A loaded list fills or refreshes the adapter and hides the state container. A network
 * error shows that container with a retry text after 500 ms. Tapping the container switches it
 * back to its loading look and asks the presenter to load again.
 */
package com.rennonix.aldazo.main.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rennonix.aldazo.common.ui.activity.CBBaseActivity;
import com.rennonix.aldazo.main.model.ChallengeInfo;
import com.rennonix.aldazo.main.ui.adapter.ChallengeAdapter;
import com.rennonix.aldazo.main.ui.presenter.ChallengePresenter;

import daily.color.paint.R;

import app.common.core.ui.mvp.annotation.PresenterBinding;

import app.view.contract.ChallengeListView;
import app.view.contract.ProgressView;

import java.util.ArrayList;
import java.util.List;

@PresenterBinding(ChallengePresenter.class)
public final class ChallengeActivity extends CBBaseActivity<ProgressView> implements ChallengeListView {

    public View mVStateContainer;
    public ProgressBar mPbLoading;
    public AppCompatTextView mTvLoading;
    public AppCompatTextView mTvRefresh;
    public SwipeRefreshLayout mSrlRefresh;
    public RecyclerView mRvChallenge;

    @NonNull
    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Starts the screen with a plain intent; no extras are needed.
     */
    public static void start(@NonNull Context ctx) {
        Intent intent = new Intent(ctx, ChallengeActivity.class);
        ctx.startActivity(intent);
    }

    /**
     * Items with a null or empty challenge id are ignored; any other item opens
     * ChallengeDetailActivity with that id.
     */
    public void onChallengeItemClick(View view, ChallengeAdapter.ChallengeItem item, int position) {
        if (TextUtils.isEmpty(item.challenge.getChallenge_id())) {
            return;
        }

        ChallengeDetailActivity.start(this, item.challenge.getChallenge_id());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge);

        AppCompatImageView ivBack = findViewById(R.id.iv_challenge_back);
        mVStateContainer = findViewById(R.id.ll_challenge_state_container);
        mPbLoading = findViewById(R.id.pb_challenge_loading);
        mTvLoading = findViewById(R.id.tv_challenge_loading);
        mTvRefresh = findViewById(R.id.tv_challenge_refresh);
        mSrlRefresh = findViewById(R.id.srl_challenge_refresh);
        mRvChallenge = findViewById(R.id.rv_challenge_list);

        ivBack.setOnClickListener(view -> finish());

        // Retry: restores the spinner and loading text, hides the refresh hint, then reloads with
        // the same argument as the first load.
        mVStateContainer.setOnClickListener(view -> {
            if (mPbLoading != null) {
                mPbLoading.setVisibility(View.VISIBLE);
            }

            if (mTvLoading != null) {
                mTvLoading.setVisibility(View.VISIBLE);
            }

            if (mTvRefresh != null) {
                mTvRefresh.setVisibility(View.GONE);
            }

            getPresenter().setLoadingVisible(false);
        });

        mSrlRefresh.setOnRefreshListener(() -> getPresenter().setLoadingVisible(true));

        getPresenter().setLoadingVisible(false);
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // onRestart runs when the user comes back after the activity was stopped, so the list is
        // reloaded on each return.
        getPresenter().setLoadingVisible(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping pending callbacks keeps a delayed error-state runnable from touching views
        // after the activity is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * The list is updated first, then the swipe spinner is stopped and the loading/error container
     * is hidden.
     */
    @Override
    public void showChallengeList(@NonNull List<ChallengeInfo> challengeList) {
        updateChallengeList(challengeList);
        finishRefreshing();
        if (mVStateContainer != null)
            mVStateContainer.setVisibility(View.GONE);
    }

    @Override
    public void showNetworkErrorState() {

        // Each call cancels any earlier pending error runnable. Repeated errors within 500 ms
        // therefore show the error state once, 500 ms after the last call.
        if (mHandler == null) {
            mHandler = new MainThreadHandler();
        } else {
            mHandler.removeCallbacksAndMessages(null);
        }

        mHandler.postDelayed(() -> {
            if (mVStateContainer == null)
                return;
            mVStateContainer.setVisibility(View.VISIBLE);

            if (mPbLoading != null)
                mPbLoading.setVisibility(View.GONE);

            if (mTvLoading != null)
                mTvLoading.setVisibility(View.GONE);

            if (mTvRefresh != null)
                mTvRefresh.setVisibility(View.VISIBLE);
        }, 500);
    }

    @Override
    public void finishRefreshing() {
        if (mSrlRefresh == null)
            return;

        mSrlRefresh.setRefreshing(false);
    }

    /**
     * Created lazily by showNetworkErrorState and cleared in onDestroy, so it is null before the
     * first error and after destruction.
     */
    public MainThreadHandler mHandler;

    /**
     * Bound to the main looper whatever thread constructs it, so the runnables it runs may touch
     * views.
     */
    public static class MainThreadHandler extends Handler {
        public MainThreadHandler() {
            super(Looper.getMainLooper());
        }
    }

    /**
     * Each ChallengeInfo is wrapped in one ChallengeItem, keeping list order. An existing
     * ChallengeAdapter receives the new items through setData; otherwise a new adapter is
     * installed with onChallengeItemClick as its click handler.
     */
    private void updateChallengeList(@NonNull List<ChallengeInfo> challengeList) {
        if (mRvChallenge == null) {
            return;
        }

        // A layout manager is installed only the first time, so a reload keeps the scroll position.
        if (mRvChallenge.getLayoutManager() == null) {
            mRvChallenge.setLayoutManager(new LinearLayoutManager(this));
        }

        List<ChallengeAdapter.ChallengeItem> itemDataList = new ArrayList<>();
        for (ChallengeInfo challenge : challengeList) {
            itemDataList.add(new ChallengeAdapter.ChallengeItem(challenge));
        }

        RecyclerView.Adapter adapter = mRvChallenge.getAdapter();
        if (adapter instanceof ChallengeAdapter) {
            ((ChallengeAdapter) adapter).setData(itemDataList);
        } else {
            mRvChallenge.setAdapter(new ChallengeAdapter(R.layout.item_challenge, itemDataList, this::onChallengeItemClick));
        }
    }
}
