/*
 * Native creative from a bid, with title and description strings, an optional VideoAd and an image
 * list that may be null.
 */
package ad.response;

import java.io.Serializable;
import java.util.ArrayList;

public final class NativeAd2 implements Serializable {
    public static final long serialVersionUID = 1123456789L;

    /**
     * 标题
     */
    public String title;
    /**
     * 描述
     */
    public String desc;
    /**
     * 视频
     */
    public VideoAd video;
    /**
     * 图片
     */
    public ArrayList<ImageItem> images;
}
