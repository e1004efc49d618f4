/*
 * Lists the items received from a pack, one row per PackItem showing its icon and its count as a
 * plus-prefixed number.
 */
package com.rennonix.aldazo.main.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import daily.color.paint.R;

import java.util.List;
import java.util.Locale;

/**
 * Received pack items adapter
 */
public class PackReceivedAdapter extends RecyclerView.Adapter<PackReceivedAdapter.PackViewHolder> {

    public Context mContext;
    public List<PackItem> mList;

    /**
     * The list is kept by reference, and the given context is the one used to inflate rows.
     */
    public PackReceivedAdapter(@NonNull Context context, @NonNull List<PackItem> packItemList) {
        mContext = context;
        mList = packItemList;
    }

    @Override
    public int getItemCount() {
        if (mList == null) {
            return 0;
        }
        return mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PackViewHolder viewHolder, int pos) {
        if (mList == null) {
            return;
        }
        final PackItem item = mList.get(pos);
        if (item == null) {
            return;
        }

        viewHolder.iconView.setImageResource(item.iconRes);
        // A count of 3 becomes "+3 " with a trailing space; the digits follow the default locale.
        viewHolder.countText.setText(String.format(Locale.getDefault(), "+%d ", item.count));
    }

    @NonNull
    @Override
    public PackViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final PackViewHolder holder = new PackViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_pack_received, viewGroup, false));

        return holder;
    }

    public static class PackViewHolder extends RecyclerView.ViewHolder {

        public AppCompatImageView iconView;
        public AppCompatTextView countText;

        public PackViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_pack_received_item_icon);
            countText = itemView.findViewById(R.id.tv_pack_received_item_count);
        }
    }

    /**
     * Plain holder with no constructor; both fields start at 0, so callers set iconRes and count
     * after creating it.
     */
    public static class PackItem {

        @DrawableRes
        public int iconRes;
        public int count;
    }
}
