/*
 * Shows one text line per entry in AdManager's ad vendor map, giving the map key and whether that
 * vendor's isInitialized() returned true. The map is read once in onCreate, so a vendor that
 * finishes initializing later shows up only when the screen is opened again. The title bar's back
 * button calls onBackPressed.
 */
package com.welvelix.common.ad.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvelix.common.ad.R;
import com.welvelix.common.ui.activity.ThemedBaseActivity;
import com.welvelix.common.ui.view.TitleBar;

import ads.core.AdManager;
import ads.core.AdVendor;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AdProviderStatusActivity extends ThemedBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads_provider_status);
        setupTitle();

        TextView tvAdProviderStatus = findViewById(R.id.tv_ad_provider_status);

        // The key and value types come straight from adProviderFactories. For a map of "X"
        // (initialized) and "Y" (not), the loop builds "X---inited\nY---not inited\n". An empty
        // map leaves the text view empty.
        Set<Map.Entry<String, AdVendor>> entrySet = AdManager.getInstance().adProviderFactories.entrySet();
        Iterator<Map.Entry<String, AdVendor>> iterator = entrySet.iterator();
        StringBuilder returnStrBuilder = new StringBuilder();
        while (iterator.hasNext()) {
            Map.Entry<String, AdVendor> next = iterator.next();
            // Provider Name--AdVendor isInitialized()
            returnStrBuilder.append(next.getKey())
                    .append("---")
                    .append(next.getValue().isInitialized() ? "inited" : "not inited")
                    .append("\n");
        }
        // The builder is passed as a CharSequence, so the text view gets its content after the
        // loop has finished appending.
        tvAdProviderStatus.setText(returnStrBuilder);
    }

    private void setupTitle() {
        TitleBar titleBar = findViewById(R.id.title_bar);

        TitleBar.TitleBarConfigure configure = titleBar.getConfigure();
        // Elevation is set as a field on the bar itself, while every other option goes through the
        // configure object before build().
        titleBar.elevation = 0.0F;
        configure.setTitle(TitleBar.TitleMode.View, "AdProvider Status");
        configure.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        configure.build();
    }
}
