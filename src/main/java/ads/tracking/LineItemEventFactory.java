package ads.tracking;

import com.tornerel.ads.core.api.listener.AdError;

import ads.config.LineItem;

/**
 * Holds the {@link LineItemEventParams} of a line item log ad event.
 */
public class LineItemEventFactory {

    public LineItemEventParams builder;

    public LineItemEventFactory(LineItemEventParams builder) {
        this.builder = builder;
    }

    public static LineItemEventParams createBuilder() {
        return new LineItemEventParams();
    }

    /**
     * Holds any and all objects needed for a log ad event.
     */
    public static class LineItemEventParams {
        public LineItem lineItemInfo;

        public int eventId;

        public int netEventId;

        /**
         * Sent as the req field on every line item event.
         */
        public String requestCount;

        /**
         * Sent as adreq only on events 3000 and 3001.
         */
        public String adRequestCount;

        public AdError error;

        public long durationMillis;

        public int fullscreenAdCount;

        public String scene;

        /**
         * -1 means no index; fdadi is omitted.
         */
        public int fullscreenAdIndex = -1;

        /**
         * -1 means unset, so res falls back to the error mapping or 1.
         */
        public int resultCode = -1;

        private LineItemEventParams() {
        }
    }
}
