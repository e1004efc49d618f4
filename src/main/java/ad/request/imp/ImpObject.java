/*
 * Builds the JSON for one impression: the slot id, the floor price, fixed secure, deeplink and
 * download flags, and an SDK name and version. The banner and native sections are nested in only
 * when they are present. An ImpBuilder collects the id, the floor and the sub-objects, creating
 * BannerObject and NativeObject from their own builders. The constructor copies these and sets
 * video to null, so toJson writes no video section. Each put has its own try, so a failure drops
 * only that one key.
 */
package ad.request.imp;

import org.json.JSONException;
import org.json.JSONObject;

public final class ImpObject {
    public String tagId;      // 广告位id
    public float bidFloor;          // 最低竞价
    public BannerObject banner;        //Banner 广告
    public VideoObject video;         //视频 广告
    public NativeObject nativeAd;         //原生 广告

    public ImpObject() {}

    public ImpObject(ImpBuilder builder) {
        this.tagId = builder.tagId;
        this.bidFloor = builder.bidFloor;
        this.banner = builder.banner;
        this.video = null;
        this.nativeAd = builder.nativeAd;

    }

    public final JSONObject toJson(){
        JSONObject json = new JSONObject();

        try {
            // A null tag id leaves "tagid" out of the JSON instead of writing a null.
            if (tagId != null){
                json.put("tagid", tagId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The floor is written as a float. With an untouched ImpBuilder it is 0.05.
            json.put("bidfloor", bidFloor);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            json.put("secure", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        /*   Deeplink & 下载 */
        try {
            json.put("deeplink", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("download", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        /* SDK 版本 */
        try {
            json.put("displaymanager", "NathAds");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            String ver = "121";
            // The text "121" is parsed to the integer 121, so the JSON holds a number, not a
            // string.
            json.put("displaymanagerver", Integer.valueOf(ver));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        /*   Banner*/
        try {
            if (banner != null) {
                json.put("banner", banner.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        /*   原生 */
        try {
            if (nativeAd != null) {
                json.put("native", nativeAd.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public static final class ImpBuilder {
        public String tagId;                // 广告标识
        /**
         * This default is used when the caller never assigns a floor.
         */
        public float bidFloor = 0.05F;          // 最低竞价
        public BannerObject banner;
        public NativeObject nativeAd;


        /**  广告类型 */
        public final ImpBuilder setBanner(BannerObject.BannerBuilder bannerBuilder){
            this.banner = new BannerObject(bannerBuilder);
            return this;
        }
        public final ImpBuilder setNative(NativeObject.NativeBuilder nativeBuilder){
            this.nativeAd = new NativeObject(nativeBuilder);
            return this;
        }
    }
}
