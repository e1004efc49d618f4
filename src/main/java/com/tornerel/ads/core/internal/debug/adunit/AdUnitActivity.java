/*
 * Shows one ad unit's debug page: the id arrives as an intent extra, and onCreate builds a
 * vertical stack of six TextViews above a ListView. It then fills in the id and asks ConfigRequest
 * for the unit, passing a callback that holds this activity. The views are public fields, so they
 * can be reached through that activity reference.
 */
package com.tornerel.ads.core.internal.debug.adunit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ads.config.ConfigRequest;
import app.debug.adunit.AdUnitDebugCallback;

/**
 * The debug page of one ad unit: name (a), id (b), type (c), line item timeout (d), banner size
 * (e_4) and refresh interval (f), and its line items (g, listed by h). i is the page's title.
 */
public class AdUnitActivity extends Activity {

    public static final String EXTRA_AD_UNIT_ID = "ad_unit_id";

    public TextView a;
    public TextView b;
    public TextView c;
    public TextView d;
    public TextView e_4;
    public TextView f;
    public ListView g;
    public a_2 h;
    public String i;

    /**
     * As on the debug list page, FLAG_ACTIVITY_NEW_TASK is added only when the context is not an
     * activity.
     */
    public static void a(Context context, String adUnitId) {
        Intent intent = new Intent(context, AdUnitActivity.class);
        intent.putExtra(EXTRA_AD_UNIT_ID, adUnitId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra gives null when the extra is missing, and that null then becomes both the
        // title and the id sent to ConfigRequest.
        i = getIntent().getStringExtra(EXTRA_AD_UNIT_ID);
        setTitle(i);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        a = addText(root);
        b = addText(root);
        c = addText(root);
        d = addText(root);
        e_4 = addText(root);
        f = addText(root);
        g = new ListView(this);
        // A height of 0 with weight 1 makes the list take whatever height the six texts leave.
        root.addView(g, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // Only b is set here; the other texts start empty.
        b.setText(i);
        setContentView(root);
        // The request runs last, after every view exists and b already shows the id.
        ConfigRequest.getInstance().requestAdUnit(this, i, new AdUnitDebugCallback(this));
    }

    private TextView addText(LinearLayout root) {
        TextView textView = new TextView(this);
        textView.setPadding(32, 8, 32, 8);
        root.addView(textView);
        return textView;
    }
}
