/*
 * Drives a list whose entries are either a daily gift card or a row of one or two ColorFillInfo
 * pictures. Each DailyItem reports its own view type; getItemViewType passes it through,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder dispatches to
 * handleGiftItem or handleNormalItem. The gift card is revealed by a DiffuseView animation.
 * Tapping the open text starts it, and its finish callback stores the current time under
 * diffuse_drawed_time, which later binds read to decide whether the card is unlocked today. Taps
 * on revealed gifts and on normal pictures go to the listener, cast to
 * ExploreFragment.DailyItemClickHandler.
 */
package com.rennonix.aldazo.main.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.rennonix.aldazo.main.model.ColorFillInfo;
import com.rennonix.aldazo.main.ui.fragment.ExploreFragment.DailyItemClickHandler;
import com.rennonix.aldazo.main.ui.view.DiffuseView;

import daily.color.paint.R;

import app.tracking.EasyTracker;
import license.billing.LicenseManager;
import app.coloring.util.CacheFiles;
import app.main.PrefsStore;
import app.main.VideoPrefs;
import app.main.glide.DateUtils2;
import app.main.glide.GlideRequestBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ExploreDailyAdapter extends RecyclerView.Adapter<ExploreDailyAdapter.DailyBaseViewHolder> {

    /**
     * View type ids returned by DailyItem.getViewType. Any other value gets the normal layout in
     * onCreateViewHolder and is left unbound in onBindViewHolder.
     */
    public static final int ITEM_TYPE_GIFT = 0;
    public static final int ITEM_TYPE_NORMAL = 1;

    /**
     * May be null; every method here treats null as an empty list.
     */
    @Nullable
    public List<DailyItem> mList;

    /**
     * Must also implement ExploreFragment.DailyItemClickHandler, because both click paths cast it
     * to that type.
     */
    @NonNull
    public final DailyItemListener mListener;

    /**
     * Taken from the parent in onCreateViewHolder, since the constructor gets no context. Binding
     * helpers return early while it is still null.
     */
    @Nullable
    public Context mContext;

    public ExploreDailyAdapter(@NonNull final List<DailyItem> list, @NonNull final DailyItemListener listener) {
        mList = list;
        mListener = listener;
    }

    @NonNull
    public List<DailyItem> getData() {
        // Returns a new empty list when mList is null, so additions to that result never reach the
        // adapter.
        return mList == null ? new ArrayList<>() : mList;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(final int position) {
        // A null list or an out-of-range position reports the normal type instead of throwing.
        return mList == null || position < 0 || position >= mList.size() ? ITEM_TYPE_NORMAL : mList.get(position).getViewType();
    }

    /**
     * Marks the gift at index 0 as drawn and rebinds only that row. handleGiftItem then resets the
     * DiffuseView and clears the flag. Nothing happens if the list is empty or its first entry is
     * not a gift.
     */
    public void resetGiftItem() {
        if (mList == null || mList.isEmpty()) {
            return;
        }

        final DailyItem item = mList.get(0);

        if (!(item instanceof DailyGiftItem)) {
            return;
        }

        ((DailyGiftItem) item).drawn = true;

        notifyItemChanged(0);
    }

    public void setData(@NonNull final List<DailyItem> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final DailyBaseViewHolder holder, final int position) {
        // Stale positions and null entries are ignored rather than throwing.
        if (mList == null || position < 0 || position >= mList.size()) {
            return;
        }

        final DailyItem item = mList.get(position);

        if (item == null) {
            return;
        }

        // 绑定数据
        switch (item.getViewType()) {
            case ITEM_TYPE_GIFT:
                // The casts hold because the holder was created for the same view type this item
                // reports.
                handleGiftItem((DailyGiftViewHolder) holder, (DailyGiftItem) item);
                break;
            case ITEM_TYPE_NORMAL:
                handleNormalItem((DailyNormalViewHolder) holder, (DailyNormalItem) item);
                break;
            default:
                break;
        }
    }

    @NonNull
    @Override
    public DailyBaseViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        mContext = parent.getContext();

        if (viewType == ITEM_TYPE_GIFT) {
            // 生成礼物盒 ViewHolder
            final DailyGiftViewHolder holder = new DailyGiftViewHolder(
                    LayoutInflater.from(mContext)
                            .inflate(R.layout.item_explore_daily_gift, parent, false));
            initGiftItem(holder);
            return holder;
        } else {
            // 生成普通 ViewHolder
            final DailyNormalViewHolder holder = new DailyNormalViewHolder(
                    LayoutInflater.from(mContext)
                            .inflate(R.layout.item_explore_daily_normal, parent, false));

            // Each picture passes its fixed slot index, 0 or 1; the row itself is looked up only
            // when the tap happens.
            holder.firstImage.setOnClickListener(clickedView -> handleClickNormalItem(holder, 0));
            holder.secondImage.setOnClickListener(clickedView -> handleClickNormalItem(holder, 1));

            return holder;
        }


    }

    /**
     * Wires the gift card once per created holder. The open text starts the reveal, and the
     * animation callbacks toggle the open text and whether the card accepts taps.
     */
    private void initGiftItem(@NonNull final DailyGiftViewHolder holder) {
        // 点击打开编辑
        holder.openText.setOnClickListener(view -> openDailyGift(holder));

        // 动画的开始和结束，显示和消失按钮
        holder.diffuseView.setOnAnimationStartListener(new DiffuseView.StartAnimationListener() {
            @Override
            public void onAnimationBegin() {
                holder.diffuseView.setNeedDrawForeground(true);
            }

            @Override
            public void onAnimationFinish() {
                // The callback can fire after data was replaced or the holder was reused. The item
                // is therefore looked up again by the current position and must still be a gift.
                if (mContext == null || mList == null) {
                    return;
                }

                final int position = holder.getAdapterPosition();

                if (position < 0 || position >= mList.size()) {
                    return;
                }

                final DailyItem currentItem = mList.get(position);

                if (!(currentItem instanceof DailyGiftItem)) {
                    return;
                }

                holder.openText.animate().scaleX(0.0f).scaleY(0.0f)
                        .setDuration(300).start();

                holder.openText.setVisibility(View.GONE);
                // Records the reveal time, which handleGiftItem compares with today on later
                // binds; the card then becomes clickable with its item.
                PrefsStore.prefs.setLong(mContext, "diffuse_drawed_time", System.currentTimeMillis());

                setDiffuseViewClickStatus(holder.diffuseView, true, ((DailyGiftItem) currentItem).info);
            }
        });

        // After a reset the open text grows back and the card's tap listener is removed, returning
        // the card to its locked look.
        holder.diffuseView.setOnAnimationResetListener(new DiffuseView.ResetAnimationListener() {
            @Override
            public void onResetBegin() {
                holder.diffuseView.setNeedDrawForeground(true);
            }

            @Override
            public void onResetFinish() {
                if (mList == null) {
                    return;
                }

                final int position = holder.getAdapterPosition();

                if (position < 0 || position >= mList.size()) {
                    return;
                }

                final DailyItem currentItem = mList.get(position);

                if (!(currentItem instanceof DailyGiftItem)) {
                    return;
                }
                holder.openText.setVisibility(View.VISIBLE);
                holder.openText.animate().scaleX(1.0f).scaleY(1.0f)
                        .setDuration(300).start();

                setDiffuseViewClickStatus(holder.diffuseView, false, ((DailyGiftItem) currentItem).info);
            }
        });
    }

    /**
     * Skipped until a context exists and the item has info.
     */
    private void handleGiftItem(@NonNull final DailyGiftViewHolder holder, @NonNull final DailyGiftItem item) {
        if (mContext == null || item.info == null) {
            return;
        }

        // 根据 SP 中保存的时间，给出当前状态
        final boolean unlock = DateUtils2.isToday(PrefsStore.prefs.getLong(mContext, "diffuse_drawed_time", 0L));

        if (unlock) {
            holder.openText.setVisibility(View.GONE);
            holder.diffuseView.setNeedDrawForeground(false);
            holder.diffuseView.invalidate();
            setDiffuseViewClickStatus(holder.diffuseView, true, item.info);
        } else {
            holder.openText.setVisibility(View.VISIBLE);
            holder.diffuseView.setNeedDrawForeground(true);
            holder.diffuseView.invalidate();
            setDiffuseViewClickStatus(holder.diffuseView, false, item.info);
        }

        // 绘制背景
        loadDailyGiftData(holder.diffuseView, item.info);

        // 绘制 vip 标记
        showVipIcon(item.info, holder.vipIcon);

        // 重置
        if (item.drawn) {
            // When resetGiftItem flagged the item, the view is reset after the normal bind. The
            // flag is cleared so the reset happens once per request.
            holder.diffuseView.reset();
            item.drawn = false;
        }
    }

    private void handleNormalItem(@NonNull final DailyNormalViewHolder holder, @NonNull final DailyNormalItem item) {
        // A row with no pictures returns without touching its views.
        if (item.colorFillInfos.isEmpty()) {
            return;
        }

        final ColorFillInfo firstItem = item.colorFillInfos.get(0);

        showNormalItem(firstItem, holder.firstTag, holder.firstIcon, holder.firstVip, holder.firstImage);

        // 检测第二个值是否存在，存在则显示，不存在则隐藏
        if (item.colorFillInfos.size() > 1) {
            // The second slot is shown only when the row has at least two entries; entries beyond
            // the second are never displayed.
            holder.container.setVisibility(View.VISIBLE);
            final ColorFillInfo secondItem = item.colorFillInfos.get(1);
            showNormalItem(secondItem, holder.secondTag, holder.secondIcon, holder.secondVip, holder.secondImage);
        } else {
            holder.container.setVisibility(View.GONE);
        }
    }

    private void showNormalItem(@Nullable final ColorFillInfo item,
                                @NonNull final AppCompatTextView tag,
                                @NonNull final AppCompatImageView icon,
                                @NonNull final AppCompatImageView vip,
                                @NonNull final AppCompatImageView normalImg) {
        if (mContext == null || item == null) {
            return;
        }
        // Shows the third dash-separated part of the publish time, for example "x-y-z" gives "z".
        // A value with fewer than three parts throws ArrayIndexOutOfBoundsException.
        tag.setText(item.getPublishTime().split("-")[2]);

        // Finished requires a positive total equal to the current count: 50 of 50 counts, while 0
        // of 0 does not.
        if (item.getCurrentCount() == item.getTotalCount() && item.getTotalCount() > 0) {
            tag.setVisibility(View.GONE);
            icon.setVisibility(View.VISIBLE);
            DateUtils2.with(mContext).load(R.drawable.ic_vector_label_finish).into(icon);
        } else {
            icon.setVisibility(View.GONE);
        }

        final boolean isOpened = VideoPrefs.getFlag(mContext, item.getId());
        final boolean isNeedUnlock = item.isNeedUnlock();

        // Same badge rules as showVipIcon: the pro drawable for pro or test devices on locked
        // entries, a visible badge for locked entries not yet opened, hidden otherwise.
        if (LicenseManager.getInstance(mContext).isProOrTestDevice() && isNeedUnlock) {
            vip.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_vector_label_pro));
            vip.setVisibility(View.VISIBLE);
        } else if (!isOpened && isNeedUnlock) {
            vip.setVisibility(View.VISIBLE);
        } else {
            vip.setVisibility(View.GONE);
        }

        final File progressFile = CacheFiles.getProgressFile(mContext, item.getId());

        // Uses the progress file only with a nonzero total; the fallback here is always the draft
        // URL, with no colored thumbnail option.
        if (progressFile.exists() && item.getTotalCount() != 0) {
            RequestBuilder glideRequestBuilder = DateUtils2.with(mContext).asDrawable();
            glideRequestBuilder.load(progressFile);

            GlideRequestBuilder glideRequest = ((GlideRequestBuilder) glideRequestBuilder).placeholder(R.drawable.ic_vector_loading)
                    .error(R.drawable.ic_vector_loading)
                    .signature(new ObjectKey(progressFile.lastModified()));

            glideRequest.transition(DrawableTransitionOptions.withCrossFade(800));
            glideRequest.into(normalImg);
        } else {
            GlideRequestBuilder<Drawable> glideRequestBuilder;

            glideRequestBuilder = DateUtils2.with(mContext).load(item.getUrlDraft());
            glideRequestBuilder = glideRequestBuilder.placeholder(R.drawable.ic_vector_loading).error(R.drawable.ic_vector_loading);

            glideRequestBuilder.transition(DrawableTransitionOptions.withCrossFade(800));
            glideRequestBuilder.into(normalImg);
        }
    }

    /**
     * index comes from the tapped picture. Both the row position and the index are rechecked
     * because the data may have changed since binding.
     */
    private void handleClickNormalItem(@NonNull final DailyNormalViewHolder holder, final int index) {
        if (mList == null) {
            return;
        }
        final int position = holder.getAdapterPosition();
        if (position < 0 || position >= mList.size()) {
            return;
        }
        final DailyItem currentItem = mList.get(position);
        if (!(currentItem instanceof DailyNormalItem)) {
            return;
        }
        final List<ColorFillInfo> list = ((DailyNormalItem) currentItem).colorFillInfos;
        if (list == null || index < 0 || index >= list.size()) {
            return;
        }
        ((DailyItemClickHandler) mListener).handleClickNormalItem(list.get(index));
    }

    /**
     * Unlike normal rows, the gift uses the progress file whenever it exists, regardless of the
     * total count. Its draft fallback loads at high priority.
     */
    private void loadDailyGiftData(@NonNull final AppCompatImageView giftImage, @NonNull final ColorFillInfo model) {
        if (mContext == null) {
            return;
        }

        final File progressFile = CacheFiles.getProgressFile(mContext, model.getId());

        if (progressFile.exists()) {
            RequestBuilder glideRequestBuilder = DateUtils2.with(mContext).asDrawable();
            glideRequestBuilder.load(progressFile);
            GlideRequestBuilder glideRequest = ((GlideRequestBuilder) glideRequestBuilder).placeholder(R.drawable.ic_vector_loading)
                    .error(R.drawable.ic_vector_loading)
                    .signature(new ObjectKey(progressFile.lastModified()));

            glideRequest.transition(DrawableTransitionOptions.withCrossFade(800));
            glideRequest.into(giftImage);
        } else {
            GlideRequestBuilder<Drawable> glideRequestBuilder;
            glideRequestBuilder = DateUtils2.with(mContext).load(model.getUrlDraft());
            glideRequestBuilder = glideRequestBuilder.placeholder(R.drawable.ic_vector_loading).error(R.drawable.ic_vector_loading);

            glideRequestBuilder.transition(DrawableTransitionOptions.withCrossFade(800));
            glideRequestBuilder.priority(Priority.HIGH).into(giftImage);
        }
    }

    private void openDailyGift(@NonNull final DailyGiftViewHolder holder) {
        // Tracked before the guards, so the event is recorded even when the tap is then ignored.
        EasyTracker.getInstance().trackEvent("click_daily_recommend", null);

        if (mContext == null || mList == null) {
            return;
        }

        final int position = holder.getAdapterPosition();

        if (position < 0 || position >= mList.size()) {
            return;
        }

        final DailyItem currentItem = mList.get(position);

        if (!(currentItem instanceof DailyGiftItem)) {
            return;
        }

        // Starting the animation leads to onAnimationFinish, which saves the reveal time and
        // enables taps on the card.
        holder.diffuseView.start();

        showVipIcon(((DailyGiftItem) currentItem).info, holder.vipIcon);
    }

    /**
     * Enabling installs a listener that tracks an event and passes the item captured at this call.
     * Disabling clears any listener, so taps do nothing.
     */
    private void setDiffuseViewClickStatus(@NonNull final DiffuseView giftImage, boolean enable, @NonNull final ColorFillInfo model) {

        if (enable) {
            giftImage.setOnClickListener(clickedView -> {
                EasyTracker.getInstance().trackEvent("click_month_recommend", null);
                ((DailyItemClickHandler) mListener).handleClickGiftItem(model);
            });
        } else {
            giftImage.setOnClickListener(null);
        }
    }

    /**
     * Applies the same three-way badge rule to the gift's badge, and returns early without a
     * context or item.
     */
    private void showVipIcon(@Nullable final ColorFillInfo item, @NonNull final AppCompatImageView vip) {
        if (mContext == null) {
            return;
        }

        if (item == null) {
            return;
        }

        final boolean isOpened = VideoPrefs.getFlag(mContext, item.getId());
        final boolean isNeedUnlock = item.isNeedUnlock();

        if (LicenseManager.getInstance(mContext).isProOrTestDevice() && isNeedUnlock) {
            vip.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_vector_label_pro));
            vip.setVisibility(View.VISIBLE);
        } else if (!isOpened && isNeedUnlock) {
            vip.setVisibility(View.VISIBLE);
        } else {
            vip.setVisibility(View.GONE);
        }
    }

    /**
     * Paired views for the two slots of a row; container wraps the second slot so it can be hidden
     * as a whole.
     */
    public static class DailyNormalViewHolder extends DailyBaseViewHolder {
        public final AppCompatTextView firstTag, secondTag;
        public final AppCompatImageView firstIcon, secondIcon;
        public final AppCompatImageView firstImage, secondImage;
        public final AppCompatImageView firstVip, secondVip;
        public final View container;

        public DailyNormalViewHolder(@NonNull final View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.cv_normal_item_container_second);
            firstIcon = itemView.findViewById(R.id.iv_normal_item_icon_first);
            secondIcon = itemView.findViewById(R.id.iv_normal_item_icon_second);
            firstTag = itemView.findViewById(R.id.tv_normal_item_tag_first);
            secondTag = itemView.findViewById(R.id.tv_normal_item_tag_second);
            firstImage = itemView.findViewById(R.id.iv_normal_item_img_first);
            secondImage = itemView.findViewById(R.id.iv_normal_item_img_second);
            firstVip = itemView.findViewById(R.id.iv_normal_item_vip_first);
            secondVip = itemView.findViewById(R.id.iv_normal_item_vip_second);
        }
    }

    public static class DailyGiftViewHolder extends DailyBaseViewHolder {
        public final DiffuseView diffuseView;
        public final AppCompatImageView vipIcon;
        public final AppCompatTextView openText;

        public DailyGiftViewHolder(@NonNull final View itemView) {
            super(itemView);
            diffuseView = itemView.findViewById(R.id.dv_explore_daily_gift_item);
            vipIcon = itemView.findViewById(R.id.iv_explore_daily_gift_item_vip);
            openText = itemView.findViewById(R.id.tv_explore_daily_gift_item_open);
        }
    }

    /**
     * Common base so that one adapter can return either holder type.
     */
    public static class DailyBaseViewHolder extends RecyclerView.ViewHolder {
        public DailyBaseViewHolder(@NonNull final View itemView) {
            super(itemView);
        }
    }

    /* 数据类 */
    public interface DailyItem {
        /**
         * Should return ITEM_TYPE_GIFT or ITEM_TYPE_NORMAL; other values are inflated as normal
         * rows but never bound.
         */
        int getViewType();
    }

    public static class DailyGiftItem implements DailyItem {
        /**
         * Set by resetGiftItem and cleared by handleGiftItem once the view has been reset.
         */
        public boolean drawn;
        @NonNull
        public ColorFillInfo info;

        public DailyGiftItem(@NonNull final ColorFillInfo info) {
            this.info = info;
        }

        @Override
        public int getViewType() {
            return ITEM_TYPE_GIFT;
        }
    }

    public static class DailyNormalItem implements DailyItem {
        /**
         * Only the first two entries are displayed; the list is kept by reference.
         */
        @NonNull
        public final List<ColorFillInfo> colorFillInfos;

        public DailyNormalItem(@NonNull final List<ColorFillInfo> colorFillInfos) {
            this.colorFillInfos = colorFillInfos;
        }

        @Override
        public int getViewType() {
            return ITEM_TYPE_NORMAL;
        }
    }

    /**
     * Declares no methods; callbacks go through the cast to DailyItemClickHandler.
     */
    public interface DailyItemListener {
    }
}
