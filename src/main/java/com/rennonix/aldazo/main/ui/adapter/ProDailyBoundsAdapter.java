/*
 * Lists reward entries, each shown as an icon with a "+count" label taken from its PropsInfo.
 * Items are plain holders passed in through the constructor. The adapter only reads them to bind
 * rows, and getData hands the same list back to callers.
 */
package com.rennonix.aldazo.main.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.rennonix.aldazo.main.model.PropsInfo;

import daily.color.paint.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProDailyBoundsAdapter
        extends RecyclerView.Adapter<ProDailyBoundsAdapter.BoundsViewHolder> {

    public Context mContext;

    /**
     * Not final, so another list can be assigned; getItemCount and binding read it on every call.
     */
    public List<BoundsItem> mList;

    public ProDailyBoundsAdapter(@NonNull Context context, @NonNull List<BoundsItem> boundsItemList) {
        this.mContext = context;
        this.mList = boundsItemList;
    }

    @NonNull
    public List<BoundsItem> getData() {
        // Returns the held list itself, so a caller's edits change what is shown once the adapter
        // is notified.
        return this.mList == null ? new ArrayList<>() : this.mList;
    }

    @Override
    public int getItemCount() {
        return this.mList == null ? 0 : this.mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BoundsViewHolder holder, int position) {
        if (this.mList == null) {
            return;
        }
        BoundsItem boundsItem = this.mList.get(position);
        if (boundsItem == null) {
            return;
        }

        holder.iconView.setImageResource(boundsItem.iconRes);
        // Digits follow the default locale, and a trailing space is kept; a count of 5 renders as
        // "+5 ".
        String text = String.format(Locale.getDefault(), "+%d ", boundsItem.propsInfo.getCount());
        holder.countView.setText(text);
    }

    @NonNull
    @Override
    public BoundsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the constructor's context rather than the parent's; attachToRoot is false
        // because RecyclerView attaches the row itself.
        return new BoundsViewHolder(LayoutInflater.from(
                this.mContext).inflate(R.layout.item_pro_daily_bounds, parent, false));
    }



//==============================
// Inner Class
//------------------------------

    public static class BoundsItem {
        /**
         * Drawable resource id shown as the row icon.
         */
        public @DrawableRes int iconRes;
        public PropsInfo propsInfo;

        public BoundsItem(@DrawableRes int iconRes, @NonNull PropsInfo propsInfo) {
            this.iconRes = iconRes;
            this.propsInfo = propsInfo;
        }
    }



//==============================
// Inner Class
//------------------------------

    public static class BoundsViewHolder extends RecyclerView.ViewHolder {

        public AppCompatImageView iconView;
        public AppCompatTextView countView;

        public BoundsViewHolder(@NonNull View itemView) {
            super(itemView);
            this.iconView = itemView.findViewById(R.id.iv_pro_daily_bounds_item_icon);
            this.countView = itemView.findViewById(R.id.tv_pro_daily_bounds_item_count);
        }
    }

}
