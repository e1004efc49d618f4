/*
 * Binds a list of ColorFillInfo entries into grid cells, each showing a preview image with badge
 * overlays. setData replaces the list and triggers a full rebind. onBindViewHolder then reads the
 * entry at each position to set the pro or locked badge, the hot or new badge, the finished tag
 * and the preview picture. The picture comes from a locally saved progress file, a colored
 * thumbnail URL or the draft URL, in that order of preference. Taps on a cell are resolved through
 * the holder's current adapter position and passed to onClicked, which hands the matching entry to
 * the registered listener.
 */
package com.rennonix.aldazo.main.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.rennonix.aldazo.main.model.ColorFillInfo;
import com.rennonix.aldazo.main.ui.fragment.ExploreFragment.ContentItemClickHandler;
import com.rennonix.aldazo.main.ui.view.DrawProgressBar;

import daily.color.paint.R;

import app.core.ThinkLog;
import license.billing.LicenseManager;
import app.coloring.util.CacheFiles;
import app.main.VideoPrefs;
import app.main.glide.DateUtils2;
import app.main.glide.GlideRequestBuilder;

import java.io.File;
import java.util.List;

public class ExploreContentAdapter extends RecyclerView.Adapter<ExploreContentAdapter.ContentViewHolder> {

    /**
     * Shared logger; onBindViewHolder writes the contents of each entry with a nonzero total count
     * to it.
     */
    public static final ThinkLog gDebug = ThinkLog.forClass(ExploreContentAdapter.class);

    /**
     * Holds the application context rather than the one passed in, so the adapter keeps no
     * reference to an activity. It is used for preferences, license checks, cache paths and image
     * loads.
     */
    public Context mAppContext;
    /**
     * Null until setData is called; getItemCount reports zero items in that case, so nothing is
     * bound before data arrives.
     */
    public List<ColorFillInfo> mColorFillInfoList;
    /**
     * May stay null, and onClicked then ignores taps. It must also implement
     * ExploreFragment.ContentItemClickHandler, because onClicked casts it to that type.
     */
    public ContentItemClickListener mOnItemClickListener;

    /**
     * Declares no methods; the callback itself is reached through the ContentItemClickHandler cast
     * in onClicked.
     */
    public interface ContentItemClickListener {

    }

    public ExploreContentAdapter(final Context context) {
        mAppContext = context.getApplicationContext();
    }

    /**
     * Sets the cell height to two thirds of the parent's current height. For example, a 900 px
     * tall parent gives 600 px cells. It needs the item view to already have layout params.
     */
    private void setLineCount(final ContentViewHolder vh, final ViewGroup parent) {
        int viewHeight = parent.getHeight();
        int viewWidth = parent.getWidth();

        vh.itemView.getLayoutParams().height = (int) (viewHeight / 1.5f);
    }

    @Override
    public int getItemCount() {
        return mColorFillInfoList == null ? 0 : mColorFillInfoList.size();
    }


    /**
     * Keeps the caller's list by reference and rebinds every visible cell.
     */
    public void setData(List<ColorFillInfo> colorFillInfoList) {
        mColorFillInfoList = colorFillInfoList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ContentItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public ContentViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // Inflated with attachToRoot false so that RecyclerView attaches the view itself.
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gird_item_explore, parent, false);
        final ContentViewHolder vh = new ContentViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull final ContentViewHolder holder, final int position) {
        // The per-id flag from VideoPrefs and the entry's isNeedUnlock together choose the badge
        // state below.
        final boolean isOpened = VideoPrefs.getFlag(mAppContext, mColorFillInfoList.get(position).getId());
        final boolean isNeedUnlock = mColorFillInfoList.get(position).isNeedUnlock();
        // Pro or test devices see the pro drawable on locked entries. Otherwise a locked entry
        // that is not yet opened shows the badge without setting an image, so it keeps the
        // drawable the view already holds. Every other case hides the badge.
        if (LicenseManager.getInstance(mAppContext).isProOrTestDevice() && isNeedUnlock) {
            holder.vipLabel.setImageDrawable(ContextCompat.getDrawable(mAppContext, R.drawable.ic_vector_label_pro));
            holder.vipLabel.setVisibility(View.VISIBLE);
        } else if (!isOpened && isNeedUnlock) {
            holder.vipLabel.setVisibility(View.VISIBLE);
        } else {
            holder.vipLabel.setVisibility(View.GONE);
        }
        // Hot takes precedence over new, so an entry that is both shows only the hot label.
        if (mColorFillInfoList.get(position).isHot()) {
            holder.specialLabel.setVisibility(View.VISIBLE);
            DateUtils2.with(mAppContext).load(R.drawable.ic_vector_label_hot_fg).into(holder.specialLabel);
        } else if (mColorFillInfoList.get(position).isNew()) {
            holder.specialLabel.setVisibility(View.VISIBLE);
            DateUtils2.with(mAppContext).load(R.drawable.ic_vector_label_new_fg).into(holder.specialLabel);
        } else {
            holder.specialLabel.setVisibility(View.GONE);
        }

        // A total count of zero skips the finished check entirely. With a nonzero total, current
        // equal to total (for example 120 of 120) shows the finished tag.
        if (mColorFillInfoList.get(position).getTotalCount() != 0) {
            gDebug.debug("ColorFillInfo info ===> " + mColorFillInfoList.get(position).toString());
            if (mColorFillInfoList.get(position).getCurrentCount() == mColorFillInfoList.get(position).getTotalCount()) {
                holder.progressBar.setVisibility(View.GONE);
                holder.tagLabel.setVisibility(View.VISIBLE);
                DateUtils2.with(mAppContext).load(R.drawable.ic_vector_label_finish).into(holder.tagLabel);
            } else {
                // The bar still receives its max and progress, for example 40 of 120, even though
                // it is hidden along with the tag.
                holder.progressBar.setMax(mColorFillInfoList.get(position).getTotalCount());
                holder.progressBar.setProgress(mColorFillInfoList.get(position).getCurrentCount());
                holder.progressBar.setVisibility(View.GONE);
                holder.tagLabel.setVisibility(View.GONE);
            }
        } else {
            if (mColorFillInfoList.get(position).isHot()) {
                holder.progressBar.setVisibility(View.GONE);
                holder.tagLabel.setVisibility(View.GONE);
            } else if(mColorFillInfoList.get(position).isNew()) {
                holder.progressBar.setVisibility(View.GONE);
                holder.tagLabel.setVisibility(View.GONE);
            } else {
                holder.progressBar.setVisibility(View.GONE);
                holder.tagLabel.setVisibility(View.GONE);
            }
        }
        // The saved progress file is used only if it exists and the total count is nonzero.
        // Otherwise the entry's colored thumbnail URL is used when it has one, or else its draft
        // URL.
        final File progressFile = CacheFiles.getProgressFile(mAppContext, mColorFillInfoList.get(position).getId());
        if (progressFile.exists() && mColorFillInfoList.get(position).getTotalCount() != 0) {
            RequestBuilder gb = DateUtils2.with(mAppContext).asDrawable();
            gb.load(progressFile);
            // The raw RequestBuilder is cast to GlideRequestBuilder to reach placeholder, error
            // and signature. The file's last-modified time is used as the signature, so Glide's
            // cache key changes whenever the progress file is rewritten and the new image is
            // loaded.
            GlideRequestBuilder request = ((GlideRequestBuilder) gb).placeholder(R.drawable.ic_vector_loading)
                    .error(R.drawable.ic_vector_loading)
                    .signature(new ObjectKey(progressFile.lastModified()));
            // 800 ms cross-fade from the loading placeholder to the loaded image.
            request.transition(DrawableTransitionOptions.withCrossFade(800));
            request.into(holder.preImage);
        } else {
            if (mColorFillInfoList.get(position).isHasColorfulThumb()) {
                GlideRequestBuilder<Drawable> gb = DateUtils2.with(mAppContext).load(mColorFillInfoList.get(position).getUrlColorThumb());
                gb = gb.placeholder(R.drawable.ic_vector_loading).error(R.drawable.ic_vector_loading);
                gb.transition(DrawableTransitionOptions.withCrossFade(800));
                gb.into(holder.preImage);
            } else {
                GlideRequestBuilder<Drawable> gb = DateUtils2.with(mAppContext).load(mColorFillInfoList.get(position).getUrlDraft());
                gb = gb.placeholder(R.drawable.ic_vector_loading).error(R.drawable.ic_vector_loading);
                gb.transition(DrawableTransitionOptions.withCrossFade(800));
                gb.into(holder.preImage);
            }
        }
    }


    /**
     * Looks up the five child views once per inflated cell, so binding does not repeat
     * findViewById.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {
        public DrawProgressBar progressBar;
        public ImageView preImage;
        public ImageView specialLabel;
        public ImageView tagLabel;
        public ImageView vipLabel;

        public ContentViewHolder(@NonNull final View itemView) {
            super(itemView);
            preImage = itemView.findViewById(R.id.iv_pre_img);
            progressBar = itemView.findViewById(R.id.draw_progress_bar);
            specialLabel = itemView.findViewById(R.id.iv_label_special_fg);
            tagLabel = itemView.findViewById(R.id.iv_label_tag);
            vipLabel = itemView.findViewById(R.id.iv_vip_video);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // 点击单元
                    int pos = getAdapterPosition();
                    // getAdapterPosition returns NO_POSITION while the data is changing or the
                    // view is detached. Such taps are dropped so that the list is never indexed
                    // with -1.
                    if (pos != RecyclerView.NO_POSITION) {
                        getOuterAdapter().onClicked(getAdapterPosition());
                    }
                }
            });
        }

        /**
         * Returns the enclosing adapter, which the holder can reach because it is an inner,
         * non-static class.
         */
        final ExploreContentAdapter getOuterAdapter() {
            return ExploreContentAdapter.this;
        }
    }

    /**
     * Does nothing without a listener. pos comes from the checked adapter position, so it indexes
     * the current list.
     */
    private void onClicked(int pos) {
        if (mOnItemClickListener != null) {
            ColorFillInfo selectedInfo = mColorFillInfoList.get(pos);
            ((ContentItemClickHandler) mOnItemClickListener).onClicked(selectedInfo);
        }
    }
}
