package e.f.a;

import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

/**
 * Stand-in for the SVG library's drawable (see d_2): draws the recorded picture scaled to fill
 * the drawable's bounds, as the app's callers size it; its intrinsic size is the document's size,
 * the space the element shapes are given in.
 */
public class e_2 extends PictureDrawable {
    final int width;
    final int height;

    e_2(Picture picture, int width, int height) {
        super(picture);
        this.width = width;
        this.height = height;
    }

    @Override
    public void draw(Canvas canvas) {
        if (getPicture() != null) {
            canvas.drawPicture(getPicture(), getBounds());
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }
}
