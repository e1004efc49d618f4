package ads.tracking;

import com.tornerel.ads.core.api.listener.AdError;

import ads.config.AdUnitConfig;
import ads.config.LineItem;

/**
 * Holds the {@link AdEventParams} of an ad unit event.
 */
public class AdEventFactory {
    /**
     * Parameters are read directly from this field by AdEventReporter.
     */
    public AdEventParams builder;

    public AdEventFactory(AdEventParams builder) {
        this.builder = builder;
    }

    public static AdEventParams createBuilder() {
        return new AdEventParams();
    }

    /**
     * Represents the data of an ad unit event.
     */
    public static class AdEventParams {
        public AdUnitConfig adInfo;

        public int eventId;

        public int netEventId;

        public long durationMillis;

        public int fullscreenAdCount;

        public AdError error;

        public LineItem lineItemInfo;

        /**
         * -1 means unset; the reporter then derives res from error, or uses 1.
         */
        public int resultCode = -1;

        /**
         * Private constructor; instances come only from createBuilder.
         */
        private AdEventParams() {
        }
    }
}
