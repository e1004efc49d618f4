/*
 * Shows or hides an optional empty-state view, can fit a grid's column count to the measured
 * width, and can swallow all touches. setAdapter registers an observer so that changes, inserts
 * and removals re-run checkIfEmpty, which asks an EmptyJudge if one is set and otherwise the item
 * count. The auto-fit grid needs loadAutoFitGridLayout plus a positive column width, from the
 * columnWidth attribute or the setter; onMeasure then resets the span count on every measure pass.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ThinkRecyclerView extends RecyclerView {
    public EmptyJudge mEmptyJudge;

    @Nullable
    public View mEmptyView;

    /**
     * Once true, onMeasure casts the layout manager to GridLayoutManager, so it must remain one.
     */
    public boolean mAutoFitGridLayoutMode;
    /**
     * Width in pixels; -1 means unset, and any value of zero or less disables span fitting.
     */
    public int mAutoFitGridLayoutColumnWidth;

    /**
     * When false, dispatchTouchEvent consumes every event before children or scrolling see it.
     */
    public boolean mIsInteractive = true;

    /**
     * Only full changes, inserts and removals trigger a check; range-changed and moved
     * notifications keep the library's empty defaults.
     */
    public final AdapterDataObserver observer = new AdapterDataObserver() {

        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public ThinkRecyclerView(Context context) {
        super(context);
        init(context, null);
    }

    public interface EmptyJudge {
        boolean isEmpty();
    }

    public ThinkRecyclerView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context, attr);
    }

    public ThinkRecyclerView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        init(context, attr);
    }

    private void init(Context context, AttributeSet attr) {
        mAutoFitGridLayoutMode = false;

        // A multi-touch gesture goes to a single child instead of being split across items.
        setMotionEventSplittingEnabled(false);

        if (attr != null) {
            // getDimensionPixelSize yields -1 when the attribute is absent, matching the
            // no-attribute branch.
            TypedArray attrArray = context.obtainStyledAttributes(attr, new int[]{android.R.attr.columnWidth});
            mAutoFitGridLayoutColumnWidth = attrArray.getDimensionPixelSize(0, -1);
            attrArray.recycle();
        } else {
            mAutoFitGridLayoutColumnWidth = -1;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!mIsInteractive)
            return true;

        return super.dispatchTouchEvent(ev);
    }

    public void setIsInteractive(boolean isInteractive) {
        mIsInteractive = isInteractive;
    }

    /**
     * Uses a grid layout whose span count is fitted to the width in onMeasure.
     */
    public void loadAutoFitGridLayout() {
        mAutoFitGridLayoutMode = true;
        setLayoutManager(new GridLayoutManager(getContext(), 1));
    }

    public void setAutoFitGridLayoutColumnWidth(int width) {
        mAutoFitGridLayoutColumnWidth = width;
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (mAutoFitGridLayoutMode && mAutoFitGridLayoutColumnWidth > 0) {
            // Runs after super.onMeasure so the measured width is current. Example: 1080 px / 300
            // px gives 3 columns, and widths under 300 px still give 1 column because of max.
            int numColumns = Math.max(1, getMeasuredWidth() / mAutoFitGridLayoutColumnWidth);
            GridLayoutManager layoutManager = (GridLayoutManager) getLayoutManager();
            layoutManager.setSpanCount(numColumns);
        }
    }

    /**
     * The judge takes priority over the adapter. With neither, the empty view is hidden. Example:
     * 0 items shows it, 5 items hides it.
     */
    private void checkIfEmpty() {
        if (mEmptyView != null) {
            if (mEmptyJudge != null) {
                mEmptyView.setVisibility(mEmptyJudge.isEmpty() ? VISIBLE : GONE);
            } else if (getAdapter() != null) {
                mEmptyView.setVisibility(getAdapter().getItemCount() > 0 ? GONE : VISIBLE);
            } else {
                mEmptyView.setVisibility(GONE);
            }
        }
    }

    public void setEmptyView(@Nullable View emptyView) {
        setEmptyView(emptyView, null);
    }

    public void setEmptyView(@Nullable View emptyView, EmptyJudge judge) {
        mEmptyJudge = judge;
        mEmptyView = emptyView;
        checkIfEmpty();
    }

    public void refreshEmptyView(){
        checkIfEmpty();
    }

    /**
     * The observer moves from the old adapter to the new one, so only the current adapter drives
     * the empty view. Passing null hides the empty view unless a judge is set.
     */
    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null)
            oldAdapter.unregisterAdapterDataObserver(observer);

        super.setAdapter(adapter);

        if (adapter != null)
            adapter.registerAdapterDataObserver(observer);

        checkIfEmpty();
    }

    /**
     * Hiding the list hides the empty view whatever the data is; showing the list again recomputes
     * the empty view.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == GONE || visibility == INVISIBLE) {
            if (mEmptyView != null) {
                mEmptyView.setVisibility(GONE);
            }
        } else {
            checkIfEmpty();
        }
    }
}
