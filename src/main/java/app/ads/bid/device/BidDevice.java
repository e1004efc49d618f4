/*
 * Describes the device for a bid request and serializes it to JSON. A BidDeviceBuilder starts with
 * model, brand, OS name and OS version from the platform, callers fill in the rest, and the
 * BidDevice constructor copies every field across. toJson() writes sizes, identifiers and network
 * fields under short keys; some are left out when unset, while oaid, androidid, imei, mac, their
 * md5 keys, orientation and language are always written, the strings as empty strings when null or
 * empty.
 */
package app.ads.bid.device;

import android.os.Build;
import android.text.TextUtils;

import app.main.glide.DateUtils2;

import org.json.JSONException;
import org.json.JSONObject;

public final class BidDevice {
    static {
        System.getProperty("http.agent");
    }

    public String model;
    public String make;
    /**
     * -1 stands for unknown, and toJson writes these only when positive. The constructor
     * overwrites them with builder values, whose ints default to 0, so an unset builder also
     * yields no w, h or ppi.
     */
    public int width = -1;
    public int height = -1;
    public int ppi = -1;
    public String advertisingId;
    public String os;
    public String osVersion;
    public String userAgent;
    public String ip;
    /**
     * Overwritten by the constructor: a device from an untouched builder has type 0 and
     * connectiontype 0, and both are written because toJson skips only -1.
     */
    public int deviceType = 1;
    public int connectionType = 0;
    public String oaid;
    public String androidId;
    public String imei;
    public String mac;
    public int orientation;
    public String language;

    /**
     * The byte marker is not read; all eighteen fields are copied from the builder.
     */
    public BidDevice(BidDeviceBuilder deviceBuilder, byte marker) {
        model = deviceBuilder.model;
        make = deviceBuilder.make;
        width = deviceBuilder.width;
        height = deviceBuilder.height;
        ppi = deviceBuilder.ppi;
        advertisingId = deviceBuilder.advertisingId;
        os = deviceBuilder.os;
        osVersion = deviceBuilder.osVersion;
        userAgent = deviceBuilder.userAgent;
        ip = deviceBuilder.ip;
        deviceType = deviceBuilder.deviceType;
        connectionType = deviceBuilder.connectionType;
        oaid = deviceBuilder.oaid;
        androidId = deviceBuilder.androidId;
        imei = deviceBuilder.imei;
        mac = deviceBuilder.mac;
        orientation = deviceBuilder.orientation;
        language = deviceBuilder.language;

    }

    public static BidDeviceBuilder builder() {
        return new BidDeviceBuilder();
    }

    public final JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (model != null) {
                jsonObject.put("model", model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (make != null) {
                jsonObject.put("make", make);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Zero and negative values count as unknown: width 0 leaves out w, while height 1920
            // writes h as 1920.
            if (width > 0) {
                jsonObject.put("w", width);
            }
            if (height > 0) {
                jsonObject.put("h", height);
            }
            if (ppi > 0) {
                jsonObject.put("ppi", ppi);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (advertisingId != null) {
                jsonObject.put("ifa", advertisingId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (os != null) {
                jsonObject.put("os", os);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (osVersion != null) {
                jsonObject.put("osv", osVersion);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (userAgent != null) {
                jsonObject.put("ua", userAgent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (ip != null) {
                jsonObject.put("ip", ip);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Only -1 suppresses these keys; 0 is sent as a real value.
            if (deviceType != -1) {
                jsonObject.put("type", deviceType);
            }
            if (connectionType != -1) {
                jsonObject.put("connectiontype", connectionType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // A null or empty oaid is sent as an empty string so the key is always present; a
            // failed put here is dropped without logging.
            if (!TextUtils.isEmpty(oaid)) {
                jsonObject.put("oaid", oaid);
            } else {
                jsonObject.put("oaid", "");
            }
        } catch (JSONException e) {
        }

        try {
            if (!TextUtils.isEmpty(androidId)) {
                jsonObject.put("androidid", androidId);
            } else {
                jsonObject.put("androidid", "");
            }
        } catch (JSONException e) {
        }
        try {
            // The digest comes from DateUtils2.md5 on the raw value, and imei and imeimd5 are
            // written as a pair, both filled or both empty.
            if (!TextUtils.isEmpty(imei)) {
                jsonObject.put("imei", imei);
                jsonObject.put("imeimd5", DateUtils2.md5(imei));
            } else {
                jsonObject.put("imei", "");
                jsonObject.put("imeimd5", "");
            }
        } catch (JSONException e) {
        }
        try {
            // Same pairing as imei: mac and macmd5 are both filled or both empty strings.
            if (!TextUtils.isEmpty(mac)) {
                jsonObject.put("mac", mac);
                jsonObject.put("macmd5", DateUtils2.md5(mac));
            } else {
                jsonObject.put("mac", "");
                jsonObject.put("macmd5", "");
            }
        } catch (JSONException e) {
        }

        try {
            // Both branches write the field's own value, so orientation is always present, -1
            // included.
            if (orientation != -1) {
                jsonObject.put("orientation", orientation);
            } else {
                jsonObject.put("orientation", -1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // A null or empty language is sent as an empty string.
            if (!TextUtils.isEmpty(language)) {
                jsonObject.put("language", language);
            } else {
                jsonObject.put("language", "");
            }
        } catch (JSONException e) {
        }


        return jsonObject;
    }

    /**
     * model, make and osVersion default from android.os.Build and os to the fixed name Android;
     * the other ints start at 0 and the other strings at null.
     */
    public static final class BidDeviceBuilder {
        public String userAgent;
        public String model = Build.MODEL;
        public String make = Build.BRAND;
        public int width;
        public int height;
        public int ppi;
        public String advertisingId;
        public String os = "Android";
        public String osVersion = Build.VERSION.RELEASE;
        public String ip;
        public int deviceType;
        public int connectionType;
        public String oaid;
        public String androidId;
        public String imei;
        public String mac;
        public int orientation;
        public String language;


    }
}
