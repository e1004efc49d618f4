/*
 * Displays privileges from the list passed in at construction, each as an icon and a message.
 * Binding copies the two fields of each PrivilegeItem into its holder's views. The adapter keeps
 * no selection or other state.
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

import daily.color.paint.R;

import java.util.List;

public class ProPrivilegeAdapter
        extends RecyclerView.Adapter<ProPrivilegeAdapter.PrivilegeViewHolder> {

    public final Context mContext;
    public final List<PrivilegeItem> mList;

    public ProPrivilegeAdapter(@NonNull Context context, @NonNull List<PrivilegeItem> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getItemCount() {
        // The constructor's list is read directly, so it has to be non-null.
        return this.mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PrivilegeViewHolder holder, int position) {
        PrivilegeItem item = this.mList.get(position);
        // A null entry leaves the recycled row showing its previous content.
        if (item == null) {
            return;
        }

        holder.iconView.setImageResource(item.iconRes);
        holder.messageView.setText(item.message);
    }

    @NonNull
    @Override
    public PrivilegeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the constructor's context; attachToRoot is false because RecyclerView
        // attaches the row itself.
        View itemView = LayoutInflater.from(this.mContext)
                .inflate(R.layout.item_pro_privilege, parent, false);
        return new PrivilegeViewHolder(itemView);
    }



//==============================
// Inner Class
//------------------------------

    public static class PrivilegeItem {
        /**
         * Both fields are final, so an item's icon and message are fixed once it is built.
         */
        public final @DrawableRes int iconRes;
        public final String message;
        public PrivilegeItem(@DrawableRes int res, @NonNull String msg) {
            this.iconRes = res;
            this.message = msg;
        }
    }



//==============================
// Inner Class
//------------------------------

    public static class PrivilegeViewHolder extends RecyclerView.ViewHolder {
        public final AppCompatImageView iconView;
        public final AppCompatTextView messageView;
        public PrivilegeViewHolder(@NonNull View itemView) {
            super(itemView);
            // findViewById returns null if item_pro_privilege lacks these ids, and binding would
            // then fail.
            this.iconView = itemView.findViewById(R.id.iv_pro_privilege_icon);
            this.messageView = itemView.findViewById(R.id.tv_pro_privilege_item_msg);
        }
    }
}
