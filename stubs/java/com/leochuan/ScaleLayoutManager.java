package com.leochuan;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the leochuan library's ScaleLayoutManager (see ViewPagerLayoutManager): the pages
 * beside the current one shrink towards the minimum scale.
 */
public class ScaleLayoutManager extends ViewPagerLayoutManager {

    /**
     * The builder: b is the space between pages in pixels, c the scale of a page one page away
     * from the middle, i the most pages laid out at a time.
     */
    public static class a_2 {
        public int b;
        public float c = 0.8f;
        public int i = 3;

        public a_2(Context context, int space) {
            this.b = space;
        }
    }

    final float minScale;

    public ScaleLayoutManager(a_2 builder) {
        super(builder.b, builder.i);
        this.minScale = builder.c;
    }

    /**
     * Only scale is set in this stub; the library's ScaleLayoutManager can also fade side pages by
     * alpha.
     */
    @Override
    void setItemViewProperty(View itemView, float pagesFromCenter) {
        float distance = Math.min(1f, Math.abs(pagesFromCenter));
        float scale = 1f - (1f - minScale) * distance;
        itemView.setScaleX(scale);
        itemView.setScaleY(scale);
    }
}
