/*
 * LinearLayout that inflates layout_nath_ads_video_bottom_view into itself and keeps references to
 * its icon, title, description and call-to-action views. The public string and duration fields
 * hold ad data, and BottomViewIconLoader reads coverUrl to fill iconView.
 */
package ads.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obtador.ads.R;

public final class VideoBottomView extends LinearLayout {
    public String coverUrl;
    public String title;
    public String description;
    public String callAction;
    public String advertiser;
    public String packageName;
    public int duration;

    public ImageView iconView;
    public TextView titleView;
    public TextView descView;
    public TextView callActionView;

    public VideoBottomView(@NonNull Context context) {
        super(context);

        // Passing this as root attaches the inflated children directly to this layout, so the
        // findViewById calls below search them; each returns null if the layout lacks that id.
        LayoutInflater.from(context).inflate(R.layout.layout_nath_ads_video_bottom_view, this);

        iconView = (ImageView) findViewById(R.id.ms_app_icon);
        titleView = (TextView) findViewById(R.id.ms_app_title);
        descView = (TextView) findViewById(R.id.ms_app_description);
        callActionView = (TextView) findViewById(R.id.ms_app_call_action);
    }
}
