/*
 * Shows a jigsaw's pieces as a grid of picture items, plus any number of whole-picture items built
 * from a bitmap. The view type comes from each item itself and picks both the layout and the bind
 * path. Normal items show a finish badge, a pro or locked badge and either the saved progress
 * image or the draft image. Taps are forwarded only from normal items. The Context is taken from
 * the parent in onCreateViewHolder, so binding relies on at least one holder having been created
 * first.
 */
package com.rennonix.aldazo.main.ui.adapter;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rennonix.aldazo.main.model.ColorFillInfo;

import daily.color.paint.R;

import app.main.VideoPrefs;
import app.main.glide.DateUtils2;
import app.main.glide.GlideRequestBuilder;
import app.coloring.util.CacheFiles;
import license.billing.LicenseManager;

import java.io.File;
import java.util.List;

public final class JigsawCompletePictureAdapter extends RecyclerView.Adapter<JigsawCompletePictureAdapter.JigsawViewHolder> {
    /**
     * Returned by each item's getViewType and used as the RecyclerView view types, so they must
     * stay distinct.
     */
    public static final int ITEM_TYPE_NORMAL = 0;
    public static final int ITEM_TYPE_WHOLE = 1;

    public final List<JigsawItem> mList;
    public final JigsawOnItemClickListener mListener;
    /**
     * Set from the parent view in onCreateViewHolder, not from the constructor; it stays null
     * until the first holder is created.
     */
    public Context mContext;

    public interface JigsawOnItemClickListener {
        void onItemClick(@NonNull View view, @NonNull JigsawNormalItem item, int position);
    }

    public interface JigsawItem {
        int getViewType();
    }

    public static class JigsawViewHolder extends RecyclerView.ViewHolder {
        public JigsawViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class JigsawNormalViewHolder extends JigsawViewHolder {
        public final AppCompatImageView pictureView;
        public final AppCompatImageView iconView;
        public final AppCompatImageView vipView;

        public JigsawNormalViewHolder(View itemView) {
            super(itemView);
            pictureView = itemView.findViewById(R.id.iv_jigsaw_complete_picture_item_picture);
            iconView = itemView.findViewById(R.id.iv_jigsaw_complete_picture_item_icon);
            vipView = itemView.findViewById(R.id.iv_jigsaw_complete_picture_item_vip);
        }
    }

    public static class JigsawWholeViewHolder extends JigsawViewHolder {
        public final AppCompatImageView pictureView;

        public JigsawWholeViewHolder(View itemView) {
            super(itemView);
            pictureView = itemView.findViewById(R.id.iv_jigsaw_complete_picture_whole_item_picture);
        }
    }

    public static class JigsawNormalItem implements JigsawItem {
        public final ColorFillInfo info;
        public final boolean completed;

        public JigsawNormalItem(@NonNull ColorFillInfo info, boolean completed) {
            this.info = info;
            this.completed = completed;
        }

        @Override
        public int getViewType() {
            return ITEM_TYPE_NORMAL;
        }
    }

    public static class JigsawWholeItem implements JigsawItem {
        public final Bitmap bitmap;

        public JigsawWholeItem(@NonNull Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public int getViewType() {
            return ITEM_TYPE_WHOLE;
        }
    }

    public JigsawCompletePictureAdapter(@NonNull List<JigsawItem> list, @NonNull JigsawOnItemClickListener listener) {
        mList = list;
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        final JigsawItem info = mList.get(position);
        // A null entry is treated as a normal item; onBindViewHolder then skips it, leaving an
        // empty normal cell.
        return null == info ? ITEM_TYPE_NORMAL : info.getViewType();
    }

    /**
     * Fills a piece cell with three things: the finish badge, the lock badge and the picture.
     */
    private void handleNormalItem(@NonNull JigsawNormalViewHolder holder, @NonNull JigsawNormalItem item) {
        // A finished piece needs a positive total, so a 0/0 piece shows no finish badge.
        if (item.info.getCurrentCount() == item.info.getTotalCount() && item.info.getTotalCount() > 0) {
            holder.iconView.setVisibility(View.VISIBLE);
            DateUtils2.glideWith(mContext)
                    .load(R.drawable.ic_vector_label_finish)
                    .into(holder.iconView);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }
        boolean isVipValid = VideoPrefs.getFlag(mContext, item.info.getId());
        boolean needUnlock = item.info.isNeedUnlock();
        // Pro or test devices see the pro label on every lockable piece, whatever the per-id flag
        // says.
        if (LicenseManager.getInstance(mContext).isProOrTestDevice() && needUnlock) {
            holder.vipView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_vector_label_pro));
            holder.vipView.setVisibility(View.VISIBLE);
        } else if (!isVipValid && needUnlock) {
            holder.vipView.setVisibility(View.VISIBLE);
        } else {
            holder.vipView.setVisibility(View.GONE);
        }

        File file = CacheFiles.getProgressFile(mContext, item.info.getId());
        // A saved progress file is used only when the piece has a nonzero total; otherwise the
        // draft URL is loaded.
        if (file.exists() && 0 != item.info.getTotalCount()) {
            GlideRequestBuilder request = (GlideRequestBuilder) DateUtils2.glideWith(mContext).asDrawable();
            // Sets the file as the request's model
            request.load(file);
            // Memory and disk caches are skipped so a progress file rewritten at the same path is
            // read fresh and not served from an older cached copy.
            request.placeholder(R.drawable.ic_vector_loading)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.pictureView);
        } else {
            DateUtils2.glideWith(mContext)
                    .load(item.info.getUrlDraft())
                    .placeholder(R.drawable.ic_vector_loading)
                    .into(holder.pictureView);
        }
    }

    /**
     * Loads the finished picture bitmap as a drawable, showing the loading icon while it loads and
     * if it fails.
     */
    private void handleWholeItem(@NonNull JigsawWholeViewHolder holder, @NonNull JigsawWholeItem item) {
        if (null == mContext) {
            return;
        }
        ((GlideRequestBuilder) DateUtils2.glideWith(mContext)
                .asDrawable()
                .load(item.bitmap))
                .placeholder(R.drawable.ic_vector_loading)
                .error(R.drawable.ic_vector_loading)
                .into(holder.pictureView);
    }

    @Override
    public void onBindViewHolder(@NonNull JigsawViewHolder holder, int position) {
        // Guards against binding before any holder has set the Context.
        if (null == mContext || mList.isEmpty()) {
            return;
        }
        final JigsawItem item = mList.get(position);
        if (null == item) {
            return;
        }
        // The switch casts on the item's type, which must match the holder built for it in
        // onCreateViewHolder. Any type other than the two constants is bound to nothing.
        switch (item.getViewType()) {
            case ITEM_TYPE_WHOLE:
                handleWholeItem((JigsawWholeViewHolder) holder, (JigsawWholeItem) item);
                break;
            case ITEM_TYPE_NORMAL:
                handleNormalItem((JigsawNormalViewHolder) holder, (JigsawNormalItem) item);
                break;
        }
    }

    @NonNull
    @Override
    public JigsawViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every create overwrites the Context with the current parent's, which the bind helpers
        // and the Glide calls then use.
        this.mContext = parent.getContext();
        JigsawViewHolder holder;
        switch (viewType) {
            case ITEM_TYPE_WHOLE:
                holder = new JigsawWholeViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_jigsaw_complete_picture_whole, parent, false));
                break;
            case ITEM_TYPE_NORMAL:
            // Unknown view types fall back to the normal layout, matching the null-entry fallback
            // in getItemViewType.
            default: {
                holder = new JigsawNormalViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_jigsaw_complete_picture_normal, parent, false));
                final JigsawViewHolder normalHolder = holder;
                // Whole-picture cells get no listener. The position is read at tap time and
                // checked for range and item type, so stale or non-normal taps are dropped.
                holder.itemView.setOnClickListener(v -> {
                    final int position = normalHolder.getAdapterPosition();
                    if (position < 0 || position >= mList.size()) {
                        return;
                    }
                    final JigsawItem info = mList.get(position);
                    if (!(info instanceof JigsawNormalItem)) {
                        return;
                    }
                    mListener.onItemClick(v, (JigsawNormalItem) info, position);
                });
                break;
            }
        }
        return holder;
    }
}
