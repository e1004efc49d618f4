/*
 * A RecyclerView set up as a pager: it lays items out horizontally and never shows an overscroll
 * glow. Page snapping and looping come from the adapter and helpers attached elsewhere.
 */
package com.rennonix.aldazo.main.ui.view.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The banner's pager: a horizontal list of pages, one page wide each.
 */
public class CBLoopViewPager extends RecyclerView {

    public CBLoopViewPager(@NonNull Context context) {
        this(context, null);
    }

    public CBLoopViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The layout is fixed here, so callers only need to set the adapter.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setOverScrollMode(OVER_SCROLL_NEVER);
    }
}
