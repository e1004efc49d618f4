/*
 * Feeds a picture strip that scrolls as if endless: it reports a huge item count and maps each
 * virtual position onto a real item by wrapping around the list, so with three items position 7
 * shows item 7 % 3 = 1. Each cell loads its item's draft image URL through DateUtils2. setData
 * swaps the list and redraws, and nothing is bound until onCreateViewHolder has captured the
 * Context.
 */
package com.rennonix.aldazo.main.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.rennonix.aldazo.main.model.ColorFillInfo;

import daily.color.paint.R;

import app.main.glide.DateUtils2;

import java.util.List;

public final class ChallengeContentAdapter extends RecyclerView.Adapter<ChallengeContentAdapter.ContentViewHolder> {
    public Context mContext;
    public List<ContentItem> mList;

    public ChallengeContentAdapter(@NonNull List<ContentItem> list) {
        mList = list;
    }

    /**
     * Keeps the passed list reference; an empty list drops the count to 0, so the strip shows
     * nothing.
     */
    public void setData(@NonNull List<ContentItem> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stored for image loading in onBindViewHolder, which skips binding while it is null.
        mContext = parent.getContext();
        return new ContentViewHolder(LayoutInflater
                .from(mContext)
                .inflate(R.layout.item_challenge_content, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ContentViewHolder holder, int position) {
        if (mContext == null || mList == null) {
            return;
        }

        // The modulo maps the huge virtual position back onto the real list; an empty list reports
        // no items, so binding never reaches this with a zero size.
        ContentItem item = mList.get(position % mList.size());
        if (item == null) {
            return;
        }

        // 显示图片
        DateUtils2.with(mContext)
                .load(item.colorFillInfo.getUrlDraft())
                .placeholder(R.drawable.ic_vector_loading)
                .error(R.drawable.ic_vector_loading)
                .into(holder.pictureView);
    }

    // 无限循环列表
    @Override
    public int getItemCount() {
        // Fixed huge count so the strip scrolls as if endless; it is 0 when mList is empty or
        // null.
        return mList == null || mList.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    /**
     * Wraps one ColorFillInfo; only its draft URL is used here.
     */
    public static class ContentItem {
        public final ColorFillInfo colorFillInfo;

        public ContentItem(@NonNull ColorFillInfo colorFillInfo) {
            this.colorFillInfo = colorFillInfo;
        }
    }

    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        public final AppCompatImageView pictureView;

        public ContentViewHolder(View itemView) {
            super(itemView);

            // The single image view that each cell binds into.
            pictureView = itemView.findViewById(R.id.iv_challenge_content_item_picture);
        }
    }
}
