/*
 * Shows payment plans as rows with a duration label, a price, an optional plan title and a "save
 * N%" badge, and keeps one row selected. Clicks are only reported through onItemClick. The
 * selection moves when updateSelectedItem is called: it clears the old item's flag, sets the new
 * one, rebinds both rows and sends a "price / duration" text through onSelectedPriceChanged.
 * mSelectedIndex and each PaymentItem's selected flag are kept in step by that method, since
 * binding reads the flag and getSelectedItem reads the index.
 */
package com.rennonix.aldazo.main.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.transition.Scene;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import daily.color.paint.R;

import e.s.d.b.model.Duration;

import e.s.d.b.model.Transaction;

import java.text.DecimalFormat;
import java.util.Currency;
import java.util.List;

public class ProPaymentAdapter
        extends RecyclerView.Adapter<ProPaymentAdapter.PaymentViewHolder> {

    /**
     * Values of PaymentItem.plan that choose the title and backgrounds; the first value, like any
     * unknown one, uses the defaults.
     */
    public static final int ITEM_TYPE_FIRST = 0;
    public static final int ITEM_TYPE_SECOND = 1;
    public static final int ITEM_TYPE_THIRD = 2;

    public final Context mContext;

    public final List<PaymentItem> mList;
    public final OnPaymentClickListener mListener;

    /**
     * Stays -1 until updateSelectedItem first accepts a position; items built with selected set to
     * true do not change it.
     */
    public int mSelectedIndex = -1;
    /**
     * Two-decimal pattern shared by every price; 9.9 formats as "9.90".
     */
    public final DecimalFormat mFormat = new DecimalFormat("0.00");

    public ProPaymentAdapter(@NonNull Context context,
                             @NonNull List<PaymentItem> list,
                             @NonNull OnPaymentClickListener listener) {
        this.mContext = context;
        this.mList = list;
        this.mListener = listener;
    }

    @NonNull
    public List<PaymentItem> getData() {
        // The live list; changes made by a caller show after the adapter is notified.
        return this.mList;
    }

    @Override
    public int getItemCount() {
        return this.mList.size();
    }

    @Nullable
    public PaymentItem getSelectedItem() {
        if (this.mSelectedIndex == -1) {
            return null;
        } else {
            return this.mList.get(this.mSelectedIndex);
        }
    }

    /**
     * Moves the selection to position. A repeat of the current index or an out-of-range position
     * returns at once, so reselecting the current row sends no price callback.
     */
    public void updateSelectedItem(int position) {
        if (position == this.mSelectedIndex ||
                position < 0 ||position >= this.mList.size()) {
            return;
        }
        // The previous item is cleared first, so two rows are never drawn as selected.
        if (this.mSelectedIndex != -1) {
            PaymentItem preSelectedItem = this.mList.get(this.mSelectedIndex);
            if (preSelectedItem != null) {
                preSelectedItem.selected = false;
                notifyItemChanged(mSelectedIndex);
            }
        }

        PaymentItem selectedItem = this.mList.get(position);
        if (selectedItem != null) {
            selectedItem.selected = true;
            notifyItemChanged(position);

            Transaction sku = selectedItem.sku;
            if (sku != null) {
                Transaction.Info info = sku.getInfo();
                Currency currency = Currency.getInstance(info.label);
                String currencySymbol = currency.getSymbol();
                // For example, a USD label and an amount of 2.99 give "$2.99", which is followed
                // by " / " and the localized duration text.
                String textMoney = currencySymbol + this.mFormat.format(info.amount);
                OnPaymentClickListener listener = this.mListener;
                String duration = getStringByPeriodCycleType(this.mContext, sku.duration);
                String text = textMoney + " / " + duration;
                listener.onSelectedPriceChanged(text);
            }
        }
        // The index is stored even when the item at that position is null, and getSelectedItem
        // then returns that null entry.
        this.mSelectedIndex = position;
    }

    @Nullable
    private String getStringByPeriodCycleType(@Nullable Context context, @Nullable Duration duration) {
        if (context == null || duration == null) {
            return null;
        }
        String str = null;
        // Units in declaration order: day, week, month, year, lifetime
        switch (duration.unit.ordinal()) {
            case 0:
                str = context.getResources().getQuantityString(R.plurals.day_number, duration.count, duration.count);
                break;
            case 1:
                str = context.getResources().getQuantityString(R.plurals.week_number, duration.count, duration.count);
                break;
            case 2:
                str = context.getResources().getQuantityString(R.plurals.month_number, duration.count, duration.count);
                break;
            case 3:
                str = context.getResources().getQuantityString(R.plurals.year_number, duration.count, duration.count);
                break;
            case 4:
                str = context.getString(R.string.lifetime);
                break;
            default:
                str = null;
                break;
        }
        return str;
    }

    @Override
    public void onBindViewHolder(@NonNull PaymentViewHolder holder, int position) {
        PaymentItem paymentItem = this.mList.get(position);
        if (paymentItem == null) return;

        // The listener is replaced on every bind and captures the position of that bind.
        holder.itemView.setOnClickListener(v -> {
            if (this.mListener != null)
                this.mListener.onItemClick(v, paymentItem, position );
        });

        Transaction sku = paymentItem.sku;
        // A row without a SKU gets only the click listener; its text and visibility stay as the
        // recycled view left them.
        if (sku == null) {
            return;
        }

        Transaction.Info info = sku.getInfo();
        Currency currency = Currency.getInstance(info.label);
        Duration duration = sku.duration;
        if (duration != null) {
            String durationText = getStringByPeriodCycleType(this.mContext, duration);
            holder.durationView.setText(durationText);
        }

        // Defaults used for the first plan and any unknown plan value: no title, the weekly
        // background and the side discount image.
        String title = "";
        int bgId = R.drawable.shape_pro_payment_weekly_bg;
        int discountBgId = R.drawable.pic_discount_side_item_bg;
        String discountText = "";
        switch (paymentItem.plan) {
            case ITEM_TYPE_SECOND:
                title = mContext.getString(R.string.pro_title);
                bgId = R.drawable.shape_pro_payment_monthly_bg;
                discountBgId = R.drawable.pic_discount_middle_item_bg;
                break;
            case ITEM_TYPE_THIRD:
                bgId = R.drawable.shape_pro_payment_yearly_bg;
                break;
            default:
                break;
        }
        holder.titleView.setText(title);
        holder.durationView.setBackgroundResource(bgId);
        String money = currency.getSymbol() + this.mFormat.format(info.amount);
        holder.moneyView.setText(money);
        holder.discountView.setBackgroundResource(discountBgId);
        if (duration != null) {
            if (sku.hasAmount()) {
                // The SKU's amount is the discount fraction: 0.25 shows 25 and leaves a ratio of
                // 0.75, which passes the check, while 1.0 leaves a ratio of 0 and hides the badge.
                int discountVal = (int) ((sku.amount) * 100);
                double discountRatio = 1.0 - sku.amount;
                if (discountRatio > 0.001) {
                    discountText = this.mContext.getString(
                            R.string.save_percent, discountVal).toUpperCase();
                    holder.discountView.setVisibility(View.VISIBLE);
                    holder.discountView.setText(discountText);
                } else {
                    holder.discountView.setVisibility(View.GONE);
                }
            } else {
                holder.discountView.setVisibility(View.GONE);
            }
        }



        // The title shows only on the selected row, and only when its plan sets one; of the three
        // plans, only the second does.
        if (paymentItem.selected) {
            holder.bgView.setVisibility(View.VISIBLE);
            holder.titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        } else {
            holder.bgView.setVisibility(View.GONE);
            holder.titleView.setVisibility(View.GONE);
        }
        // Runs a ChangeBounds transition on the row so that size changes from the visibility
        // toggles are animated.
        TransitionManager.go(new Scene((ViewGroup) holder.itemView), new ChangeBounds());
    }

    @Override
    @NonNull
    public PaymentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(this.mContext)
                .inflate(R.layout.item_pro_payment, parent, false);
        return new PaymentViewHolder(itemView);
    }



//==============================
// Inner Class
//------------------------------

    public static class PaymentItem {
        /**
         * Plan type compared with the ITEM_TYPE constants when binding.
         */
        public final int plan;
        /**
         * Set after construction; while it is null, binding and updateSelectedItem skip all
         * pricing.
         */
        public Transaction sku;
        public boolean selected;

        public PaymentItem(int plan, boolean selected) {
            this.plan = plan;
            this.selected = selected;
        }
    }



//==============================
// Interface
//------------------------------

    public interface OnPaymentClickListener {
        void onItemClick(View v, @NonNull PaymentItem item, int position);

        /**
         * Receives the formatted "price / duration" text of the newly selected plan.
         */
        void onSelectedPriceChanged(@NonNull String priceText);
    }


//==============================
// Inner Class
//------------------------------

    public static class PaymentViewHolder extends RecyclerView.ViewHolder {
        public final View bgView;
        public final AppCompatTextView titleView;
        public final AppCompatTextView durationView;
        public final AppCompatTextView moneyView;
        public final AppCompatTextView discountView;

        public PaymentViewHolder(@NonNull View itemView) {
            super(itemView);
            this.bgView = itemView.findViewById(R.id.v_pro_payment_item_bg);
            this.titleView = itemView.findViewById(R.id.tv_pro_payment_item_title);
            this.durationView = itemView.findViewById(R.id.tv_pro_payment_item_duration);
            this.moneyView = itemView.findViewById(R.id.tv_pro_payment_item_money);
            this.discountView = itemView.findViewById(R.id.tv_pro_payment_item_discount);
        }
    }
}
