/*
 * Adds a top offset to every list item except the first, so the space appears only between items.
 */
package com.welvelix.license.ui.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves a gap of the given size between the purchase options of the list.
 */
public class IabSpaceItemDecoration extends RecyclerView.ItemDecoration {
    public final int space;

    public IabSpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The first item (position 0) and views without an adapter position (-1) get no offset.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = space;
        }
    }
}
