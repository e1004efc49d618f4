/*
 * Renders purchase options from the inherited SKU list, each with a colored period header and a
 * price. When the transaction carries a discount, a row also gets a struck-through original price
 * and a "save N%" title. One row is highlighted at a time: mSelectedItem starts at -1, is set to
 * the recommended SKU's index on the first bind, and setSelectedItem replaces it and rebinds every
 * row. Drawables are chosen by position, so the first three rows look different from each other
 * and any later row keeps the layout's defaults.
 */
package com.rennonix.aldazo.main.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.license.ui.adapter.BaseIabItemAdapter;

import daily.color.paint.R;

import app.core.ThemeHelper;

import e.s.d.b.model.Duration;

import e.s.d.b.model.Transaction;

import java.text.DecimalFormat;
import java.util.Currency;
import java.util.List;

public class ProIabItemAdapter extends BaseIabItemAdapter {

    /**
     * These constants are positions in the list, and they choose each row's drawables.
     */
    public static final int ITEM_FIRST = 0;
    public static final int ITEM_SECOND = 1;
    public static final int ITEM_THIRD = 2;

    /**
     * Index of the highlighted row; -1 means none has been chosen yet.
     */
    public int mSelectedItem;

    public ProIabItemAdapter(Activity activity) {
        super(activity);

        mSelectedItem = -1;
    }
    
    public Transaction getDefaultSku() {
        // The first SKU, or null when the list is missing or empty.
        if (mThinkSkuList != null && mThinkSkuList.size() > 0) {
            return mThinkSkuList.get(0);
        } else {
            return null;
        }
    }
    
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final Transaction thinkIabTransaction = this.mThinkSkuList.get(position);
        ProIabItemViewHolder iabItemViewHolder = (ProIabItemViewHolder)holder;
        Transaction.Info iabType = thinkIabTransaction.getInfo();
        // The info's label is used as a currency code to get the price symbol;
        // Currency.getInstance throws for a code it does not recognise.
        Currency currency = Currency.getInstance(iabType.label);
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // The strike-through flag is ORed into the paint's existing flags so the other flags are
        // kept.
        iabItemViewHolder.originPriceTextView.getPaint().setFlags(
                iabItemViewHolder.originPriceTextView.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
        Duration duration = thinkIabTransaction.duration;

        switch (position) {
            case ITEM_FIRST:
                iabItemViewHolder.periodTextView.setBackgroundResource(R.drawable.shape_item_pro_iab_header_first);
                iabItemViewHolder.originPriceTextView.setBackgroundResource(R.drawable.ic_vector_discount_first);
                break;
            case ITEM_SECOND:
                iabItemViewHolder.periodTextView.setBackgroundResource(R.drawable.shape_item_pro_iab_header_second);
                iabItemViewHolder.originPriceTextView.setBackgroundResource(R.drawable.ic_vector_discount_second);
                break;
            case ITEM_THIRD:
                iabItemViewHolder.periodTextView.setBackgroundResource(R.drawable.shape_item_pro_iab_header_third);
                iabItemViewHolder.originPriceTextView.setBackgroundResource(R.drawable.ic_vector_discount_third);
                break;
            default:
                break;
        }

        if (duration != null) {
            String periodStr = ThemeHelper.getPeriodText(mHostActivity, duration);
            iabItemViewHolder.periodTextView.setText(periodStr);
        } else {
            // Without a duration the period header is hidden but still takes up its space.
            iabItemViewHolder.periodTextView.setVisibility(View.INVISIBLE);
        }
        
        // With symbol "$" and an amount of 4.5, the "0.00" pattern gives "$4.50".
        String cycleStr = (currency.getSymbol() + decimalFormat.format(iabType.amount));
        iabItemViewHolder.priceTextView.setText(cycleStr);

        // If the recommended SKU is not in the list, indexOf gives -1 and the same lookup runs
        // again on the next bind.
        if (mSelectedItem == -1) {
            // Default to the recommended item
            int selection = mThinkSkuList.indexOf(getRecommendedIabSku());
            mSelectedItem = selection;
        }

        if (duration != null) {
            // One-month plans get the uppercase "normal" title; a discount title set below
            // replaces it.
            if ((duration.unit == Duration.Unit.MONTH) && (duration.count == 1)) {
                String normalStr = mHostActivity.getString(R.string.normal).toUpperCase();
                iabItemViewHolder.titleView.setText(normalStr);
            }
            
            if (thinkIabTransaction.hasAmount()) {
                // The transaction's own amount is used as the discount fraction, while
                // iabType.amount is the price charged.
                double discountRatio = thinkIabTransaction.amount;
                double ratio = 1.0 - discountRatio;
                
                // The 0.001 threshold stops division by a near-zero ratio when the discount is
                // about 100%. For example, a price of 6.00 with a discount of 0.4 gives a ratio of
                // 0.6, an original price of "10.00" and a title saying 40 percent.
                if (ratio > 0.001) {
                    double pureCycleValue = iabType.amount / ratio;
                    String saveAmountStr = currency.getSymbol() + decimalFormat.format(pureCycleValue);
                    // The cast truncates, so a discount of 0.333 shows as 33.
                    String offStr = mHostActivity.getString(R.string.save_percent, (int) (discountRatio * 100));                    

                    iabItemViewHolder.originPriceTextView.setText(saveAmountStr);
                    iabItemViewHolder.titleView.setText(offStr.toUpperCase());
                    
                } else {
                    // With no usable discount, the original price is hidden but keeps its space.
                    iabItemViewHolder.originPriceTextView.setVisibility(View.INVISIBLE);
                }
                
            } else {
                iabItemViewHolder.originPriceTextView.setVisibility(View.INVISIBLE);
            }

            
        } else {
            iabItemViewHolder.originPriceTextView.setVisibility(View.INVISIBLE);
        }

        // Only the selected row shows its title, a position-specific background and 3dp elevation.
        // Every other row gets a transparent background and no elevation, so a rebind moves the
        // highlight.
        if (mSelectedItem == position) {
            iabItemViewHolder.titleView.setVisibility(View.VISIBLE);
            // This initial drawable is what rows past the third position use.
            Drawable background = ContextCompat.getDrawable(mHostActivity, R.drawable.shape_item_pro_iab_bg_first);
            switch (position) {
                case ITEM_FIRST:
                    background = ContextCompat.getDrawable(mHostActivity, R.drawable.shape_item_pro_iab_bg_first);
                    break;
                case ITEM_SECOND:
                    background = ContextCompat.getDrawable(mHostActivity, R.drawable.shape_item_pro_iab_bg_second);
                    break;
                case ITEM_THIRD:
                    background = ContextCompat.getDrawable(mHostActivity, R.drawable.shape_item_pro_iab_bg_third);
                    break;
                default:
                    break;
            }
            iabItemViewHolder.containerLayout.setBackground(background);
            iabItemViewHolder.itemView.setElevation(ThemeHelper.dpToPx(mHostActivity, 3));
            
        } else {
            iabItemViewHolder.titleView.setVisibility(View.GONE);
            iabItemViewHolder.containerLayout.setBackgroundColor(Color.TRANSPARENT);
            iabItemViewHolder.itemView.setElevation(ThemeHelper.dpToPx(mHostActivity, 0));
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mHostActivity).inflate(R.layout.list_item_iab_info, parent, false);
        return new ProIabItemViewHolder(itemView);
    }

    public class ProIabItemViewHolder extends BaseIabItemAdapter.IabItemViewHolder {
        public final RelativeLayout containerLayout;
        public final TextView titleView;

        public ProIabItemViewHolder(@NonNull View itemView) {
            super(itemView);
            containerLayout = itemView.findViewById(R.id.ll_item_pro_container);
            titleView = itemView.findViewById(R.id.tv_wise_choice_title);
        }
    }

    /**
     * A full rebind is needed because both the old and the new row change how they look.
     */
    public void setSelectedItem(int position) {
        mSelectedItem = position;
        notifyDataSetChanged();
    }
}
