/*
 * One native image, with its URL and size parsed from an element of "images".
 */
package ad.response;

import java.io.Serializable;

 public final class ImageItem implements Serializable {
    public static final long serialVersionUID = 1231123456789L;
    public String imageUrl;
    public int width;
    public int height;
}
