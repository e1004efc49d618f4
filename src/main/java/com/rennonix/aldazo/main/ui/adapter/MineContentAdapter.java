/*
 * Shows the user's coloring pictures in a grid mixed with native ad slots, built from a list of
 * MineItem whose getItemType picks both the holder layout and the bind path. Picture items show a
 * lock or pro badge worked out from the license and a per-picture reward flag. They then load a
 * preview from the local progress file or from a server draft image. Ad items ask an
 * AdPresenterProvider for a presenter once per AdItem, passing back the presenter it last
 * returned. Row clicks are filtered through onClicked and reach ItemClickListener only for picture
 * items that carry a ColorFillInfo.
 */
package com.rennonix.aldazo.main.ui.adapter;

import app.main.glide.GlideRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.rennonix.aldazo.main.model.ColorFillInfo;
import com.rennonix.aldazo.main.ui.view.DrawProgressBar;

import daily.color.paint.R;

import app.main.PrefsStore;
import app.main.VideoPrefs;
import app.main.glide.DateUtils2;
import app.coloring.util.CacheFiles;
import app.core.ThinkLog;
import ad.presenter.BannerAdPresenter;
import license.billing.LicenseManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MineContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final ThinkLog gDebug = ThinkLog.forClass(MineContentAdapter.class);

    public static final int ITEM_TYPE_NORMAL = 0;
    public static final int ITEM_TYPE_NATIVE_AD = 1;

    /**
     * Application context taken in the constructor; binding uses it for preferences, license
     * checks, drawables and image loads.
     */
    public Context mAppContext;
    /**
     * Held by reference and never copied; setData does not notify, so the caller must call a
     * notify method after changing it.
     */
    public List<MineItem> mData;
    public ItemClickListener mOnItemClickListener;
    public AdPresenterProvider mCallback;

    /**
     * Last presenter returned by the provider, passed back as the previous one on the next
     * request; it stays null until an ad item is bound with a provider set, and the provider may
     * also return null.
     */
    public BannerAdPresenter mAdPresenter;

    public MineContentAdapter(@NonNull Context context, @NonNull AdPresenterProvider adPresenterProvider) {
        mAppContext = context.getApplicationContext();
        mCallback = adPresenterProvider;
    }

    public void setData(List<MineItem> item) {
        mData = item;
    }

    @NonNull
    public List<MineItem> getData() {
        // A null list yields a new empty list on each call, so items added to it are not seen by
        // the adapter; otherwise the live list is returned.
        if (mData == null) {
            return new ArrayList<>();
        } else {
            return mData;
        }
    }

    @Override
    public int getItemCount() {
        if (mData == null) {
            return 0;
        }
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (mData == null) {
            return ITEM_TYPE_NORMAL;
        }
        return mData.get(position).getItemType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder = null;
        // Only ITEM_TYPE_NATIVE_AD gets the ad layout; ITEM_TYPE_NORMAL and any unknown type share
        // the grid picture layout through the default label.
        switch (i) {
            case ITEM_TYPE_NORMAL:
            default:
                viewHolder = new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grid_item_mine, viewGroup, false));
                break;
            case ITEM_TYPE_NATIVE_AD:
                viewHolder = new AdViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_native_ad, viewGroup, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int pos) {
        if (mData == null) {
            return;
        }
        final MineItem mineItem = mData.get(pos);
        if (mineItem == null) {
            return;
        }
        final int type = mineItem.getItemType();
        // Types other than the two constants bind nothing, leaving the recycled holder as it was.
        switch (type) {
            case ITEM_TYPE_NATIVE_AD:
                handleNativeAdItem(viewHolder, mineItem);
                break;
            case ITEM_TYPE_NORMAL:
                handleNormalItem(viewHolder, mineItem);
                break;
            default:
                break;
        }
    }

    private void handleNativeAdItem(@NonNull RecyclerView.ViewHolder holder, @NonNull MineItem item) {
        // Both the item class and the holder class are checked, so a mismatched pair is skipped
        // instead of failing on the cast.
        if (!(item instanceof AdItem)) {
            return;
        }
        if (!(holder instanceof AdViewHolder)) {
            return;
        }

        AdItem mineAdItem = (AdItem) item;
        AdViewHolder viewHolder = (AdViewHolder) holder;
        // Once an AdItem has been handed to the provider, later binds of the same item, including
        // after recycling, return here without asking again.
        if (mineAdItem.adShown) {
            return;
        }
        if (mCallback != null) {
            mAdPresenter = mCallback.providePresenter(mAdPresenter, viewHolder.adContainer, viewHolder.placeholderImage);
        }
        // Marked even when no provider is set, so such an item is never offered to a provider
        // later.
        mineAdItem.adShown = true;
    }

    private void handleNormalItem(@NonNull RecyclerView.ViewHolder holder, @NonNull MineItem item) {
        if (!(item instanceof FillItem)) {
            return;
        }
        if (!(holder instanceof ItemViewHolder)) {
            return;
        }
        final FillItem mineFillItem = (FillItem) item;
        final ItemViewHolder viewHolder = (ItemViewHolder) holder;
        final ColorFillInfo colorFillInfo = mineFillItem.fillInfo;
        if (colorFillInfo == null) {
            return;
        }
        // Reward flag stored per picture id; a picture that needs unlocking but has been rewarded
        // shows no badge unless the pro branch applies.
        final boolean rewarded = VideoPrefs.getFlag(mAppContext, colorFillInfo.getId());
        final boolean needUnlock = colorFillInfo.isNeedUnlock();
        // Badge choice: a pro or test device with a locked picture gets the pro label; otherwise a
        // locked, unrewarded picture shows the badge with its current drawable; anything else
        // hides it. Example: non-pro, needUnlock true and rewarded false shows the badge, while
        // the same with rewarded true hides it.
        if (LicenseManager.getInstance(mAppContext).isProOrTestDevice() && needUnlock) {
            viewHolder.vipImage.setImageDrawable(ContextCompat.getDrawable(mAppContext, R.drawable.ic_vector_label_pro));
            viewHolder.vipImage.setVisibility(View.VISIBLE);
        } else if (!rewarded && needUnlock) {
            viewHolder.vipImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.vipImage.setVisibility(View.GONE);
        }
        final File cacheFile = CacheFiles.getProgressFile(mAppContext, colorFillInfo.getId());
        // A picture counts as unfinished only when it has a non-zero total and is not finished.
        // For example, total 120, current 45 and not finished sets the bar to 45 of 120, while a
        // total of 0 is treated as completed.
        boolean drawCompleted = true;
        if (colorFillInfo.getTotalCount() != 0 && !colorFillInfo.isFinished()) {
            drawCompleted = false;
            viewHolder.progressBar.setMax(colorFillInfo.getTotalCount());
            viewHolder.progressBar.setProgress(colorFillInfo.getCurrentCount());
        }
        // The bar is hidden in every case, after its range and value have been set.
        viewHolder.progressBar.setVisibility(View.GONE);
        if (!drawCompleted) {
            // An unfinished picture prefers its local progress image; without that file it falls
            // back to the server draft.
            if (cacheFile.exists() && colorFillInfo.getTotalCount() != 0) {
                DateUtils2.glideWith(mAppContext)
                        .asDrawable()
                        .load(cacheFile)
                        .placeholder(R.drawable.ic_vector_loading)
                        .error(R.drawable.ic_vector_loading)
                        .signature(new ObjectKey(cacheFile.lastModified()))
                        .transition(DrawableTransitionOptions.withCrossFade(800))
                        .into(viewHolder.previewImage);
            } else {
                // Builds the URL as the server base, a slash, the picture id and "_draft.png"; the
                // memory cache is skipped while the disk cache keeps both source and decoded data.
                final GlideRequestBuilder<Drawable> dRequest = DateUtils2.glideWith(mAppContext)
                        .load(PrefsStore.getServerBaseUrl(mAppContext) + "/" + colorFillInfo.getId() + "_draft.png")
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_vector_loading)
                        .error(R.drawable.ic_vector_loading);
                dRequest.transition(DrawableTransitionOptions.withCrossFade(800)).into(viewHolder.previewImage);
            }
        } else {
            // Completed pictures, and those with a zero total, load the progress file without
            // checking that it exists; if Glide cannot load it, the loading icon is shown as the
            // error drawable.
            DateUtils2.glideWith(mAppContext)
                    .asDrawable()
                    .load(cacheFile)
                    .placeholder(R.drawable.ic_vector_loading)
                    .error(R.drawable.ic_vector_loading)
                    .signature(new ObjectKey(cacheFile.lastModified()))
                    .transition(DrawableTransitionOptions.withCrossFade(800))
                    .into(viewHolder.previewImage);
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Rejects NO_POSITION (-1) and positions past the end, which getAdapterPosition can return
     * after the list has changed.
     */
    private void onClicked(int pos) {
        if (mData == null || pos < 0 || pos >= mData.size()) {
            return;
        }
        final MineItem item = mData.get(pos);
        if (item == null) {
            return;
        }
        // Ad items and items without fill info are ignored, so the listener always gets a non-null
        // ColorFillInfo.
        if (item.getItemType() != ITEM_TYPE_NORMAL) {
            return;
        }
        if (!(item instanceof FillItem)) {
            return;
        }
        final FillItem mineFillItem = (FillItem) item;
        final ColorFillInfo colorFillInfo = mineFillItem.fillInfo;
        if (colorFillInfo == null) {
            return;
        }

        if (mOnItemClickListener != null) {
            mOnItemClickListener.onClick(pos, colorFillInfo);
        }
    }

    /**
     * Inner class because its click handler calls the enclosing adapter's onClicked.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView previewImage;
        public DrawProgressBar progressBar;
        public ImageView vipImage;

        public ItemViewHolder(View itemView) {
            super(itemView);
            previewImage = itemView.findViewById(R.id.iv_pre_img);
            progressBar = itemView.findViewById(R.id.draw_progress_bar);
            vipImage = itemView.findViewById(R.id.iv_vip_video);
            // The position is read at click time, so the click maps to the item currently at this
            // holder's position.
            itemView.setOnClickListener(view -> onClicked(getAdapterPosition()));
        }
    }

    /**
     * Native ad view holder
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout adContainer;
        public final ImageView placeholderImage;

        public AdViewHolder(@NonNull View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.ll_ad_container);
            placeholderImage = itemView.findViewById(R.id.iv_ad_placeholder);
        }
    }

    public interface ItemClickListener {
        void onClick(int position, @NonNull ColorFillInfo colorFillInfo);
    }

    /**
     * Supplies the presenter that fills the native ad slot
     */
    public interface AdPresenterProvider {
        /**
         * Receives the adapter's previous presenter together with the slot's container and
         * placeholder; the returned value replaces the adapter's stored presenter.
         */
        @Nullable
        BannerAdPresenter providePresenter(@Nullable BannerAdPresenter previous, @NonNull ViewGroup containerView, @NonNull ImageView placeholderImage);
    }

    public static interface MineItem {
        public int getItemType();
    }

    public static class FillItem implements MineItem {
        public final ColorFillInfo fillInfo;

        public FillItem(@NonNull ColorFillInfo colorFillInfo) {
            this.fillInfo = colorFillInfo;
        }

        @Override
        public int getItemType() {
            return ITEM_TYPE_NORMAL;
        }
    }

    public static class AdItem implements MineItem {
        /**
         * Starts false and is set by the adapter once the slot has been passed to the provider;
         * clearing it allows another request on the next bind.
         */
        public boolean adShown;

        @Override
        public int getItemType() {
            return ITEM_TYPE_NATIVE_AD;
        }
    }
}
