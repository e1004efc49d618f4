/*
 * Feeds a RecyclerView grid from a list of ContentItem entries, which are either picture entries
 * (a NormalItem wrapping a ColorFillInfo) or native ad slots, with an optional header cell in
 * front. When the header is on, each adapter position goes through getRealAdapterPosition, which
 * shifts it down by one, before mData is indexed; this happens both when binding and when a click
 * is sent back to OnItemClickListener. Binding a picture sets its lock or pro label, special
 * label, finish, hot or new tag and preview image, and uses a saved progress file in place of the
 * remote image when one exists. Binding an ad slot asks AdCallback once per NativeAdItem to fill
 * the views and keeps the BannerAdPresenter it returns. setData replaces the list, decides whether
 * the header is shown and refreshes every row.
 */
package com.rennonix.aldazo.main.ui.adapter;

import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rennonix.aldazo.main.model.ColorFillInfo;
import com.rennonix.aldazo.main.ui.view.DrawProgressBar;

import daily.color.paint.R;

import app.main.VideoPrefs;
import app.coloring.util.CacheFiles;
import app.core.ThinkLog;
import app.main.glide.DateUtils2;
import app.main.glide.GlideRequestBuilder;
import ad.presenter.BannerAdPresenter;
import license.billing.LicenseManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final ThinkLog gDebug = ThinkLog.forClass(GalleryContentAdapter.class);

    /**
     * View type codes; ContentItem.getViewType must return TYPE_NORMAL or ITEM_TYPE_NATIVE_AD,
     * since only those two are bound in onBindViewHolder.
     */
    public static final int TYPE_HEADER = 0;

    public static final int TYPE_NORMAL = 1;

    public static final int ITEM_TYPE_NATIVE_AD = 2;

    /**
     * Application context taken from the constructor argument and used for preferences, license
     * checks, cache files and image loads.
     */
    public Context mAppContext;

    /**
     * Null until setData is first called; every reader treats null as an empty list.
     */
    public List<ContentItem> mData;

    @Nullable
    public AdCallback mCallback;
    /**
     * Holds the presenter from the last bindAd call and passes it into the next one, so one
     * presenter is carried across all ad slots.
     */
    public BannerAdPresenter mAdPresenter;

    public OnItemClickListener mOnItemClickListener;

    /**
     * When true, position 0 is the header and mData index i sits at adapter position i + 1; only
     * setData changes it.
     */
    public boolean mHasHeaderView;

    public GalleryContentAdapter(@NonNull Context context, @Nullable AdCallback callback) {
        mAppContext = context.getApplicationContext();
        mCallback = callback;

    }

    /**
     * 添加 HeaderView
     */
    private void addHeaderView() {
        mHasHeaderView = true;
    }

    /**
     * 移除 HeaderView
     */
    private void removeHeaderView() {
        mHasHeaderView = false;
    }

    @NonNull
    public List<ContentItem> getData() {
        // With no data this returns a fresh empty list, so anything added to it is not seen by the
        // adapter.
        return mData == null ? new ArrayList<ContentItem>() : mData;
    }

    @Override
    public int getItemCount() {
        if (null == mData) {
            return 0;
        }

        // The header adds one cell. For example, 10 items with the header on give 11 positions.
        // Null data gives 0 even if the header flag is set.
        return mHasHeaderView ? mData.size() + 1 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The header check runs first, because getRealAdapterPosition would map position 0 to
        // index -1.
        if (mHasHeaderView && position == 0) {
            return TYPE_HEADER;
        }

        if (mData == null) {
            return TYPE_NORMAL;
        }

        // For example, with the header on, position 3 reads mData index 2.
        final int adapterPos = getRealAdapterPosition(position);
        return mData.get(adapterPos).getViewType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // A header position has no case here, so the header cell keeps the layout as it was
        // inflated.
        final int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_NORMAL:
                handleNormalItem(holder, position);
                break;
            case ITEM_TYPE_NATIVE_AD:
                handleNativeAdItem(holder, position);
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any unknown view type falls back to the gallery cell.
        switch (viewType) {
            case TYPE_HEADER:
                view = inflater.inflate(R.layout.grid_item_facebook_bonus, parent, false);
                return new HeaderViewHolder(view);
            case TYPE_NORMAL:
                view = inflater.inflate(R.layout.grid_item_gallery, parent, false);
                return new NormalItemViewHolder(view);
            case ITEM_TYPE_NATIVE_AD:
                view = inflater.inflate(R.layout.item_native_ad, parent, false);
                return new NativeAdViewHolder(view);
            default:
                view = inflater.inflate(R.layout.grid_item_gallery, parent, false);
                return new NormalItemViewHolder(view);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    private int getRealAdapterPosition(int position) {
        // Returns -1 for position 0 when the header is on, so callers must handle the header
        // before calling this.
        return mHasHeaderView ? position - 1 : position;
    }

    private void handleNativeAdItem(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (mData == null) {
            return;
        }

        final int adapterPosition = getRealAdapterPosition(position);

        final ContentItem contentItem = mData.get(adapterPosition);
        if (!(contentItem instanceof NativeAdItem)) {
            return;
        }

        if (!(holder instanceof NativeAdViewHolder)) {
            return;
        }

        final NativeAdItem adItem = (NativeAdItem) contentItem;
        final NativeAdViewHolder h = (NativeAdViewHolder) holder;

        // The flag is stored on the item, not the holder. Once a slot has been bound, rebinding it
        // after scrolling does not call bindAd again.
        if (adItem.adLoaded) {
            return;
        }

        if (mCallback != null) {
            // The old presenter (null the first time) goes in and the returned one replaces it;
            // the returned value may be null.
            mAdPresenter = mCallback.bindAd(mAdPresenter, h.adContainer, h.adPlaceholder);
        }

        // Set even when there is no callback, so the slot is never tried again.
        adItem.adLoaded = true;
    }

    private void handleNormalItem(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (mData == null) {
            return;
        }
        final int adapterPosition = getRealAdapterPosition(position);
        final ContentItem contentItem = mData.get(adapterPosition);
        if (!(contentItem instanceof NormalItem)) {
            return;
        }

        if (!(holder instanceof NormalItemViewHolder)) {
            return;
        }

        final NormalItem normalItem = (NormalItem) contentItem;
        final NormalItemViewHolder h = (NormalItemViewHolder) holder;

        final ColorFillInfo colorFillInfo = normalItem.colorFillInfo;
        if (colorFillInfo == null) {
            return;
        }

        // Per-picture flag read from VideoPrefs by id. Together with isNeedUnlock, it decides the
        // label below.
        boolean unlockAD = VideoPrefs.getFlag(mAppContext, colorFillInfo.getId());
        boolean isVipVideo = colorFillInfo.isNeedUnlock();


        LicenseManager licenseManager = LicenseManager.getInstance(mAppContext);
        // Three outcomes: on a pro or test device a locked picture shows the pro label drawable;
        // elsewhere the label shows only while the picture is locked and its flag is unset;
        // otherwise it is hidden.
        if (licenseManager.isProOrTestDevice() && isVipVideo) {
            Drawable drawable = ContextCompat.getDrawable(mAppContext, R.drawable.ic_vector_label_pro);
            h.vipVideoLabel.setImageDrawable(drawable);
            h.vipVideoLabel.setVisibility(View.VISIBLE);
        } else {
            if (!unlockAD && isVipVideo) {
                h.vipVideoLabel.setVisibility(View.VISIBLE);
            } else {
                h.vipVideoLabel.setVisibility(View.GONE);
            }
        }

        if (colorFillInfo.getType() == 1) {
            // Clears any pending image request on the label and restores the drawable captured
            // from the layout, because a recycled holder may still carry the jigsaw icon.
            DateUtils2.with(mAppContext).clear(h.specialLabel);
            h.specialLabel.setImageDrawable(h.specialLabelDefault);
            h.specialLabel.setVisibility(View.VISIBLE);
        } else {
            h.specialLabel.setVisibility(View.GONE);
        }

        ArrayList<String> tags = colorFillInfo.getTags();
        // A "jigsaw" tag overrides the type check above: it shows the label and loads the jigsaw
        // icon even when the type is not 1.
        if (tags != null && tags.contains("jigsaw")) {
            h.specialLabel.setVisibility(View.VISIBLE);
            DateUtils2.with(mAppContext)
                    .load(R.drawable.ic_vector_jigsaw_fg)
                    .into(h.specialLabel);
        }

        // A non-zero total means progress has been counted. For example, 40 of 40 shows the finish
        // tag; 12 of 40 sets the bar to max 40 and progress 12, but the bar and tag both stay
        // hidden.
        if (colorFillInfo.getTotalCount() != 0) {
            gDebug.debug("ColorFillInfo info ===> " + colorFillInfo.toString());


            if (colorFillInfo.getCurrentCount() == colorFillInfo.getTotalCount()) {
                // 显示完成的标签
                h.progressBar.setVisibility(View.GONE);
                h.tagLabel.setVisibility(View.VISIBLE);

                DateUtils2.with(mAppContext)
                        .load(R.drawable.ic_vector_label_finish)
                        .into(h.tagLabel);
            } else {
                // 更新进度
                h.progressBar.setMax(colorFillInfo.getTotalCount());
                h.progressBar.setProgress(colorFillInfo.getCurrentCount());

                h.progressBar.setVisibility(View.GONE);
                h.tagLabel.setVisibility(View.GONE);
            }
        } else {
            // Hot标签
            if (colorFillInfo.isHot()) {
                h.progressBar.setVisibility(View.GONE);
                h.tagLabel.setVisibility(View.VISIBLE);

                DateUtils2.with(mAppContext)
                        .load(R.drawable.ic_vector_label_hot)
                        .into(h.tagLabel);
            } else if (colorFillInfo.isNew()) {
                // NEW标签
                h.progressBar.setVisibility(View.GONE);
                h.tagLabel.setVisibility(View.VISIBLE);

                DateUtils2.with(mAppContext)
                        .load(R.drawable.ic_vector_label_new)
                        .into(h.tagLabel);
            } else {

                h.progressBar.setVisibility(View.GONE);
                h.tagLabel.setVisibility(View.GONE);
            }
        }

        File progressFile = CacheFiles.getProgressFile(mAppContext, colorFillInfo.getId());
        // The progress image is used only if the file exists and the total is non-zero. Its
        // lastModified time is the Glide signature, so rewriting the file changes the cache key
        // and the newer progress replaces the cached image.
        if (progressFile.exists() && colorFillInfo.getTotalCount() != 0) {
            // 如果有上次的进度，用进度图
            GlideRequestBuilder progressRequest = (GlideRequestBuilder) DateUtils2.with(mAppContext).asDrawable();
            // 设置要加载的进度文件
            progressRequest.load(progressFile);
            GlideRequestBuilder request = progressRequest
                    .placeholder(R.drawable.ic_vector_loading)
                    .error(R.drawable.ic_vector_loading)
                    .signature(new ObjectKey(progressFile.lastModified()));
            // 800 ms cross-fade from the loading placeholder to the loaded image.
            request.transition(DrawableTransitionOptions.withCrossFade(800));
            request.into(h.previewImage);
        } else {
            // 如果没有原来的进度，有gif使用gif，否则使用原图

            GlideRequestBuilder<Drawable> request = DateUtils2.with(mAppContext)
                    .load(colorFillInfo.isHasGif() ? colorFillInfo.getUrlGifThumb() : colorFillInfo.getUrlDraft())
                    .placeholder(R.drawable.ic_vector_loading)
                    .error(R.drawable.ic_vector_loading);
            // Loads the GIF thumbnail URL when isHasGif is true, otherwise the draft URL. There is
            // no signature here, so Glide's usual URL-based cache key applies.
            request.transition(DrawableTransitionOptions.withCrossFade(800));
            request.into(h.previewImage);
        }
    }

    /**
     * Receives an mData index that was already shifted past the header, and passes that same index
     * to the listener.
     */
    private void onNormalItemClicked(int position) {
        if (mData == null || position >= mData.size()) {
            return;
        }

        final ContentItem contentItem = mData.get(position);
        if (contentItem == null) {
            return;
        }

        if (contentItem.getViewType() != TYPE_NORMAL) {
            return;
        }

        if (!(contentItem instanceof NormalItem)) {
            return;
        }

        final NormalItem normalItem = (NormalItem) contentItem;
        final ColorFillInfo colorFillInfo = normalItem.colorFillInfo;
        if (colorFillInfo == null) {
            return;
        }

        if (mOnItemClickListener != null && position >= 0) {
            mOnItemClickListener.onNormalItemClick(this, position, colorFillInfo);
        }
    }

    private void onHeaderItemClicked() {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onHeaderClick(this);
        }
    }

    /**
     * A null or empty list turns the header off. A non-empty list turns it on only for
     * "user_bonus"; any other urlType leaves the flag as the previous call set it.
     */
    public void setData(List<ContentItem> data, String urlType) {
        mData = data;
        if (mData == null || mData.size() == 0) {
            removeHeaderView();
        } else {
            if ("user_bonus".equals(urlType)) {
                addHeaderView();
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
    


    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores clicks while the holder has no adapter position, for example just
                    // after its item was removed.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onHeaderItemClicked();
                    }
                }
            });
        }
    }

    public interface ContentItem {
        int getViewType();
    }

    /**
     * The adLoaded flag lives on this item object, so replacing the list with new NativeAdItem
     * objects lets bindAd run again.
     */
    public static class NativeAdItem implements ContentItem {

        public boolean adLoaded;

        @Override
        public int getViewType() {
            return ITEM_TYPE_NATIVE_AD;
        }
    }

    public static class NormalItem implements ContentItem {

        public final ColorFillInfo colorFillInfo;

        public NormalItem(@NonNull ColorFillInfo colorFillInfo) {
            this.colorFillInfo = colorFillInfo;
        }

        @Override
        public int getViewType() {
            return TYPE_NORMAL;
        }
    }

    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {

        /**
         * Both views are handed to AdCallback.bindAd for it to fill.
         */
        public final LinearLayout adContainer;
        public final ImageView adPlaceholder;

        public NativeAdViewHolder(@NonNull View itemView) {
            super(itemView);

            adContainer = itemView.findViewById(R.id.ll_ad_container);
            adPlaceholder = itemView.findViewById(R.id.iv_ad_placeholder);
        }
    }

    public class NormalItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView previewImage;
        public DrawProgressBar progressBar;
        public ImageView specialLabel;
        /**
         * Captured once from the inflated layout so handleNormalItem can restore it after other
         * images were loaded into the label.
         */
        public Drawable specialLabelDefault;
        public ImageView tagLabel;
        public ImageView vipVideoLabel;

        public NormalItemViewHolder(View itemView) {
            super(itemView);

            previewImage = itemView.findViewById(R.id.iv_pre_img);
            progressBar = itemView.findViewById(R.id.draw_progress_bar);
            specialLabel = itemView.findViewById(R.id.iv_label_special_fg);
            specialLabelDefault = specialLabel.getDrawable();
            tagLabel = itemView.findViewById(R.id.iv_label_tag);
            vipVideoLabel = itemView.findViewById(R.id.iv_vip_video);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        // Converts the adapter position to an mData index before dispatching; for
                        // example, with the header on, a click at position 5 reports index 4.
                        onNormalItemClicked(getRealAdapterPosition(adapterPosition));
                    }
                }
            });
        }
    }

    /**
     * 监听器
     */
    public interface OnItemClickListener {

        /**
         * 点击 Header
         *
         * @param adapter 适配器
         */
        void onHeaderClick(GalleryContentAdapter adapter);

        /**
         * 点击 Normal Item
         *
         * @param adapter 适配器
         * @param position items中的位置
         */
        void onNormalItemClick(GalleryContentAdapter adapter, int position, ColorFillInfo colorFillInfo);
    }

    /**
     * bindAd receives the previous presenter (null on the first call) and the ad views, and
     * returns the presenter the adapter keeps and passes back next time.
     */
    public interface AdCallback {

        @Nullable
        BannerAdPresenter bindAd(
                @Nullable BannerAdPresenter presenter,
                @NonNull LinearLayout container,
                @NonNull ImageView placeHolder
        );
    }
}
