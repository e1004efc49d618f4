/*
 * Drives the debug screen's list: each entry in items is a TitleItem heading or an InfoItem row
 * with a value and an optional action button. getItemViewType maps the item class to type 0 or 1,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder casts back by
 * that same type to fill the views. items must be set before the list asks for its count.
 */
package com.fenvitro.unified.sdk.debug;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvitro.unified.sdk.R;
import com.fenvitro.unified.sdk.debug.model.InfoItem;
import com.fenvitro.unified.sdk.debug.model.Item;
import com.fenvitro.unified.sdk.debug.model.TitleItem;

import java.util.List;

public class DebugAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must be assigned before the adapter is attached, since getItemCount and binding read it
     * without a null check.
     */
    public List<Item> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        Item pos = items.get(position);

        // The type is recomputed from the item, so the casts below match the holder that
        // onCreateViewHolder built for that same type.
        switch (getItemViewType(position)) {
            case 0:
                TitleViewHolder titleViewHolder = ((TitleViewHolder) holder);
                TitleItem item = ((TitleItem) pos);
                titleViewHolder.title.setText(item.text);
                break;

            case 1:
                InfoViewHolder infoViewHolder = ((InfoViewHolder) holder);
                InfoItem infoItem = ((InfoItem) pos);

                infoViewHolder.title.setText(infoItem.title);
                infoViewHolder.info.setText(infoItem.info);

                // 如果SDK版本读取失败显示为红色
                if ("Get version failed, do you add Sdk?".equals(infoItem.info)) {
                    infoViewHolder.info.setTextColor(Color.RED);
                } else {
                    // The colour is set on both branches because holders are reused; otherwise a
                    // recycled row could keep red text.
                    infoViewHolder.info.setTextColor(Color.BLACK);
                }


                // 是否有点击事件
                if (!TextUtils.isEmpty(infoItem.action)) {
                    infoViewHolder.action.setText(infoItem.action);
                    infoViewHolder.action.setVisibility(View.VISIBLE);
                    infoViewHolder.action.setOnClickListener(new DebugItemClickListener(infoViewHolder, infoItem));
                } else {
                    infoViewHolder.action.setVisibility(View.GONE);
                }

                break;
        }
    }

    public DebugAdapter(Activity activity) {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        Item item = items.get(position);
        // Type 0 is a heading and type 1 an info row; any other Item subclass gets -1, which
        // onCreateViewHolder has no layout for.
        if (item instanceof TitleItem) {
            return 0;
        } else if (item instanceof InfoItem) {
            return 1;
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new TitleViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fenvitro_debug_recycleritem_title, parent, false));
            case 1:
                return new InfoViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fenvitro_debug_recycleritem_info, parent, false));
            default:
                return null;
        }
    }

    public static class InfoViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView info;
        public Button action;

        public InfoViewHolder(View itemView) {
            super(itemView);

            // The info layout must define textView_title, textView_info and button_action; the
            // title layout needs only textView_title.
            title = ((TextView) itemView.findViewById(R.id.textView_title));
            info = ((TextView) itemView.findViewById(R.id.textView_info));
            action = ((Button) itemView.findViewById(R.id.button_action));
        }
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public TitleViewHolder(View itemView) {
            super(itemView);

            title = ((TextView) itemView.findViewById(R.id.textView_title));
        }
    }
}
