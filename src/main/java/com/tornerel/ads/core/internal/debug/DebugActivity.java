/*
 * Builds the debug page from the shared ad registry: onCreate copies every type name and ad unit
 * id pair into a list of a.e rows and shows them in a ListView driven by a_2.
 */
package com.tornerel.ads.core.internal.debug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.tornerel.ads.core.api.model.AdType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ad.debug.DebugAdRegistry;
import ads.config.AdUnitConfig;

/**
 * The ads SDK's debug page: the ad units the app has used, by type.
 */
public class DebugActivity extends Activity {

    /**
     * Starting an activity from a non-activity context, such as the application, requires
     * FLAG_ACTIVITY_NEW_TASK, so the flag is added only then.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DebugActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("TorneRel Ads Debug");
        List<a.e> units = new ArrayList<>();
        DebugAdRegistry registry = DebugAdRegistry.getInstance();
        // The registry's monitor is held for the whole walk, and the rows are copied out so the
        // adapter never reads the registry itself.
        synchronized (registry) {
            for (Map.Entry<AdType, Set<AdUnitConfig>> entry : registry.unitsByType.entrySet()) {
                for (AdUnitConfig unit : entry.getValue()) {
                    units.add(new a.e(entry.getKey().getName(), unit.adUnitId));
                }
            }
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new a_2(this, units));
        setContentView(listView);
    }
}
