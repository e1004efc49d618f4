/*
 * Picks the feed-list implementation for a line item from a mode read from its server extras: mode
 * 0 gives the custom-rendered list, and mode 1 gives the auto-rendered list. The class also
 * supplies the log tag and version strings.
 */
package com.tornerel.ads.mediation.feedlist;

import android.content.Context;

import androidx.annotation.Nullable;

import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.custom.base.BaseFeedList;
import com.tornerel.ads.core.custom.multi.CustomMultiFeedList;
import com.tornerel.ads.mediation.helper.MintegralHelper;

public class MobvistaFeedList extends CustomMultiFeedList {

    public MobvistaFeedList(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Override
    @Nullable
    public BaseFeedList createFeedList(Context context, ILineItem lineItem) {
        // 0: custom-rendered feed list, 1: auto-rendered feed list
        switch (MintegralHelper.getFeedListMode(lineItem.getServerExtras())) {
            case 0:
                // Both lists get the same listener from this class, so their load and click events
                // reach the same place.
                return new MobvistaCustomFeedList(context, lineItem, getFeedAdListener());
            case 1:
                return new MobvistaAutoFeedList(context, lineItem, getFeedAdListener());
            default:
                // Any other mode value yields no feed list.
                return null;
        }
    }

    @Override
    public void setTag() {
        TAG = "MintegralFeedList";
    }

    @Override
    public String getMediationVersion() {
        return "10.9.02.1";
    }

    @Override
    public String getNetworkSdkVersion() {
        return MintegralHelper.getSdkVersion();
    }
}
