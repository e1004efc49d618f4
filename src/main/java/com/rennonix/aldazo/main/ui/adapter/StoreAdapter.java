/*
 * Builds the store screen's scrolling list from a caller-supplied list of StoreItem objects, whose
 * getItemType value selects a layout and a bind routine. onCreateViewHolder inflates a layout per
 * type and attaches click listeners once per holder. At click time those listeners look up the
 * item from the holder's current adapter position and pass it to a StoreListener. onBindViewHolder
 * fills the views through one handler per type: prices from Transaction.Detail values with a
 * currency symbol, discounts from decimal strings turned into percent labels, and exchange rows
 * marked activated when the user's gold coin balance covers the price. removeNoviceItem edits the
 * shared list and sends its own removal notifications.
 */
package com.rennonix.aldazo.main.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.rennonix.aldazo.main.business.feature.UserAssetsManager;
import com.rennonix.aldazo.main.business.feature.finance.bean.GoodsInfo;
import com.rennonix.aldazo.main.model.ExchangeInfo;
import com.rennonix.aldazo.main.model.NovicePackInfo;
import com.rennonix.aldazo.main.model.SalePropsInfo;

import daily.color.paint.R;

import e.s.d.b.model.Transaction;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class StoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Values returned by StoreItem.getItemType. Each one selects both the layout inflated in
     * onCreateViewHolder and the handler used in onBindViewHolder, so an item class's type must
     * match the view holder that its handler casts to.
     */
    public static final int ITEM_TYPE_TITLE = 0;
    public static final int ITEM_TYPE_PREMIUM = 1;
    public static final int ITEM_TYPE_NOVICE = 2;
    public static final int ITEM_TYPE_PURCHASE = 3;
    public static final int ITEM_TYPE_EXCHANGE = 4;

    /**
     * Size modes carried by ExchangeItem.sizeMode. They choose both the drawable variant in
     * getGoodsIcon and the pixel size in initIconSize, where HUGE and SMALL both get 30dp.
     */
    public static final int ICON_MODE_SMALL = 0;
    public static final int ICON_MODE_MIDDLE = 1;
    public static final int ICON_MODE_BIG = 2;
    public static final int ICON_MODE_HUGE = 3;

    public final Context mContext;
    /**
     * The constructor stores the caller's list reference directly, so the adapter and its owner
     * share one list. Any change made outside removeNoviceItem needs a matching notify call before
     * the RecyclerView shows it.
     */
    public final List<StoreItem> mList;
    public final StoreListener mListener;

    public StoreAdapter(@NonNull Context context, @NonNull List<StoreItem> list, @NonNull StoreListener listener) {
        mContext = context;
        mList = list;
        mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry falls back to the base adapter's type, which is 0, the title type. It
        // therefore gets a title holder that onBindViewHolder leaves unfilled.
        StoreItem item = mList.get(position);
        return item != null ? item.getItemType() : super.getItemViewType(position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Any value outside the known constants falls through to the title layout, so creating a
        // holder never fails on an unexpected type.
        switch (viewType) {
            case ITEM_TYPE_PREMIUM:
                viewHolder = createPremiumViewHolder(parent);
                break;
            case ITEM_TYPE_NOVICE:
                viewHolder = createNoviceViewHolder(parent);
                break;
            case ITEM_TYPE_PURCHASE:
                viewHolder = createPurchaseViewHolder(parent);
                break;
            case ITEM_TYPE_EXCHANGE:
                viewHolder = createExchangeViewHolder(parent);
                break;
            case ITEM_TYPE_TITLE:
            default:
                viewHolder = createTitleViewHolder(parent);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        StoreItem item = mList.get(position);
        if (item == null) {
            return;
        }
        // The switch reads the item's type again rather than inspecting the holder, so the casts
        // below rely on getItemViewType having returned the same value for this position. A title
        // or unknown type also requires the item to be a TitleItem, because handleTitleItem casts
        // it.
        switch (item.getItemType()) {
            case ITEM_TYPE_PREMIUM:
                handlePremiumItem();
                break;
            case ITEM_TYPE_NOVICE:
                handleNoviceItem((NoviceViewHolder) holder, item);
                break;
            case ITEM_TYPE_PURCHASE:
                handlePurchaseItem((PurchaseViewHolder) holder, item);
                break;
            case ITEM_TYPE_EXCHANGE:
                handleExchangeItem(holder, item);
                break;
            case ITEM_TYPE_TITLE:
            default:
                handleTitleItem(holder, item);
                break;

        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @NonNull
    private RecyclerView.ViewHolder createExchangeViewHolder(@NonNull ViewGroup parent) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params but leaves attaching it to the RecyclerView.
        final ExchangeViewHolder viewHolder = new ExchangeViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_store_exchange, parent, false));
        // The listener is attached once per holder, not on every bind, so it reads the holder's
        // adapter position at click time. A pending or removed row gives -1 and is ignored. The
        // instanceof check covers a position that now holds a different kind of item.
        viewHolder.container.setOnClickListener(view -> {
            int position = viewHolder.getAdapterPosition();
            if (position < 0 || position >= mList.size()) {
                return;
            }
            final StoreItem storeItem = mList.get(position);
            if (!(storeItem instanceof ExchangeItem)) {
                return;
            }
            mListener.onExchangeClick(view, (ExchangeItem) storeItem, position);
        });
        return viewHolder;
    }

    @NonNull
    private RecyclerView.ViewHolder createPurchaseViewHolder(@NonNull ViewGroup parent) {
        final PurchaseViewHolder viewHolder = new PurchaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_store_props_purchase, parent, false));
        // Same click pattern as the exchange row: position and item class are checked again when
        // clicked, because the holder may have been rebound since it was created.
        viewHolder.purchaseContainer.setOnClickListener(view -> {
            int position = viewHolder.getAdapterPosition();
            if (position < 0 || position >= mList.size()) {
                return;
            }
            final StoreItem storeItem = mList.get(position);
            if (!(storeItem instanceof PurchaseItem)) {
                return;
            }
            mListener.onPurchaseClick(view, (PurchaseItem) storeItem, position);
        });
        return viewHolder;
    }

    @NonNull
    private RecyclerView.ViewHolder createNoviceViewHolder(@NonNull ViewGroup parent) {
        final NoviceViewHolder viewHolder = new NoviceViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_store_novice_gift_pack, parent, false));
        // Only the price area of the novice pack reacts to clicks, and it uses the same position
        // and class checks as the other rows.
        viewHolder.priceContainer.setOnClickListener(view -> {
            int position = viewHolder.getAdapterPosition();
            if (position < 0 || position >= mList.size()) {
                return;
            }
            final StoreItem storeItem = mList.get(position);
            if (!(storeItem instanceof NoviceItem)) {
                return;
            }
            mListener.onNoviceClick(view, (NoviceItem) storeItem, position);
        });
        return viewHolder;
    }

    @NonNull
    private RecyclerView.ViewHolder createPremiumViewHolder(@NonNull ViewGroup parent) {
        final PremiumViewHolder viewHolder = new PremiumViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_store_premium, parent, false));
        // The premium row carries no data, so its click passes no item or position.
        viewHolder.detailButton.setOnClickListener(view -> mListener.onUpgradeClick());
        return viewHolder;
    }

    @NonNull
    private RecyclerView.ViewHolder createTitleViewHolder(@NonNull ViewGroup parent) {
        // Title rows get no click handling.
        return new TitleViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_store_title, parent, false));
    }

    @NonNull
    private String getFormattedPriceText(@NonNull String label, double amount) {
        // The 0.00 pattern always prints two fraction digits, rounds half-even and uses the
        // default locale's separator. Currency.getInstance throws IllegalArgumentException when
        // the label is not an ISO 4217 code. For label USD and amount 4.5 in a US locale the
        // result is $4.50.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return Currency.getInstance(label).getSymbol() + decimalFormat.format(amount);
    }

    @Nullable
    private String getPriceText(@Nullable Transaction.Detail detailInfo) {
        // A null detail yields null, which setText shows as empty text, so a price that has not
        // been set yet leaves the view blank.
        return detailInfo != null ? getFormattedPriceText(detailInfo.info.label, detailInfo.info.amount) : null;
    }

    /**
     * The premium layout needs no per-item data, so binding fills nothing.
     */
    private void handlePremiumItem() {

    }

    private void handleNoviceItem(@NonNull NoviceViewHolder viewHolder, @NonNull StoreItem storeItem) {
        if (storeItem instanceof NoviceItem) {
            NoviceItem noviceItem = (NoviceItem) storeItem;

            // The hint shows the share taken off. A discount string of 0.8 becomes 1 - 0.8 = 0.2,
            // times 100, shown as 20%. A missing discount is read as 0 and shows 100%. A
            // non-numeric string makes the BigDecimal constructor throw NumberFormatException.
            viewHolder.hint.setText(mContext.getString(R.string.fill_store_novice_gift_pack_hint, getIncreasingPercentText(new BigDecimal(noviceItem.packInfo.getDiscount() == null ? "0" : noviceItem.packInfo.getDiscount()))));

            // The layout has slots for two goods only. The first two list entries fill them and
            // later entries are ignored. A null list or a null entry leaves its slot unchanged.
            List<GoodsInfo> goodsInfoList = noviceItem.packInfo.getPack_goods();
            if (goodsInfoList != null) {
                if (goodsInfoList.size() > 0) {
                    GoodsInfo goodsInfo = goodsInfoList.get(0);
                    if (goodsInfo != null) {
                        viewHolder.firstIcon.setImageResource(getPropIcon(goodsInfo.getId()));
                        setPurchasedPropsCount(viewHolder.firstCount, goodsInfo.getCount());
                    }
                }

                if (goodsInfoList.size() > 1) {
                    GoodsInfo goodsInfo = goodsInfoList.get(1);
                    if (goodsInfo != null) {
                        viewHolder.secondIcon.setImageResource(getPropIcon(goodsInfo.getId()));
                        setPurchasedPropsCount(viewHolder.secondCount, goodsInfo.getCount());
                    }
                }
            }

            // The current price stays blank until priceInfo is set on the item.
            viewHolder.currentPrice.setText(getPriceText(noviceItem.priceInfo));
            if (noviceItem.priceInfo != null) {
                // The original price is the current price divided by the discount, rounded up.
                // That rounding takes the scale of the amount's exact binary expansion, not two
                // places. The discount is defaulted as in the hint, and a null or zero discount
                // leaves the original price empty.
                BigDecimal discount = new BigDecimal(noviceItem.packInfo.getDiscount() == null ? "0" : noviceItem.packInfo.getDiscount());
                // For an amount of 4.0 and a discount of 0.3, new BigDecimal(4.0) has scale 0, so
                // 4 / 0.3 = 13.33 is rounded up to 14 and shown as 14.00 after the currency
                // symbol.
                viewHolder.originalPrice.setText(discount.signum() == 0 ? null : getFormattedPriceText(noviceItem.priceInfo.info.label, new BigDecimal(noviceItem.priceInfo.info.amount).divide(discount, RoundingMode.UP).doubleValue()));
            }
            // The strike-through flag is set on every bind, whether or not an original price was
            // written.
            viewHolder.originalPrice.getPaint().setStrikeThruText(true);
        }
    }

    @DrawableRes
    private int getPropIcon(@Nullable String propId) {
        return "paint_bucket".equals(propId) ? R.drawable.pic_store_exchange_paintbucket_middle
                : "tip".equals(propId) ? R.drawable.pic_store_exchange_tip_middle
                : 0;
    }

    @NonNull
    private String getIncreasingPercentText(@NonNull BigDecimal percent) {
        // Turns a discount fraction into the percent taken off. For 0.75: 1 - 0.75 = 0.25, times
        // 100 = 25.00, and stripTrailingZeros gives 25, shown as 25%. toPlainString avoids the
        // exponent form that stripping leaves on values such as 20, which would otherwise print as
        // 2E+1.
        return new BigDecimal("1")
                .subtract(percent)
                .multiply(new BigDecimal("100"))
                .stripTrailingZeros()
                .toPlainString() + "%";
    }

    private void handlePurchaseItem(@NonNull PurchaseViewHolder viewHolder, @NonNull StoreItem storeItem) {
        if (storeItem instanceof PurchaseItem) {
            PurchaseItem item = (PurchaseItem) storeItem;

            @DrawableRes int containerBgResId = 0;
            @DrawableRes int propsBgResId = 0;
            @DrawableRes int buttonBgResId = 0;
            // The props id picks a matching set of three backgrounds. For any other id all three
            // stay 0, and the checks below leave the current backgrounds in place.
            if ("tip".equals(item.propsInfo.getProps_id())) {
                containerBgResId = R.drawable.shape_store_purchase_tip_item_bg;
                propsBgResId = R.drawable.shape_store_purchase_tip_item_props_bg;
                buttonBgResId = R.drawable.shape_store_purchase_tip_item_button_bg;
            } else if ("paint_bucket".equals(item.propsInfo.getProps_id())) {
                containerBgResId = R.drawable.shape_store_purchase_paint_bucket_item_bg;
                propsBgResId = R.drawable.shape_store_purchase_paint_bucket_item_props_bg;
                buttonBgResId = R.drawable.shape_store_purchase_paint_bucket_item_button_bg;
            }
            if (containerBgResId != 0) {
                viewHolder.container.setBackgroundResource(containerBgResId);
            }
            if (propsBgResId != 0) {
                viewHolder.propsBackground.setBackgroundResource(propsBgResId);
            }

            int propsIconResId = getPropIcon(item.propsInfo.getProps_id());
            if (propsIconResId != 0) {
                viewHolder.propsIcon.setImageResource(propsIconResId);
            }

            setPurchasedPropsCount(viewHolder.propsCount, item.propsInfo.getProps_count());

            // showPrice chooses between a price label and a plain purchase icon. The price text is
            // blank while priceInfo is unset.
            if (item.showPrice) {
                viewHolder.purchaseIcon.setVisibility(View.GONE);
                viewHolder.price.setVisibility(View.VISIBLE);
                viewHolder.price.setText(getPriceText(item.priceInfo));
            } else {
                viewHolder.purchaseIcon.setVisibility(View.VISIBLE);
                viewHolder.price.setVisibility(View.GONE);
            }

            if (buttonBgResId != 0) {
                viewHolder.purchaseContainer.setBackgroundResource(buttonBgResId);
            }

            // The badge appears only for a discount above zero, and a null discount is read as 0,
            // which hides it. A value of 0.7 shows a badge with 30%.
            BigDecimal discount = new BigDecimal(item.propsInfo.getDiscount() == null ? "0" : item.propsInfo.getDiscount());
            if (discount.compareTo(new BigDecimal("0")) > 0) {
                viewHolder.discount.setText(mContext.getString(R.string.fill_store_discount, getIncreasingPercentText(discount)));
                viewHolder.discountContainer.setVisibility(View.VISIBLE);
            } else {
                viewHolder.discountContainer.setVisibility(View.GONE);
            }
        }
    }

    private void handleExchangeItem(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull StoreItem storeItem) {
        ExchangeViewHolder exchangeViewHolder = (ExchangeViewHolder) viewHolder;
        ExchangeItem exchangeItem = (ExchangeItem) storeItem;
        ExchangeInfo item = exchangeItem.exchangeInfo;
        // Both the icon's layout size and its drawable come from the item's sizeMode. The size is
        // written straight into the view's existing layout params.
        initIconSize(exchangeViewHolder.icon.getLayoutParams(), exchangeItem.sizeMode);
        applyGoodsInfo(item.getTarget_props_id(), item.getTarget_props_count(), exchangeItem.sizeMode, exchangeViewHolder.icon, exchangeViewHolder.count);
        // %d requires an integral gold price and writes it with the default locale's digits.
        exchangeViewHolder.goldCount.setText(String.format(Locale.getDefault(), "%d", item.getGold_price()));

        // The row container and its coin icon get the activated state when the user's gold_coin
        // count is at least the price. This check runs only on bind, so a change in balance shows
        // only after the row is bound again.
        boolean isEnough = UserAssetsManager.getInstance().getPropsCount(mContext, "gold_coin") >= item.getGold_price();
        exchangeViewHolder.container.setActivated(isEnough);
        exchangeViewHolder.goldCoinIcon.setActivated(isEnough);
    }

    private void handleTitleItem(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull StoreItem storeItem) {
        // Both casts assume title types. That holds for items reporting ITEM_TYPE_TITLE and,
        // through the default branches, for items reporting unknown types.
        TitleViewHolder titleViewHolder = (TitleViewHolder) viewHolder;
        TitleItem item = (TitleItem) storeItem;

        titleViewHolder.banner.setImageResource(item.iconRes);
        titleViewHolder.text.setText(item.title);
    }

    private void applyGoodsInfo(@NonNull String propsId, int propCount, int iconMode, @NonNull AppCompatImageView iconView, @NonNull AppCompatTextView countView) {
        // Exchange rows always ask for the normal, not received, icon. A 0 result leaves the
        // current image as it is, while the count is still written.
        int iconResId = getGoodsIcon(propsId, iconMode, false);
        if (iconResId != 0) {
            iconView.setImageResource(iconResId);
        }
        setPurchasedPropsCount(countView, propCount);
    }

    @DrawableRes
    public int getGoodsIcon(@NonNull String propsId, int iconMode, boolean isMod) {
        @DrawableRes int iconResId = 0;
        switch (propsId) {
            case "gold_coin":
                iconResId = getGoldCoinIconResId(iconMode, isMod);
                break;
            case "diamond":
                // For diamond, tip and paint bucket only BIG and MIDDLE have separate art. SMALL,
                // HUGE and any other mode share one icon that ignores isMod.
                iconResId = iconMode == ICON_MODE_BIG ? (isMod ? R.drawable.pic_store_exchange_diamond_big_received : R.drawable.pic_store_exchange_diamond_big)
                        : iconMode == ICON_MODE_MIDDLE ? (isMod ? R.drawable.pic_store_exchange_diamond_middle_received : R.drawable.pic_store_exchange_diamond_middle)
                        : R.drawable.icon_diamond;
                break;
            case "tip":
                iconResId = iconMode == ICON_MODE_BIG ? (isMod ? R.drawable.pic_store_exchange_tip_big_received : R.drawable.pic_store_exchange_tip_big)
                        : iconMode == ICON_MODE_MIDDLE ? (isMod ? R.drawable.pic_store_exchange_tip_middle_received : R.drawable.pic_store_exchange_tip_middle)
                        : R.drawable.icon_prompt_stroke;
                break;
            case "paint_bucket":
                iconResId = iconMode == ICON_MODE_BIG ? (isMod ? R.drawable.pic_store_exchange_paintbucket_big_received : R.drawable.pic_store_exchange_paint_bucket_big)
                        : iconMode == ICON_MODE_MIDDLE ? (isMod ? R.drawable.pic_store_exchange_paintbucket_middle_received : R.drawable.pic_store_exchange_paintbucket_middle)
                        : R.drawable.icon_paint_bucket_stroke;
                break;
            default:
                break;
        }

        return iconResId;
    }

    @DrawableRes
    private int getGoldCoinIconResId(int iconMode, boolean isMod) {
        @DrawableRes int iconResId;
        // Gold coin is the only kind of goods with four sizes. Any mode other than MIDDLE, BIG or
        // HUGE uses the SMALL art.
        switch (iconMode) {
            case ICON_MODE_MIDDLE:
                iconResId = isMod ? R.drawable.pic_gold_coin_art_received : R.drawable.pic_gold_coin_art;
                break;
            case ICON_MODE_BIG:
                iconResId = isMod ? R.drawable.pic_gold_coin_master_received : R.drawable.pic_gold_coin_master;
                break;
            case ICON_MODE_HUGE:
                iconResId = isMod ? R.drawable.pic_gold_coin_genius_received : R.drawable.pic_gold_coin_genius;
                break;
            case ICON_MODE_SMALL:
            default:
                iconResId = isMod ? R.drawable.pic_gold_coin_pigment_received : R.drawable.pic_gold_coin_pigment;
        }

        return iconResId;
    }

    private void setPurchasedPropsCount(@NonNull AppCompatTextView textView, int count) {
        // Writes a plus sign, the number and a trailing space, so 5 becomes +5 followed by a
        // space, using the default locale's digits.
        textView.setText(String.format(Locale.getDefault(), "+%d ", count));
    }

    private void initIconSize(@NonNull ViewGroup.LayoutParams layoutParams, int iconMode) {
        // Sizes are 50dp for BIG, 40dp for MIDDLE and 30dp otherwise, converted to pixels and
        // truncated by the int cast. At a density of 2.0, MIDDLE gives 80 pixels.
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, iconMode == ICON_MODE_BIG ? 50 : iconMode == ICON_MODE_MIDDLE ? 40 : 30, mContext.getResources().getDisplayMetrics());
        layoutParams.width = iconSize;
        layoutParams.height = iconSize;
    }

    @Nullable
    public NoviceItem getNoviceItem() {
        NoviceItem item = null;
        // Returns the first NoviceItem in list order, or null when there is none.
        for (StoreItem storeItem : mList) {
            if (storeItem instanceof NoviceItem) {
                item = (NoviceItem) storeItem;
                break;
            }
        }

        return item;
    }

    @NonNull
    public List<PurchaseItem> getPurchaseItemList() {
        // A new list is built on each call, but its entries are the adapter's own PurchaseItem
        // objects. Setting priceInfo on them therefore changes what the next bind shows.
        List<PurchaseItem> list = new ArrayList<>();
        for (StoreItem storeItem : mList) {
            if (storeItem instanceof PurchaseItem) {
                list.add((PurchaseItem) storeItem);
            }
        }

        return list;
    }

    public void removeNoviceItem() {
        int index = -1;
        // Only the first NoviceItem is found and removed.
        for (int i = 0, size = mList.size(); i < size; i++) {
            if (mList.get(i) instanceof NoviceItem) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            // The novice entry is removed before its predecessor because the lower index does not
            // shift. With the novice at 4, index 4 and then index 3 are removed, each notified at
            // its own index. A novice at index 0 is removed alone.
            mList.remove(index);
            notifyItemRemoved(index);

            // Also removes the item placed right before the novice pack
            if (index > 0) {
                mList.remove(index - 1);
                notifyItemRemoved(index - 1);
            }
        }
    }

    /**
     * Row click callbacks. The position passed is the holder's adapter position at click time,
     * already checked to lie inside the list.
     */
    public interface StoreListener {
        void onExchangeClick(@NonNull View view, @NonNull ExchangeItem item, int position);

        void onUpgradeClick();

        void onNoviceClick(@NonNull View view, @NonNull NoviceItem item, int position);

        void onPurchaseClick(@NonNull View view, @NonNull PurchaseItem item, int position);
    }

    /**
     * Each implementation must report a type whose bind handler casts to its own class, because
     * binding relies on that match.
     */
    public interface StoreItem {

        int getItemType();
    }

    public static class TitleItem implements StoreItem {

        @DrawableRes
        public final int iconRes;

        public final String title;

        public TitleItem(@DrawableRes int iconRes, @NonNull String title) {
            this.iconRes = iconRes;
            this.title = title;
        }

        @Override
        public int getItemType() {
            return ITEM_TYPE_TITLE;
        }
    }

    public static class PremiumItem implements StoreItem {

        @Override
        public int getItemType() {
            return ITEM_TYPE_PREMIUM;
        }
    }

    public static class NoviceItem implements StoreItem {

        public final NovicePackInfo packInfo;

        /**
         * The constructor leaves this null and it is filled in later; until then the novice row
         * shows no prices.
         */
        public Transaction.Detail priceInfo;

        public NoviceItem(@NonNull NovicePackInfo packInfo) {
            this.packInfo = packInfo;
        }

        @Override
        public int getItemType() {
            return ITEM_TYPE_NOVICE;
        }
    }

    public static class PurchaseItem implements StoreItem {

        public final SalePropsInfo propsInfo;

        public final boolean showPrice;

        /**
         * Set after construction, like NoviceItem.priceInfo, and read only when showPrice is true.
         */
        public Transaction.Detail priceInfo;

        public PurchaseItem(@NonNull SalePropsInfo propsInfo, boolean showPrice) {
            this.propsInfo = propsInfo;
            this.showPrice = showPrice;
        }

        @Override
        public int getItemType() {
            return ITEM_TYPE_PURCHASE;
        }
    }

    public static class ExchangeItem implements StoreItem {
        public final ExchangeInfo exchangeInfo;
        /**
         * One of the ICON_MODE constants, used for both the icon drawable and its pixel size.
         */
        public final int sizeMode;

        public ExchangeItem(@NonNull ExchangeInfo exchangeInfo, int sizeMode) {
            this.exchangeInfo = exchangeInfo;
            this.sizeMode = sizeMode;
        }

        @Override
        public int getItemType() {
            return ITEM_TYPE_EXCHANGE;
        }
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {

        public final AppCompatImageView banner;
        public final AppCompatTextView text;

        /**
         * Views are looked up once here and reused on every bind of this holder.
         */
        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.iv_store_title_item_banner);
            text = itemView.findViewById(R.id.tv_store_title_item_text);
        }
    }

    public static class NoviceViewHolder extends RecyclerView.ViewHolder {

        public final AppCompatTextView hint;
        public final AppCompatImageView firstIcon;
        public final AppCompatTextView firstCount;
        public final AppCompatImageView secondIcon;
        public final AppCompatTextView secondCount;
        public final View priceContainer;
        public final AppCompatTextView currentPrice;
        public final AppCompatTextView originalPrice;

        public NoviceViewHolder(@NonNull View itemView) {
            super(itemView);
            hint = itemView.findViewById(R.id.tv_store_novice_gift_pack_item_hint);
            firstIcon = itemView.findViewById(R.id.iv_store_novice_gift_pack_item_first_icon);
            secondIcon = itemView.findViewById(R.id.iv_store_novice_gift_pack_item_second_icon);
            firstCount = itemView.findViewById(R.id.tv_store_novice_gift_pack_item_first_count);
            secondCount = itemView.findViewById(R.id.tv_store_novice_gift_pack_item_second_count);
            priceContainer = itemView.findViewById(R.id.ll_store_novice_gift_pack_item_price_container);
            currentPrice = itemView.findViewById(R.id.tv_store_novice_gift_pack_item_current_price);
            originalPrice = itemView.findViewById(R.id.tv_store_novice_gift_pack_item_original_price);
        }
    }

    public static class PremiumViewHolder extends RecyclerView.ViewHolder {

        public final View detailButton;

        public PremiumViewHolder(@NonNull View itemView) {
            super(itemView);
            detailButton = itemView.findViewById(R.id.btn_store_premium_item_detail);
        }
    }

    public static class PurchaseViewHolder extends RecyclerView.ViewHolder {

        public final View container;
        public final View propsBackground;
        public final AppCompatImageView propsIcon;
        public final AppCompatTextView propsCount;
        public final View purchaseContainer;
        public final AppCompatImageView purchaseIcon;
        public final AppCompatTextView price;
        public final View discountContainer;
        public final AppCompatTextView discount;

        public PurchaseViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.cl_store_props_purchase_item_container);
            propsBackground = itemView.findViewById(R.id.v_store_props_purchase_item_props_bg);
            propsIcon = itemView.findViewById(R.id.iv_store_props_purchase_item_props_icon);
            propsCount = itemView.findViewById(R.id.tv_store_props_purchase_item_props_count);
            purchaseContainer = itemView.findViewById(R.id.ll_store_props_purchase_item_purchase_container);
            purchaseIcon = itemView.findViewById(R.id.iv_store_props_purchase_item_purchase_icon);
            price = itemView.findViewById(R.id.tv_store_props_purchase_item_price);
            discountContainer = itemView.findViewById(R.id.fl_store_props_purchase_item_discount_container);
            discount = itemView.findViewById(R.id.tv_store_props_purchase_item_discount);
        }
    }

    public static class ExchangeViewHolder extends RecyclerView.ViewHolder {
        public final AppCompatImageView icon;
        public final AppCompatTextView count;
        public final AppCompatImageView goldCoinIcon;
        public final AppCompatTextView goldCount;
        public final View container;

        public ExchangeViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_store_exchange_item_icon);
            count = itemView.findViewById(R.id.tv_store_exchange_item_count);
            goldCoinIcon = itemView.findViewById(R.id.iv_store_exchange_item_gold_coin);
            goldCount = itemView.findViewById(R.id.tv_store_exchange_item_gold_count);
            container = itemView.findViewById(R.id.ll_store_exchange_item_container);
        }
    }
}
