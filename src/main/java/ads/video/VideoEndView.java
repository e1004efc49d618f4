/*
 * LinearLayout that inflates the end-view layout into itself and caches its icon, title,
 * description and call-to-action views; the public fields carry ad data, and EndViewIconLoader
 * fills iconView from coverUrl.
 */
package ads.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtador.ads.R;

public final class VideoEndView extends LinearLayout {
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

    public VideoEndView(Context context) {
        super(context);

        // Inflation must come before the lookups below, because findViewById only finds views
        // already attached under this layout.
        LayoutInflater.from(context).inflate(R.layout.layout_nath_ads_video_end_view, this);

        iconView = (ImageView) findViewById(R.id.endcover_icon);
        titleView = (TextView) findViewById(R.id.endcover_title);
        descView = (TextView) findViewById(R.id.endcover_desc);
        callActionView = (TextView) findViewById(R.id.endcover_call_action);
    }
}
