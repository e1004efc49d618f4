/*
 * Binds each transaction to one of two item layouts. Normal rows show the period, the price with
 * the currency symbol and two decimals, and an optional struck-through original price. The
 * recommended row shows a trial label and the price after trial in lower case. onCreateViewHolder
 * picks the layout from the base class's view type, and onBindViewHolder casts the holder by the
 * same type, so the two methods must keep the same mapping.
 */
package com.welvelix.license.ui.adapter;

import com.welvelix.license.R;
import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ThemeHelper;
import e.s.d.b.model.Duration;
import e.s.d.b.model.Transaction;

import java.text.DecimalFormat;
import java.util.Currency;

public class IabItemAdapter extends BaseIabItemAdapter {

    public IabItemAdapter(Activity hostActivity) {
        super(hostActivity);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Transaction sku = mThinkSkuList.get(position);
        Transaction.Info info = sku.getInfo();
        // info.label is used as an ISO 4217 currency code, and Currency.getInstance throws for an
        // unknown code.
        final Currency currency = Currency.getInstance(info.label);
        Duration duration = sku.duration;
        // Always two decimal places, so 9.9 is formatted as "9.90".
        DecimalFormat df = new DecimalFormat("0.00");
        if (getItemViewType(position) == TYPE_NORMAL) {
            IabItemViewHolder ivh = (IabItemViewHolder) holder;
            // The strike-through flag is OR-ed into the existing paint flags, so binding the same
            // holder again leaves it set.
            ivh.originPriceTextView.getPaint().setFlags(ivh.originPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            if (duration != null) {
                String periedText = ThemeHelper.getPeriodText(mHostActivity, duration);
                ivh.periodTextView.setText(periedText);
            } else {
                ivh.periodTextView.setVisibility(View.GONE);
            }
            // A lifetime or missing duration shows the bare price, and any other duration has its
            // period text appended by ThemeHelper.
            if (duration != null && duration.unit != Duration.Unit.LIFETIME) {
                ivh.priceTextView.setText(
                        ThemeHelper.appendPeriodText(mHostActivity, duration, (currency.getSymbol() + df.format(info.amount))));
            } else {
                String priceStr = currency.getSymbol() + df.format(info.amount);
                ivh.priceTextView.setText(priceStr);
            }

            if (sku.hasAmount()) {
                // The price is divided by 1 - sku.amount: with amount 0.25 and info.amount 7.50,
                // the divisor is 0.75 and the row shows 10.00.
                double origPrice = 1.0 - sku.amount;
                // The threshold avoids dividing by zero or by a tiny value when amount is 1 or
                // more, and in that case the text is left as it is.
                if (origPrice > 0.001) {
                    ivh.originPriceTextView.setText(
                            ThemeHelper.appendPeriodText(mHostActivity, duration, (currency.getSymbol() + df.format(info.amount / origPrice))));
                }
            } else {
                ivh.originPriceTextView.setVisibility(View.GONE);
            }
        } else {
            RecommendIabItemViewHolder rvh = (RecommendIabItemViewHolder) holder;
            // retryCount is passed as the format argument of the days_trial string.
            String priceAfterTrialText = mHostActivity.getString(R.string.days_trial, sku.retryCount);
            rvh.periodTextView.setText(priceAfterTrialText);

            // toLowerCase applies to the whole formatted string, including the inserted currency
            // symbol and period text.
            rvh.priceAfterTrialTextView.setText(mHostActivity.getString(R.string.price_after_trial,
                    ThemeHelper.appendPeriodText(mHostActivity, duration, (currency.getSymbol() + df.format(info.amount)))).toLowerCase());
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than TYPE_NORMAL gets the recommend layout and holder, which
        // onBindViewHolder expects for TYPE_RECOMMEND.
        if (viewType == TYPE_NORMAL) {
            View itemView = LayoutInflater.from(mHostActivity).inflate(R.layout.list_item_iab_info, parent, false);
            return new IabItemViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(mHostActivity).inflate(R.layout.list_item_recommend_iab_info, parent, false);
            return new RecommendIabItemViewHolder(itemView);
        }
    }
}
