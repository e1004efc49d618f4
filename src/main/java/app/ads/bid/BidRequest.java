/*
 * Assembles a bid request and serializes it to JSON. A BidRequestBuilder collects an id,
 * impression objects and app, device, user and extension parts; its setters construct BidApp,
 * BidDevice, AppInfo and SiteObject from their own builders, and build() copies the builder fields
 * into a BidRequest. toJson() writes each part under its key, skips null parts, and adds a test
 * flag taken from NathAds. The impression list is the builder's own list object, not a copy.
 */
package app.ads.bid;

import android.text.TextUtils;

import com.obtador.ads.NathAds;

import app.ads.bid.device.BidDevice;
import ad.request.app.AppInfo;
import ad.request.site.SiteObject;
import ad.request.imp.ImpObject;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BidRequest {


    public String id;
    public ArrayList<ImpObject> impressions;
    public BidApp app;
    public BidDevice device;
    public AppInfo user;
    public SiteObject extension;
    public String[] blockedAdvertisers;
    public String[] blockedCategories;


    /**
     * The byte marker is not read. The blocked advertiser and category arrays start as null, so
     * toJson writes bcat or badv only after a caller assigns them directly.
     */
    public BidRequest(BidRequestBuilder builder, byte marker) {
        id = builder.id;
        impressions = builder.impressions;
        app = builder.app;
        device = builder.device;
        user = builder.user;
        blockedAdvertisers = null;
        blockedCategories = null;
        extension = builder.extension;
    }


    /**
     * Joins the current millisecond count with a UUID stripped of its dashes: a 13-digit count
     * followed by 32 hex characters gives a 45-character id.
     */
    public static String generateId() {
        return String.valueOf(System.currentTimeMillis())
                .concat(UUID.randomUUID().toString().replace("-", ""));
    }

    public final JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (id != null) {
                jsonObject.put("id", id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // An empty list leaves out the imp key; each ImpObject serializes itself, and the
            // array keeps list order.
            if (!impressions.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                for (ImpObject iterator : impressions) {
                    jsonArray.put(iterator.toJson());
                }
                jsonObject.put("imp", jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (app != null) {
                jsonObject.put("app", app.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (user != null) {
                jsonObject.put("user", user.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (blockedCategories != null) {
                jsonObject.put("bcat", blockedCategories);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (blockedAdvertisers != null) {
                jsonObject.put("badv", blockedAdvertisers);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (device != null) {
                jsonObject.put("device", device.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (this.extension != null) {
                // Of the SiteObject only its version is written, nested as ext.version.
                SiteObject extension = this.extension;
                JSONObject extensionJson = new JSONObject();
                try {
                    // falls back to version "1.2" when none is set
                    if (!TextUtils.isEmpty(extension.version)) {
                        extensionJson.put("version", extension.version);
                    } else {
                        extensionJson.put("version", "1.2");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonObject.put("ext", extensionJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // The test key is present on every request: 1 when NathAds reports test mode,
            // otherwise 0.
            if (NathAds.getTestMode()) {
                jsonObject.put("test", 1);
            } else {
                jsonObject.put("test", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return jsonObject;
    }

    /**
     * Fields are public and may be set directly; id and impressions have no setter and are filled
     * by assignment.
     */
    public static final class BidRequestBuilder {
        public String id;
        public BidApp app;
        public ArrayList<ImpObject> impressions = new ArrayList<>();
        public BidDevice device;
        public AppInfo user;
        public SiteObject extension;

        /**
         * The BidApp is built at call time from the source's current fields.
         */
        public final BidRequestBuilder setApp(BidApp.BidAppSource builder) {
            app = new BidApp(builder, (byte) 0);
            return this;
        }

        public final BidRequestBuilder setDevice(BidDevice.BidDeviceBuilder builder) {
            device = new BidDevice(builder, (byte) 0);
            return this;
        }

        public final BidRequestBuilder setExtension(SiteObject.SiteBuilder siteBuilder) {
            extension = new SiteObject(siteBuilder);
            return this;
        }

        /**
         * A null builder clears any user set earlier; the other setters pass their builder
         * straight to a constructor.
         */
        public final BidRequestBuilder setUser(AppInfo.AppInfoBuilder builder) {
            if (builder != null)
                user = new AppInfo(builder);
            else
                user = null;
            return this;

        }


        /**
         * Each call makes a new BidRequest, and every request built this way shares the builder's
         * impression list.
         */
        public final BidRequest build() {
            return new BidRequest(this, (byte) 0);
        }
    }
}
