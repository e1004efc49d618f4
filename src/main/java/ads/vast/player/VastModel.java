/*
 * Pulls from a parsed VAST document what the player uses: the impression URLs and, from the first
 * linear creative, the video clicks and the best media file for the given context.
 */
package ads.vast.player;

import android.content.Context;

import com.tornerel.ads.core.internal.creative.vast.model.InLine;
import com.tornerel.ads.core.internal.creative.vast.model.Linear;
import com.tornerel.ads.core.internal.creative.vast.model.MediaFile;
import com.tornerel.ads.core.internal.creative.vast.model.VAST;
import com.tornerel.ads.core.internal.creative.vast.model.VideoClicks;

import java.util.List;

public class VastModel {
    public MediaFile mediaFile;

    public List<String> impressions;
    public VideoClicks videoClicks;

    public static VastModel create(Context context, VAST vast) {
        VastModel vastModel = new VastModel();
        // Only the first ad, first creative and first linear are read. An empty list throws
        // IndexOutOfBoundsException rather than producing a partial model.
        InLine inLine = vast.getAd().get(0).getInLine();
        vastModel.impressions = inLine.getImpression();
        Linear linear = inLine.getCreatives().getCreative().get(0).getLinear().get(0);
        linear.getSkipoffset();
        linear.getDuration();
        linear.getTrackingEvents();
        vastModel.videoClicks = linear.getVideoClicks();
        vastModel.mediaFile = linear.getMediaFiles().getBestMediaFile(context);
        return vastModel;
    }
}
