/*
 * Serialises one banner slot into a JSON object holding its type, width, height and a fixed list
 * of accepted formats. The values are copied from a BannerBuilder when the object is constructed,
 * so later changes to the builder are not seen.
 */
package ad.request.imp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BannerObject {
    public int adType;// 广告类型
    public int width, height; // 广告位宽、高

    public BannerObject(BannerBuilder builder) {
        this.adType = builder.adType;
        this.width = builder.width;
        this.height = builder.height;
    }

    public final JSONObject toJson(){
        JSONObject json = new JSONObject();

        try {
            // A type of -1 leaves the "type" key out. A fresh BannerBuilder holds 0, so "type":0
            // is written unless -1 is set explicitly.
            if (adType != -1){
                json.put("type", adType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("w", width);
            json.put("h", height);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // 支持的广告类型
            JSONArray imps = new JSONArray();
            imps.put("jpg").put("png").put("html");
            json.put("mimes", imps);
        } catch (JSONException e) {
        }
        return json;
    }

    public static final class BannerBuilder {
        public int adType;// 广告类型
        public int width, height; // 广告位宽、高
    }
}
