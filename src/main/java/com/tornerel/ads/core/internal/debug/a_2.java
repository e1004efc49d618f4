/*
 * Adapts the copied ad unit rows to the debug ListView: each row is a padded TextView showing
 * "type: id", and each bind attaches a click listener for that row's unit.
 */
package com.tornerel.ads.core.internal.debug;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ad.debug.AdUnitClickListener;

/**
 * The debug page's list of ad units; a tap on a row opens that ad unit's page.
 */
public class a_2 extends BaseAdapter {

    /**
     * The views of one row.
     */
    public static class a_3 {
        public TextView a;
    }

    private final Activity activity;
    private final List<a.e> units = new ArrayList<>();

    public a_2(Activity activity, List<a.e> units) {
        this.activity = activity;
        // The rows are copied, so later changes to the caller's list do not reach the adapter.
        this.units.addAll(units);
    }

    @Override
    public int getCount() {
        return units.size();
    }

    @Override
    public a.e getItem(int position) {
        return units.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        a_3 holder;
        // A new row is a bare TextView that serves both as the row view and as the holder's a,
        // with the holder kept in its tag for reuse.
        if (convertView == null) {
            holder = new a_3();
            holder.a = new TextView(activity);
            holder.a.setPadding(32, 24, 32, 24);
            convertView = holder.a;
            convertView.setTag(holder);
        } else {
            holder = (a_3) convertView.getTag();
        }
        a.e unit = getItem(position);
        holder.a.setText(unit.a + ": " + unit.b);
        // The listener is replaced on every bind, because a recycled row would otherwise still
        // open the unit it showed before.
        convertView.setOnClickListener(new AdUnitClickListener(holder, activity, unit));
        return convertView;
    }
}
