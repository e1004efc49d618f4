/*
 * Opens a debug screen when clicked, passing the stored activity and a value read from the stored
 * unit to a static method of AdUnitActivity; the parent argument is accepted but never stored.
 */
package ad.debug;

import android.app.Activity;
import android.view.View;

import com.tornerel.ads.core.internal.debug.a;
import com.tornerel.ads.core.internal.debug.adunit.AdUnitActivity;

public class AdUnitClickListener implements View.OnClickListener {
    public final Activity activity;
    public final a.e unit;

    public AdUnitClickListener(com.tornerel.ads.core.internal.debug.a_2.a_3 parent, Activity activity, a.e unit) {
        this.activity = activity;
        this.unit = unit;
    }

    @Override
    public void onClick(View v) {
        AdUnitActivity.a(activity, unit.b);
    }
}
