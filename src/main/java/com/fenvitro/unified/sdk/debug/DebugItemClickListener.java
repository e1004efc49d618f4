/*
 * Bound to one row's holder and item. On a click, it gets the clipboard from the row view's
 * current context and stores a plain-text clip labelled with the item's title and holding its
 * info. If no clipboard service is returned, the click does nothing.
 */
package com.fenvitro.unified.sdk.debug;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.fenvitro.unified.sdk.debug.model.InfoItem;

/**
 * The action button of an info row: copies the row's value to the clipboard under its title.
 */
public class DebugItemClickListener implements View.OnClickListener {

    public final DebugAdapter.InfoViewHolder holder;
    public final InfoItem item;

    public DebugItemClickListener(DebugAdapter.InfoViewHolder holder, InfoItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        Context context = holder.itemView.getContext();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(item.title, item.info));
        }
    }
}
