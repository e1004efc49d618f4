/*
 * Shows reward entries in a RecyclerView, each as an icon and a "+N" count. onCreateViewHolder
 * inflates the row layout with the stored context, the holder looks up its two views once, and
 * onBindViewHolder fills them from the item at that position. The list is held by reference, so
 * callers who change it must then call a notify method for the rows to refresh.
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

public class ProRewardAdapter extends RecyclerView.Adapter<ProRewardAdapter.ProRewardViewHolder> {

    public Context mContext;
    public List<ProRewardItem> mList;

    public ProRewardAdapter(@NonNull Context ctx, @NonNull List<ProRewardItem> list) {
        mContext = ctx;
        mList = list;
    }

    @NonNull
    public List<ProRewardItem> getData() {
        // A null list yields a new empty list, so anything added to that returned list never
        // reaches the adapter.
        return mList == null ? new ArrayList<>() : mList;
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows, which also keeps onBindViewHolder from being called.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ProRewardViewHolder holder, int position) {
        if (mList == null) {
            return;
        }

        ProRewardItem item = mList.get(position);
        // A null entry is skipped, so the recycled row keeps whatever it last showed.
        if (item == null) {
            return;
        }

        holder.icon.setImageResource(item.iconRes);
        // A count of 3 gives "+3 " with a trailing space, and the default locale decides which
        // digits are used.
        holder.count.setText(String.format(Locale.getDefault(), "+%d ", item.props.getCount()));
    }

    @NonNull
    @Override
    public ProRewardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new ProRewardViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_pro_reward, parent, false)
        );
    }

    public static class ProRewardViewHolder extends RecyclerView.ViewHolder {

        public AppCompatImageView icon;
        public AppCompatTextView count;

        public ProRewardViewHolder(@NonNull View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.iv_pro_reward_item_icon);
            count = itemView.findViewById(R.id.tv_pro_reward_item_count);
        }
    }

    public static class ProRewardItem {

        @DrawableRes
        public int iconRes;
        public PropsInfo props;

        public ProRewardItem(@DrawableRes int iconRes, @NonNull PropsInfo props) {
            this.iconRes = iconRes;
            this.props = props;
        }
    }
}
