/*
 * Fills a debug screen with the result of an ad unit configuration request. All view work is
 * posted to the activity's UI thread, because views must be changed there. With a config, it shows
 * the unit's name, id and type, the first line item's request timeout and, for types that can
 * include a banner, the banner size and refresh interval. It then hands the sorted line items to a
 * new a_2 instance. With no config, it shows an alert instead.
 */
package app.debug.adunit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.Nullable;

import ads.config.AdUnitConfig;
import ads.config.ConfigRequest;
import app.log.LogMessages;

import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.internal.debug.adunit.AdUnitActivity;
import com.tornerel.ads.core.internal.debug.adunit.a_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdUnitDebugCallback implements ConfigRequest.AdUnitCallback {

    public final AdUnitActivity activity;

    public AdUnitDebugCallback(AdUnitActivity activity) {
        this.activity = activity;
    }

    /**
     * Only whether config is null decides the branch; requestCode, errorMessage and requestMessage
     * are not used.
     */
    @Override
    public void onAdUnitResult(@Nullable final AdUnitConfig config, int requestCode, String errorMessage,
                               String requestMessage) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (config != null) {
                    activity.a.setText(config.name);
                    activity.b.setText(config.adUnitId);
                    activity.c.setText(config.adType.toString());
                    // Takes the timeout from the first line item in the collection's iteration
                    // order, after copying the collection into a list. An empty collection leaves
                    // only the ms suffix.
                    activity.d.setText(LogMessages.startBuilder("LineItem RequestTimeOut: ")
                            .append(config.lineItems.size() > 0
                                    ? String.valueOf(((ILineItem) new ArrayList<>(config.lineItems).get(0))
                                            .getRequestTimeOut())
                                    : "")
                            .append("ms").toString());
                    // Banner
                    if (config.adType.canIncludeBanner()) {
                        activity.e_4.setText(LogMessages.startBuilder("Banner AdSize: ")
                                .append(config.getBannerAdSize().getDesc()).toString());
                        activity.f.setText(String.format("Banner Refresh Interval: %dms",
                                config.refreshTime));
                    } else {
                        // The banner-only rows are hidden for other ad types.
                        activity.e_4.setVisibility(View.GONE);
                        activity.f.setVisibility(View.GONE);
                    }
                    // A new a_2 is built for each result, given the items through a, and then set
                    // as g's adapter.
                    activity.h = new a_2(activity);
                    List lineItems = config.getLineItemList();
                    // Sorts the returned list in place, which needs the line items to be
                    // Comparable; otherwise Collections.sort throws ClassCastException.
                    Collections.sort(lineItems);
                    activity.h.a(lineItems);
                    activity.g.setAdapter(activity.h);
                } else {
                    // The OK listener does nothing itself; a positive button click still dismisses
                    // the dialog by default.
                    new AlertDialog.Builder(activity).setTitle(activity.i).setMessage("AdUnit is null")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create().show();
                }
            }
        });
    }

}
