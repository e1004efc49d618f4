package e.f.a;

import android.graphics.Picture;

/**
 * Stand-in for the SVG library's loaded picture (see d_2). b is null when the document could not
 * be read.
 */
public class f_2 {
    public final Picture b;
    final int width;
    final int height;

    f_2(Picture picture, int width, int height) {
        this.b = picture;
        this.width = width;
        this.height = height;
    }

    /**
     * A new drawable of the picture.
     */
    public e_2 a() {
        return new e_2(b, width, height);
    }
}
