/*
 * Lists an ad unit's line items as padded TextViews; a() swaps in a new list and redraws, and each
 * row shows the name, the network name and the eCPM.
 */
package com.tornerel.ads.core.internal.debug.adunit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tornerel.ads.core.api.model.ILineItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The line items of the ad unit page, in the order given to a().
 */
public class a_2 extends BaseAdapter {

    private final AdUnitActivity activity;
    private final List<ILineItem> lineItems = new ArrayList<>();

    public a_2(AdUnitActivity activity) {
        this.activity = activity;
    }

    /**
     * Replaces the whole list; null leaves it empty, and notifyDataSetChanged makes the ListView
     * ask again for the count and the rows.
     */
    public void a(List<? extends ILineItem> items) {
        lineItems.clear();
        if (items != null) {
            lineItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lineItems.size();
    }

    @Override
    public ILineItem getItem(int position) {
        return lineItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled TextView is reused, and any other or missing view gets a new one.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        textView.setPadding(32, 16, 32, 16);
        ILineItem lineItem = getItem(position);
        // For example, a line item named Main on a network named Net with eCPM 1.5 reads "Main
        // (Net), eCPM: 1.5".
        textView.setText(lineItem.getName() + " (" + lineItem.getNetwork().getNetworkName() + "), eCPM: "
                + lineItem.getEcpm());
        return textView;
    }
}
