package e.f.a;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Stand-in for the SVG library's element listener (the library is not served by any registry; see
 * d_2). The document calls it while it records its picture: b when drawing starts, a before each
 * fill or stroke of an element is drawn (the returned shape is what gets drawn, with the paint as
 * the listener left it), c after it was drawn, d when drawing ends.
 */
public interface a_2 {
    <T> T a(@Nullable String id, @NonNull T element, @Nullable RectF elementBounds, @NonNull Canvas canvas,
            @Nullable RectF canvasBounds, @Nullable Paint paint);

    void b(@NonNull Canvas canvas, @Nullable RectF canvasBounds);

    <T> void c(@Nullable String id, @NonNull T element, @NonNull Canvas canvas, @Nullable Paint paint);

    void d(@NonNull Canvas canvas, @Nullable RectF canvasBounds);
}
