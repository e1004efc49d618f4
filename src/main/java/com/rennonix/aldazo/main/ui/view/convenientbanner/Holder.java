/*
 * The base holder for banner pages. CBPageAdapter builds a LocalHolderView, calls initView once
 * with the view type, and then calls updateUI with the banner on each bind.
 */
package com.rennonix.aldazo.main.ui.view.convenientbanner;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rennonix.aldazo.main.model.banner.BannerInfo;

/**
 * One banner page: its views are looked up once for the page's layout type, then filled for each
 * banner bound to it.
 */
public abstract class Holder extends RecyclerView.ViewHolder {

    /**
     * CBPageAdapter always passes 0 here.
     */
    public final int itemSpace;

    public Holder(@NonNull View itemView, int itemSpace) {
        super(itemView);
        this.itemSpace = itemSpace;
    }

    public abstract void initView(View itemView, int type);

    public abstract void updateUI(BannerInfo data);
}
