/*
 * Shows share targets in a RecyclerView as icons and reports which one is tapped. Each item pairs
 * a share type string with an icon resource. Binding loads the icon through the DateUtils2
 * with/load/into chain and sets a click handler that passes the tapped view, item and position to
 * the listener given at construction. The adapter never reads shareType itself, so acting on the
 * chosen type is left to that listener.
 */
package com.rennonix.aldazo.main.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.main.glide.DateUtils2;

import daily.color.paint.R;

import java.util.List;

public class ShareMethodAdapter extends RecyclerView.Adapter<ShareMethodAdapter.ShareMethodViewHolder> {

    /**
     * These are type keys that callers can put in ShareMethodItem.shareType; nothing in this
     * adapter compares against them.
     */
    public static final String SHARE_TYPE_INSTAGRAM = "instagram";
    public static final String SHARE_TYPE_WHATSAPP  = "whatsapp";
    public static final String SHARE_TYPE_FACEBOOK  = "facebook";
    public static final String SHARE_TYPE_MESSENGER = "messenger";
    public static final String SHARE_TYPE_TWITTER   = "twitter";
    public static final String SHARE_TYPE_WECHAT    = "wechat";
    public static final String SHARE_TYPE_QQ        = "qq";
    public static final String SHARE_TYPE_WEIBO     = "weibo";
    public static final String SHARE_TYPE_NORMAL    = "normal";

    public final Context mContext;
    public final List<ShareMethodItem> mList;
    public final OnShareMethodClickListener mListener;

    public ShareMethodAdapter(
        @NonNull Context ctx,
        @NonNull List<ShareMethodItem> list,
        @NonNull OnShareMethodClickListener listener)
    {
        mContext = ctx;
        mList = list;
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ShareMethodViewHolder holder, int position) {
        // If either value is null, binding is skipped, and a recycled row keeps its old icon and
        // its old click handler.
        if (mContext == null || mList == null) {
            return;
        }

        ShareMethodItem item = mList.get(position);
        if (item == null) {
            return;
        }

        DateUtils2.with(mContext).load(item.iconRes).into(holder.icon);
        // A new handler is set on every bind, so a recycled row reports the item it now shows,
        // together with the position captured at bind time.
        holder.itemView.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onItemClick(view, item, position);
            }
        });
    }

    @NonNull
    @Override
    public ShareMethodViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShareMethodViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_share_method, parent, false));
    }

    public static class ShareMethodViewHolder extends RecyclerView.ViewHolder {

        public final AppCompatImageView icon;

        public ShareMethodViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_share_method_item_icon);
        }
    }

    public static class ShareMethodItem {

        public final String shareType;
        @DrawableRes
        public final int iconRes;

        /**
         * The type comes first and the icon resource second.
         */
        public ShareMethodItem(@NonNull String type, @DrawableRes int icon) {
            shareType = type;
            iconRes = icon;
        }
    }

    public interface OnShareMethodClickListener {
        void onItemClick(@NonNull View view, @NonNull ShareMethodItem item, int position);
    }
}
