/*
 * The adapter maps every list position back to a banner with position modulo the number of
 * banners. The layout, binding and click target all come from that one banner, so each of the
 * three copies behaves like the original.
 */
package com.rennonix.aldazo.main.ui.view.convenientbanner;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rennonix.aldazo.main.model.LocalHolderView;
import com.rennonix.aldazo.main.model.banner.BannerInfo;

import daily.color.paint.R;

import aldazo.banner.BannerItemClickListener;
import aldazo.banner.BannerTouchCallback;

import java.util.List;

/**
 * Pages of the banner. While looping it holds three copies of the banners, so the pager can start
 * in the middle copy and be moved back into it (BannerPageScrollListener) before either end is
 * reached. Each banner type has its own layout, item_banner_type0 to item_banner_type3.
 */
public class CBPageAdapter extends RecyclerView.Adapter<Holder> {

    /**
     * Indexed by BannerInfo.getType(). Any type outside 0..3 falls back to the first layout.
     */
    public static final int[] LAYOUTS = {R.layout.item_banner_type0, R.layout.item_banner_type1,
            R.layout.item_banner_type2, R.layout.item_banner_type3};

    public final BannerTouchCallback holderCreator;
    public final List<BannerInfo> datas;
    /**
     * Changing this after the adapter is attached changes getItemCount, but it does not notify the
     * list.
     */
    public boolean canLoop;
    public BannerItemClickListener onItemClickListener;

    public CBPageAdapter(BannerTouchCallback holderCreator, List<BannerInfo> datas, boolean canLoop) {
        this.holderCreator = holderCreator;
        this.datas = datas;
        this.canLoop = canLoop;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType >= 0 && viewType < LAYOUTS.length ? LAYOUTS[viewType] : LAYOUTS[0];
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // The holder gets the Activity found by unwrapping the parent's context. That may be null
        // when no Activity is in the chain.
        Holder holder = new LocalHolderView(itemView, 0, findActivity(parent.getContext()));
        holder.initView(itemView, viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // For example, with 3 banners and looping on there are 9 positions, so position 7 binds
        // banner 7 % 3 = 1. With no banners the item count is 0, so this is never reached with a
        // zero divisor.
        final BannerInfo data = datas.get(position % datas.size());
        holder.updateUI(data);
        // The listener is read when the tap happens, so setting it after binding still takes
        // effect.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(data);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return datas.get(position % datas.size()).getType();
    }

    @Override
    public int getItemCount() {
        // With looping on the count is three times the real count, for example 4 banners give 12
        // pages.
        return canLoop ? getRealItemCount() * 3 : getRealItemCount();
    }

    public int getRealItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public boolean isCanLoop() {
        return canLoop;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public void setOnItemClickListener(BannerItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private static Activity findActivity(Context context) {
        // Steps through each ContextWrapper's base context until it finds an Activity. It returns
        // null once the chain ends without one.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
