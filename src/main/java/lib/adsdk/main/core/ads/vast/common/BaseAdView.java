/*
 * A FrameLayout subclass with only the Context constructor, for creating the view in code.
 */
package lib.adsdk.main.core.ads.vast.common;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Container view an ad is shown in.
 */
public class BaseAdView extends FrameLayout {

    public BaseAdView(Context context) {
        super(context);
    }
}
