/*
 * Shows a challenge's pictures as framed cells: a frame chosen by the challenge style, the picture
 * itself, a mask and lock over locked pictures, and a badge on completed ones. The picture comes
 * from the locally saved progress file when one exists, so partly colored work appears, and from
 * the remote draft URL otherwise. Taps report only the view, and getItemWithPosition gives a
 * bounds-checked lookup from a position. The Context used for loading is captured in
 * onCreateViewHolder.
 */
package com.rennonix.aldazo.main.ui.adapter;

import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.rennonix.aldazo.main.model.ChallengeSessionInfo;
import com.rennonix.aldazo.main.model.ColorFillInfo;

import daily.color.paint.R;

import app.main.glide.DateUtils2;
import app.main.glide.GlideRequestBuilder;
import app.coloring.util.CacheFiles;

import java.io.File;
import java.util.List;

// Challenge 详情图片列表
public final class ChallengeDetailPictureAdapter extends RecyclerView.Adapter<ChallengeDetailPictureAdapter.PictureViewHolder> {

    public interface OnPictureClickListener {
        void onItemClick(@NonNull View view);
    }

    /**
     * Never null: a null style becomes "", because switching on a null String in showStyleBox
     * would throw NullPointerException.
     */
    public final String mChallengeStyle; // 主题风格
    public final OnPictureClickListener mListener;

    public Context mContext;
    public List<PictureItem> mList;

    public ChallengeDetailPictureAdapter(String challengeStyle, @NonNull List<PictureItem> list
            , @NonNull OnPictureClickListener listener) {
        mChallengeStyle = challengeStyle == null ? "" : challengeStyle;

        mList = list;
        mListener = listener;
    }

    @NonNull
    @Override
    public PictureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();

        PictureViewHolder viewHolder = new PictureViewHolder(LayoutInflater
                .from(mContext)
                .inflate(R.layout.item_challenge_detail_picture, parent, false));

        // Every cell shares the same listener and passes it only the clicked view, with no
        // position or item.
        viewHolder.itemView.setOnClickListener(mListener::onItemClick);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull PictureViewHolder holder, int position) {
        if (mList == null) {
            return;
        }

        PictureItem pictureItem = mList.get(position);
        if (pictureItem == null) {
            return;
        }

        showStyleBox(holder.box);

        // 图片
        File progressFile = CacheFiles.getProgressFile(mContext, pictureItem.colorFill.getId());
        // The lastModified signature gives the file a new Glide cache key each time it is
        // rewritten, so newly saved progress replaces the cached image.
        if (progressFile.exists()) {
            GlideRequestBuilder request = DateUtils2.with(mContext)
                    .asDrawable()
                    .load(progressFile)
                    .placeholder(R.drawable.ic_vector_loading)
                    .error(R.drawable.ic_vector_loading)
                    .signature(new ObjectKey(progressFile.lastModified()));
            request.transition(DrawableTransitionOptions.withCrossFade(800)); // 渐入动效
            request.into(holder.picture);
        } else {
            // Without saved progress the uncolored draft is loaded from its URL; both branches use
            // the same placeholder, error image and 800 ms cross-fade.
            GlideRequestBuilder<Drawable> request = DateUtils2.with(mContext)
                    .load(pictureItem.colorFill.getUrlDraft())
                    .placeholder(R.drawable.ic_vector_loading)
                    .error(R.drawable.ic_vector_loading);
            request.transition(DrawableTransitionOptions.withCrossFade(800)); // 渐入动效
            request.into(holder.picture);
        }

        // 蒙版和锁
        holder.mask.setVisibility(pictureItem.unlocked ? View.GONE : View.VISIBLE);
        holder.lock.setVisibility(pictureItem.unlocked ? View.GONE : View.VISIBLE);

        // 完成标识
        holder.completedBadge.setVisibility(pictureItem.completed ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    // 根据位置获取
    @Nullable
    public PictureItem getItemWithPosition(int position) {
        if (mList == null) {
            return null;
        }

        PictureItem item = null;
        if (0 <= position && position < mList.size()) {
            item = mList.get(position);
        }

        return item;
    }

    /**
     * True only for a non-null list with at least one item.
     */
    public boolean hasData() {
        return mList != null && mList.size() > 0;
    }

    public void setData(@NonNull List<PictureItem> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * "Halloween" picks the Halloween frame; "General", "" and any other value fall through to the
     * general frame.
     */
    private void showStyleBox(@NonNull AppCompatImageView box) {
        @DrawableRes int resId;
        switch (mChallengeStyle) {
            case "Halloween":
                resId = R.drawable.pic_challenge_detail_picture_item_box_halloween;
                break;
            case "General":
                default:
                    resId = R.drawable.pic_challenge_detail_picture_item_box_general;
                    break;
        }

        box.setImageResource(resId);
    }


    /**
     * Per-picture state built by the caller; the colorFill id locates the progress file, and its
     * draft URL is the fallback image.
     */
    public static class PictureItem {
        public final ChallengeSessionInfo session;
        public final ColorFillInfo colorFill;
        public final boolean unlocked; // 是否解锁
        public final boolean completed; // 是否完成

        public PictureItem(@NonNull ChallengeSessionInfo sessionInfo
                , @NonNull ColorFillInfo colorFillInfo
                , boolean isUnlocked, boolean isCompleted) {
            session = sessionInfo;
            colorFill = colorFillInfo;
            unlocked = isUnlocked;
            completed = isCompleted;
        }
    }

    public static class PictureViewHolder extends RecyclerView.ViewHolder {
        public final AppCompatImageView box;
        public final AppCompatImageView picture;
        public final AppCompatImageView mask;
        public final AppCompatImageView lock;
        public final AppCompatImageView completedBadge;

        public PictureViewHolder(@NonNull View itemView) {
            super(itemView);

            box = itemView.findViewById(R.id.iv_challenge_detail_picture_item_box);
            picture = itemView.findViewById(R.id.iv_challenge_detail_picture_item_picture);
            mask = itemView.findViewById(R.id.iv_challenge_detail_picture_item_mask);
            lock = itemView.findViewById(R.id.iv_challenge_detail_picture_item_lock);
            completedBadge = itemView.findViewById(R.id.iv_challenge_detail_picture_item_completed);
        }
    }
}
