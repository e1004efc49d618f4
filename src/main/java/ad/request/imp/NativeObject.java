/*
 * Describes the asset requirements of a native slot as JSON. NativeBuilder setters assemble the
 * title, description and video objects, and images can be assigned directly as a JSONArray. The
 * NativeObject constructor takes the same references, and toJson writes only the assets that are
 * non-null. An asset that was never set, or whose setter caught a JSON error, is therefore absent
 * from the request.
 */
package ad.request.imp;

import com.obtador.ads.core.AdSize;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NativeObject {
    public JSONObject title;
    public JSONObject desc;
    public JSONObject video;
    public JSONArray images;

    public NativeObject(NativeBuilder builder) {
        this.title = builder.title;
        this.video = builder.video;
        this.images = builder.images;
        this.desc = builder.desc;
    }

    /**
     * A key appears only for a non-null asset, so a builder with nothing set yields an empty
     * object.
     */
    public final JSONObject toJson(){
        JSONObject json = new JSONObject();

        try {
            if (title != null) {
                json.put("title", title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (desc != null) {
                json.put("desc", desc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (video != null) {
                json.put("video", video);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (images != null) {
                json.put("images", images);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }



        return json;
    }

    public static final class NativeBuilder {
        public JSONObject title;
        public JSONObject desc;
        public JSONObject video;
        public JSONArray images;

        /**
         * Requests a required title with length 0. If a JSON error occurs, the title becomes null
         * and toJson leaves it out.
         */
        public final NativeBuilder setTitle() {
            JSONObject title = new JSONObject();
            try {
                // 标题是否为必要
                title.put("required", 1);
                title.put("len", 0);
            } catch (JSONException e) {
                e.printStackTrace();
                title = null;
            }
            this.title = title;
            return this;
        }

        /**
         * rewarded is written unchanged, and a null size leaves out w and h. For example,
         * setVideo(1, null) gives required 1, the three mimes, rewarded 1, a duration range of 5
         * to 120, skip 0 and no dimensions.
         */
        public final NativeBuilder setVideo(int rewarded, AdSize size) {
            JSONObject video = new JSONObject();
            try {
                video.put("required", 1);

                if (size != null) {
                    video.put("w", size.getWidth());
                    video.put("h", size.getHeight());
                }
                // 支持的视频格式
                JSONArray videoImps = new JSONArray();
                videoImps.put("mp4").put("flv").put("vast");
                video.put("mimes", videoImps);
                // 是否激励视频
                video.put("rewarded", rewarded);
                // 最小时长
                video.put("minduration", 5);
                // 最大时长
                video.put("maxduration", 120);
                // 是否可以跳过
                if (rewarded == 1) {
                    video.put("skip", 0);
                } else if (rewarded == 0) {
                    video.put("skip", 1);
                    video.put("skipafter", 5);
                } else {
                    video.put("skip", 1);
                    video.put("skipafter", 5);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                video = null;
            }
            this.video = video;
            return this;
        }

        /**
         * Follows the same pattern as setTitle for the description asset, with the same null
         * fallback on error.
         */
        public final NativeBuilder setDesc() {
            JSONObject desc = new JSONObject();
            try {
                // 描述是否为必要
                desc.put("required", 1);
                desc.put("len", 0);
            } catch (JSONException e) {
                e.printStackTrace();
                desc = null;

            }
            this.desc = desc;
            return this;
        }
    }
}
