/*
 * Shows CardItem entries in a RecyclerView using an item layout chosen by the caller. Each card
 * shows either the picture's saved progress image or its draft image, plus a completion badge, a
 * people count and one of six cover drawables picked by position. mContext is captured from the
 * parent in onCreateViewHolder, which RecyclerView calls before it binds any holder, and binding
 * then uses it for cache files and image loads. A click is resolved back to the CardItem at the
 * holder's current position and handed to the listener, and setData swaps the list and refreshes
 * every row.
 */
package com.rennonix.aldazo.main.ui.adapter;

import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rennonix.aldazo.main.model.ColorFillInfo;
import com.rennonix.aldazo.main.model.PictureItemInfo;

import daily.color.paint.R;

import app.main.glide.DateUtils2;
import app.main.glide.GlideRequestBuilder;
import app.coloring.util.CacheFiles;

import java.io.File;
import java.util.List;

public final class GreetingCardAdapter extends RecyclerView.Adapter<GreetingCardAdapter.CardViewHolder> {

    @LayoutRes
    public final int mItemLayoutResId;

    @NonNull
    public final OnCardClickListener mListener;

    @Nullable
    public List<CardItem> mList;

    public Context mContext;

    public interface OnCardClickListener {
        void onCardClick(@NonNull CardItem card);
    }

    /**
     * Immutable row data: the picture, how many people it shows, and whether it is finished.
     */
    public static class CardItem {
        public final int peopleCount;
        public final boolean completed;

        public final ColorFillInfo colorFillInfo;

        public CardItem(@NonNull PictureItemInfo pictureItemInfo,
                        @NonNull ColorFillInfo colorFillInfo,
                        int peopleCount,
                        boolean completed) {

            this.colorFillInfo = colorFillInfo;
            this.peopleCount = peopleCount;
            this.completed = completed;
        }
    }

    /**
     * @param layoutResId 圣诞贺卡项目布局资源id
     * @param list        圣诞贺卡数据列表
     * @param listener    圣诞贺卡点击监听器
     */
    public GreetingCardAdapter(@LayoutRes int layoutResId,
                               @NonNull List<CardItem> list,
                               @NonNull OnCardClickListener listener) {
        mItemLayoutResId = layoutResId;
        mList = list;
        mListener = listener;
    }

    /**
     * 根据当前位置获取问候语
     *
     * @param position 当前Item所在位置
     * @return 问候语图片
     */
    @Nullable
    private Drawable getGreetingDrawableResId(int position) {

        // Returns null until a holder has been created, because mContext is only set in
        // onCreateViewHolder.
        if (mContext == null)
            return null;

        // The six covers repeat along the list: for example, position 7 gives 7 % 6 = 1 and shows
        // cover 2. Case 0 and any other value fall to cover 1.
        final int mod = position % 6;
        int resId;
        switch (mod) {
            case 0:
            default:
                resId = R.drawable.pic_christmas_greeting_cover_1;
                break;
            case 1:
                resId = R.drawable.pic_christmas_greeting_cover_2;
                break;
            case 2:
                resId = R.drawable.pic_christmas_greeting_cover_3;
                break;
            case 3:
                resId = R.drawable.pic_christmas_greeting_cover_4;
                break;
            case 4:
                resId = R.drawable.pic_christmas_greeting_cover_5;
                break;
            case 5:
                resId = R.drawable.pic_christmas_greeting_cover_6;
                break;
        }

        return ContextCompat.getDrawable(mContext, resId);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public void setData(@NonNull List<CardItem> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        if (mList == null) {
            return;
        }

        final CardItem itemData = mList.get(position);
        if (itemData == null) {
            return;
        }

        // The progress file is looked up by picture id. Unlike the gallery, there is no
        // total-count check, so any existing file is used.
        File progressFile = CacheFiles.getProgressFile(mContext, itemData.colorFillInfo.getId());
        if (progressFile.exists()) {
            // 如果有上次的进度，用进度图
            GlideRequestBuilder progressRequest = (GlideRequestBuilder) DateUtils2.with(mContext).asDrawable();
            // 设置要加载的进度文件
            progressRequest.load(progressFile);
            // lastModified is used as the Glide signature, so a rewritten progress file gets a new
            // cache key and is reloaded.
            GlideRequestBuilder request = progressRequest
                    .placeholder(R.drawable.ic_vector_loading)
                    .error(R.drawable.ic_vector_loading)
                    .signature(new ObjectKey(progressFile.lastModified()));
            request.transition(DrawableTransitionOptions.withCrossFade(800));
            request.into(holder.pictureImage);
        } else {
            // 如果没有原来的进度，使用原图
            GlideRequestBuilder<Drawable> request = DateUtils2.with(mContext)
                    .load(itemData.colorFillInfo.getUrlDraft())
                    .placeholder(R.drawable.ic_vector_loading)
                    .error(R.drawable.ic_vector_loading);
            request.transition(DrawableTransitionOptions.withCrossFade(800));
            request.into(holder.pictureImage);
        }

        // GONE rather than INVISIBLE, so an unfinished card does not reserve the badge's space.
        holder.completeBadge.setVisibility(itemData.completed ? View.VISIBLE : View.GONE);
        holder.peopleCountText.setText(String.valueOf(itemData.peopleCount));
        // The cover is chosen by adapter position, so it follows the slot and not the card; moving
        // a card changes its cover.
        holder.greetingImage.setImageDrawable(getGreetingDrawableResId(position));

    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Overwritten with each new holder's parent context; binding uses whichever value was set
        // last.
        mContext = parent.getContext();

        final View itemView = LayoutInflater.from(mContext).inflate(mItemLayoutResId, parent, false);
        final CardViewHolder holder = new CardViewHolder(itemView);

        // One listener per holder. It reads the position at click time, so it follows later moves
        // of the item.
        holder.itemView.setOnClickListener(v -> {
            if (mList == null) return;
            final int pos = holder.getAdapterPosition();
            // Rejects NO_POSITION (-1) and positions beyond a list that has since shrunk.
            if (pos < 0 || pos >= mList.size()) return;

            final CardItem card = mList.get(pos);
            if (card == null) return;

            mListener.onCardClick(card);
        });
        return holder;
    }

    public static class CardViewHolder extends RecyclerView.ViewHolder {

        public final AppCompatTextView peopleCountText;
        public final AppCompatImageView pictureImage;
        public final AppCompatImageView completeBadge;

        public final AppCompatImageView greetingImage;

        public CardViewHolder(@NonNull View itemView) {
            super(itemView);

            peopleCountText = itemView.findViewById(R.id.tv_greeting_card_item_people_count);
            pictureImage = itemView.findViewById(R.id.iv_greeting_card_item_picture);
            completeBadge = itemView.findViewById(R.id.iv_greeting_card_item_complete);
            greetingImage = itemView.findViewById(R.id.iv_greeting_card_item_greeting);
        }
    }
}
