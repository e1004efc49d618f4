package app.vector.svg;

import android.graphics.drawable.Drawable;

import e.f.a.f_2;

/**
 * Stand-in for the SVG library's loaded picture (see SVG).
 */
public class SVGPicture {
    final f_2 picture;

    SVGPicture(f_2 picture) {
        this.picture = picture;
    }

    public Drawable getDrawable() {
        return picture.a();
    }
}
