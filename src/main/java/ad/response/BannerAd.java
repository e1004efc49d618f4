/*
 * Banner creative from a bid, with image URL, HTML and size, filled by BidResponse.parse from the
 * "banner" object.
 */
package ad.response;

import java.io.Serializable;

public final class BannerAd implements Serializable {
    public static final long serialVersionUID = 123598745L;

    /**
     * 图片
     */
    public String imageUrl;
    /**
     * HTML
     */
    public String html;

    /**
     * 宽度
     */
    public int width;
    /**
     * 高度
     */
    public int height;
}
