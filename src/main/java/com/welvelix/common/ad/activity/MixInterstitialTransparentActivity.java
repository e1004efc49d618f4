/*
 * Transparent variant of MixInterstitialActivity, which start opens for Container_4 and
 * Container_5. It limits layouts to those two and removes the title bar before the base onCreate
 * sets the content. When the container type is missing or exactly Container_4, a tap on the
 * content view closes it. For banner providers it removes the ad container's padding and lets its
 * width wrap the banner.
 */
package com.welvelix.common.ad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.welvelix.common.ad.R;

import ads.provider.AdProvider;
import ads.provider.BannerAdProvider;

public class MixInterstitialTransparentActivity extends MixInterstitialActivity {

    @Override
    public int getLayoutResId(Intent intent) {
        // Container_5 gives layout 5; Container_4, an empty value or any other value gives layout
        // 4.
        String containerLayoutType = getIntent().getStringExtra("container_layout_type");
        if (!TextUtils.isEmpty(containerLayoutType)) {
            switch (containerLayoutType) {
                case "Container_4":
                    return R.layout.activity_mix_interstitial_4;
                case "Container_5":
                    return R.layout.activity_mix_interstitial_5;
                default:
            }
        }
        return R.layout.activity_mix_interstitial_4;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(0, 0);
        // requestWindowFeature must come before setContentView, which the base onCreate calls, so
        // it precedes super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (!showCloseButton(getIntent())) {
            View view = findViewById(R.id.content);
            // The layout may lack a content view, so the tap-to-close listener is attached only
            // when one is found.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }
        // mAdPresenter is still null here when the base onCreate finished early, so the banner
        // adjustment is skipped.
        if (mAdPresenter != null && mAdPresenter.getLoadedProvider() != null) {
            AdProvider adProvider = mAdPresenter.getLoadedProvider();
            if (adProvider instanceof BannerAdProvider) {
                ViewGroup adContainer = findViewById(R.id.fl_ad_container);
                adContainer.setPadding(0, 0, 0, 0);
                adContainer.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                adContainer.requestLayout();
            }
        }
    }

    private boolean showCloseButton(Intent intent) {
        String containerLayoutType = intent.getStringExtra("container_layout_type");
        // The comparison is exact and case-sensitive. "Container_5" returns true (no
        // tap-to-close), while null or "Container_4" returns false.
        if (containerLayoutType != null && !containerLayoutType.equals("Container_4")) {
            return true;
        }
        return false;
    }
}
