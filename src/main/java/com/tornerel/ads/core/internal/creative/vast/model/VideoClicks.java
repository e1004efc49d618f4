/*
 * Plain holder of the click-through URL and its tracking entries; the tracking list starts empty,
 * and getClickTracking returns that list itself, not a copy.
 */
package com.tornerel.ads.core.internal.creative.vast.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A VAST VideoClicks element: where a click leads and the URLs pinged on it.
 */
public class VideoClicks {

    public String clickThrough;
    public List<ClickTracking> clickTracking = new ArrayList<>();

    public String getClickThrough() {
        return clickThrough;
    }

    public List<ClickTracking> getClickTracking() {
        return clickTracking;
    }
}
