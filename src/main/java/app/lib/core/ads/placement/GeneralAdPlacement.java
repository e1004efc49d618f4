/*
 * A concrete placement that adds nothing and uses AdPlacement's attach behavior unchanged.
 */
package app.lib.core.ads.placement;

import android.content.Context;

public class GeneralAdPlacement extends AdPlacement {
    public GeneralAdPlacement(Context context, String placement) {
        super(context, placement);
    }
}
