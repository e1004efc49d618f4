/*
 * Shows upgrade privileges in a RecyclerView, each as an icon and one line of text. Rows are
 * inflated with the parent's context, the holder looks up its views once, and onBindViewHolder
 * copies the item's icon and text into them.
 */
package com.rennonix.aldazo.main.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import daily.color.paint.R;

import java.util.List;

public final class ProUpgradePrivilegeAdapter
    extends RecyclerView.Adapter<ProUpgradePrivilegeAdapter.PrivilegeViewHolder>
{
    public final List<PrivilegeItem> mList;

    public ProUpgradePrivilegeAdapter(@NonNull List<PrivilegeItem> list) {
        mList = list;
    }

    @Override
    public int getItemCount() {
        // There is no null guard here, so the list passed to the constructor must be non-null or
        // this throws NullPointerException.
        return mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PrivilegeViewHolder holder, int position) {
        PrivilegeItem item = mList.get(position);
        // A null entry is skipped, so the recycled row keeps its previous icon and text.
        if (item == null) {
            return;
        }

        holder.icon.setImageResource(item.iconRes);
        holder.msg.setText(item.text);
    }

    @NonNull
    @Override
    public PrivilegeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PrivilegeViewHolder(
            LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_pro_upgrade_privilege, parent, false)
        );
    }

    public static class PrivilegeViewHolder extends RecyclerView.ViewHolder {

        public final AppCompatImageView icon;
        public final AppCompatTextView msg;

        public PrivilegeViewHolder(@NonNull View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.iv_pro_upgrade_privilege_icon);
            msg = itemView.findViewById(R.id.tv_pro_upgrade_privilege_msg);
        }
    }

    /**
     * Both fields are final, so changing a row means replacing the whole item in the list.
     */
    public static class PrivilegeItem {

        @DrawableRes
        public final int iconRes;
        public final String text;

        public PrivilegeItem(@DrawableRes int iconRes, @NonNull String text) {
            this.iconRes = iconRes;
            this.text = text;
        }
    }
}
