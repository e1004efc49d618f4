/*
 * A vertical LinearLayout that rebuilds its children from a DiagnosticListAdapter. setAdapter
 * links the adapter back to this view and clears the current children. Each item is then bound,
 * given its divider state and position, and added in order. onMeasure measures height without a
 * limit, so every item gets its full height.
 */
package com.welvelix.common.ui.thinklist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.torvetor.item.DiagnosticItem;
import app.torvetor.item.DiagnosticListAdapter;

/**
 * TorveTor is a linear layout that allow items bound to it.
 */
public class TorveTor extends LinearLayout {
    public DiagnosticListAdapter adapter;
    public DiagnosticListAdapter getAdapter() {
        return this.adapter;
    }


    public TorveTor(Context context, AttributeSet attr) {
        super(context, attr);
        setOrientation(VERTICAL);
    }

    public void setAdapter(DiagnosticListAdapter listAdapter) {
        adapter=listAdapter;
        // The back-reference lets the adapter reach the view it is bound to.
        listAdapter.torveTor=this;
        int itemCount=0;
        // removeAllViewsInLayout does not request a layout, so the empty case below calls
        // requestLayout itself; otherwise addView triggers it.
        removeAllViewsInLayout();
        itemCount=adapter.items.size();
        if(itemCount<=0) {
            requestLayout();
            return;
        }
        int i=0;
        while(i<itemCount){
            DiagnosticItem item=adapter.items.get(i);
            item.bindView();
            // Every item except the last shows a divider, and only while adapter.enabled is set;
            // with 3 items and enabled true, items 0 and 1 show one and item 2 does not.
            if(i<adapter.items.size()-1&&adapter.enabled){
                item.setDividerVisible(true);
            }else{
                item.setDividerVisible(false);
            }
            item.setPosition(i);
            addView(item,i);
            i=i+1;
        }
    }

    @Override
    public void onMeasure(int i, int i2) {
        // The parent's height limit is replaced with UNSPECIFIED, so the layout measures as tall
        // as all of its items.
        super.onMeasure(i, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }
}
