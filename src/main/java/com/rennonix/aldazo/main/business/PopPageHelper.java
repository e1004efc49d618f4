/*
 * Callers register PopPageInfo entries with addPopPage and call showPopPage at points in the
 * screen's lifecycle. Each call walks the sorted list and stops at the first page that passes the
 * state check, the tag check and canShow. The pages decide through their own callbacks; the helper
 * only orders and gates them. One helper belongs to one activity and its fragment manager.
 */
package com.rennonix.aldazo.main.business;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import app.core.ThinkLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The queue of pop pages (dialogs and pages offered on their own) of a screen. Pages are tried in
 * descending order; each showPopPage call shows at most one: the first page whose lifecycle state
 * is reached and whose callback says it can show. Nothing shows while the screen's condition says
 * no.
 */
public final class PopPageHelper {

    public static final ThinkLog gDebug = ThinkLog.forClass(PopPageHelper.class);

    public final FragmentActivity mActivity;
    /**
     * May be null, in which case the screen never holds pages back.
     */
    public final PopPageCondition mCondition;
    /**
     * Kept sorted by order, highest first, after every addPopPage.
     */
    public final List<PopPageInfo> mPopPageInfoList = new ArrayList<>();

    public PopPageHelper(@NonNull FragmentActivity activity, @Nullable PopPageCondition condition) {
        mActivity = activity;
        mCondition = condition;
    }

    @NonNull
    public static PopPageHelper newInstance(@NonNull FragmentActivity activity, @Nullable PopPageCondition condition) {
        return new PopPageHelper(activity, condition);
    }

    /**
     * Adds a page and keeps the queue sorted by order, highest first. Returns this for chaining.
     */
    @NonNull
    public PopPageHelper addPopPage(@NonNull PopPageInfo popPageInfo) {
        mPopPageInfoList.add(popPageInfo);
        // Integer.compare avoids the overflow a subtraction could hit. Collections.sort is stable,
        // so pages of equal order keep the order they were added in. For example, orders 5, 10, 5
        // become 10, then the first 5, then the second 5.
        Collections.sort(mPopPageInfoList, (o1, o2) -> Integer.compare(o2.order, o1.order));
        return this;
    }

    /**
     * Shows the first page that may show in the given state; returns whether one was shown.
     */
    public boolean showPopPage(@NonNull Lifecycle.State state) {
        // A closing screen shows nothing, so no page is shown on an activity that is going away.
        if (mActivity.isFinishing() || mActivity.isDestroyed()) {
            return false;
        }
        // The screen's condition is asked once, before any page is looked at.
        if (mCondition != null && !mCondition.canPopPage()) {
            gDebug.debug("Pop pages are held back");
            return false;
        }
        for (PopPageInfo popPageInfo : mPopPageInfoList) {
            // For example, a page that needs RESUMED is skipped on a call with STARTED, while a
            // page that needs STARTED passes on both.
            if (!state.isAtLeast(popPageInfo.state)) {
                continue;
            }
            // A page whose tagged fragment is already attached is showing, so the next page is
            // tried instead of a duplicate.
            if (popPageInfo.tag != null && mActivity.getSupportFragmentManager().findFragmentByTag(popPageInfo.tag) != null) {
                gDebug.debug("Pop page is showing already: " + popPageInfo.tag);
                continue;
            }
            // Only the first page that agrees is shown, so one call never stacks two pages. The
            // rest wait for a later call.
            if (popPageInfo.callback.canShow(mActivity)) {
                gDebug.debug("Show pop page, order: " + popPageInfo.order);
                popPageInfo.callback.show(mActivity);
                return true;
            }
        }
        // False when the list is empty, or when no page could show in this state.
        return false;
    }

    /**
     * Whether the screen lets any pop page show now.
     */
    public interface PopPageCondition {
        boolean canPopPage();
    }

    /**
     * canShow is asked first, and show is called only after it returned true, on the same
     * activity.
     */
    public interface PopPageCallback {
        boolean canShow(@NonNull FragmentActivity activity);

        void show(@NonNull FragmentActivity activity);
    }

    public static class PopPageInfo {
        /**
         * The fragment tag of the page; it is skipped while a fragment with this tag is attached.
         * Null for pages that give none.
         */
        @Nullable
        public final String tag;
        /**
         * Higher values are tried first. Equal values keep the order they were added in.
         */
        public final int order;
        /**
         * The lifecycle state the screen must have reached for this page.
         */
        @NonNull
        public final Lifecycle.State state;
        @NonNull
        public final PopPageCallback callback;

        public PopPageInfo(int order, @NonNull PopPageCallback callback) {
            // An untagged page defaults to STARTED, so it may show from onStart on and is never
            // skipped by the tag check.
            this(null, order, Lifecycle.State.STARTED, callback);
        }

        public PopPageInfo(@Nullable String tag, int order, @NonNull Lifecycle.State state, @NonNull PopPageCallback callback) {
            this.tag = tag;
            this.order = order;
            this.state = state;
            this.callback = callback;
        }
    }
}
