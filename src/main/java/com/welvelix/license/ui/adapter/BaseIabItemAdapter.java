/*
 * Holds the list of transactions shown as purchase options in a RecyclerView, plus a recommended
 * index, and decides which of two view holders each position uses. setData replaces the list and
 * the index together. getItemViewType gives TYPE_RECOMMEND only to the final position, and only
 * while the recommended index lies inside the list. Both view holders look up their text views
 * once, when created, and report clicks through the shared listener with the adapter position and
 * the transaction at that position.
 */
package com.welvelix.license.ui.adapter;

import com.welvelix.license.R;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ThemeHelper;
import e.s.d.b.model.Transaction;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseIabItemAdapter extends RecyclerView.Adapter {
    public Activity mHostActivity;

    public static final int TYPE_RECOMMEND = 1;
    public static final int TYPE_NORMAL = 2;

    public List<Transaction> mThinkSkuList;

    public IabItemAdapterListener mListener;
    /**
     * -1 means no recommended item, and isRecommendItemIndexValid treats any value outside
     * 0..getItemCount()-1 the same way.
     */
    public int mRecommendPosition = -1;

    public BaseIabItemAdapter(Activity hostActivity) {
        mHostActivity = hostActivity;
        mThinkSkuList = new ArrayList<>();
    }

    private boolean isRecommendItemIndexValid() {
        return mRecommendPosition >= 0 && mRecommendPosition < getItemCount();
    }

    @Override
    public int getItemCount() {
        // A null list, which setData(null, ...) can leave behind, counts as empty.
        return mThinkSkuList == null ? 0 : mThinkSkuList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the hash of the orderId string, so two transactions with equal orderId get the
        // same id, and a null orderId throws here.
        return mThinkSkuList.get(position).orderId.hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        // The recommended item is always shown as the last item
        if (isRecommendItemIndexValid() && position == getItemCount() - 1) {
            // With 3 items and mRecommendPosition 0, position 2 gets TYPE_RECOMMEND, and positions
            // 0 and 1 get TYPE_NORMAL.
            return TYPE_RECOMMEND;
        }
        return TYPE_NORMAL;
    }

    public Transaction getRecommendedIabSku() {
        if (isRecommendItemIndexValid()) {
            return mThinkSkuList.get(mRecommendPosition);
        }
        // Null when the index is -1 or past the end of the current list.
        return null;
    }

    public void setIabItemAdapterListener(IabItemAdapterListener listener) {
        mListener = listener;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, and does not notify RecyclerView,
     * so the caller must refresh the view after this.
     */
    public void setData(List<Transaction> skuList, int recommendPosition) {
        mThinkSkuList = skuList;
        mRecommendPosition = recommendPosition;
    }

    public interface IabItemAdapterListener {
        void onIabItemClick(int position, Transaction sku);
    }

    public class IabItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView priceTextView;
        public TextView periodTextView;
        public TextView originPriceTextView;

        public IabItemViewHolder(@NonNull View itemView) {
            super(itemView);
            priceTextView = itemView.findViewById(R.id.tv_price);
            originPriceTextView = itemView.findViewById(R.id.tv_original_price);
            periodTextView = itemView.findViewById(R.id.tv_period);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A click can arrive after the list was replaced or the holder was detached, when
            // getAdapterPosition returns -1; each of these checks drops that click.
            if (mListener == null || mThinkSkuList == null) {
                return;
            }
            int position = getAdapterPosition();
            if (position < 0 || position >= getItemCount()) {
                return;
            }
            mListener.onIabItemClick(position, mThinkSkuList.get(getAdapterPosition()));
        }
    }

    public class RecommendIabItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tryOrTryForFreeTextView;
        public TextView priceAfterTrialTextView;
        public TextView periodTextView;

        public RecommendIabItemViewHolder(@NonNull View itemView) {
            super(itemView);
            periodTextView = itemView.findViewById(R.id.tv_period);
            tryOrTryForFreeTextView = itemView.findViewById(R.id.tv_try_or_try_for_free);
            priceAfterTrialTextView = itemView.findViewById(R.id.tv_price);

            // For Russian locales the trial label is set to th_try, and other languages keep the
            // text from the layout.
            if (ThemeHelper.getLocale().getLanguage().equalsIgnoreCase("ru")) {
                tryOrTryForFreeTextView.setText(R.string.th_try);
            }
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Same guards as IabItemViewHolder.onClick, so a stale or missing listener, list or
            // position ignores the click.
            if (mListener == null || mThinkSkuList == null) {
                return;
            }
            int position = getAdapterPosition();
            if (position < 0 || position >= getItemCount()) {
                return;
            }

            mListener.onIabItemClick(position, mThinkSkuList.get(getAdapterPosition()));
        }
    }
}
