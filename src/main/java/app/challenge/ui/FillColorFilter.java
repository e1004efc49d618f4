/*
 * Recolors the fill paint of SVG elements as they are drawn, keyed by each element's property
 * name. Areas listed in the save task's area list turn transparent when lastColor is 1, the
 * element named 0_0_0 is painted black, and every other named fill is painted white. Only a does
 * any work; the other callbacks are empty, and the property value is always passed back unchanged.
 */
package app.challenge.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rennonix.aldazo.main.model.Area;
import com.rennonix.aldazo.main.ui.activity.ColorFillActivity;

import e.f.a.a_2;

/**
 * A filter that sets the paint color of svg elements when fill color
 */

public class FillColorFilter implements a_2 {

    /**
     * Supplies areaList and lastColor, which are read on every draw call, so changes to them
     * affect the next render.
     */
    public final ColorFillActivity.SaveDrawInfoTask config;

    public FillColorFilter(ColorFillActivity.SaveDrawInfoTask config) {
        this.config = config;
    }

    @Override
    public <T> T a(@Nullable String propertyName,
                   @NonNull T propertyValue,
                   @Nullable RectF boundsOfValue,
                   @NonNull Canvas canvas,
                   @Nullable RectF drawRect,
                   @Nullable Paint paint) {
        // Stroke paints, null paints and unnamed elements are left untouched.
        if ((propertyName != null) && (paint != null) && paint.getStyle() == Paint.Style.FILL) {
            boolean found = false;
            // A linear scan on each call; a name matching several areas is treated the same as a
            // single match.
            for (Area area : config.areaList) {
                if (area.getId().equals(propertyName)) {
                    found = true;
                    break;
                }
            }
            // 列表中的区域：模式为 1 时设为透明，否则保持原色
            if (found) {
                if (config.lastColor == 1) {
                    paint.setColor(Color.TRANSPARENT);
                }
            } else if ("0_0_0".equals(propertyName)) {
                paint.setColor(Color.BLACK);
                paint.setStyle(Paint.Style.FILL);
            } else {
                paint.setColor(Color.WHITE);
            }
        }
        return propertyValue;
    }

    @Override
    public <T> void c(@Nullable String propertyName,
                      @NonNull T propertyValue,
                      @NonNull Canvas canvas,
                      @Nullable Paint paint) {
        // do nothing
    }

    @Override
    public void b(@NonNull Canvas canvas, @Nullable RectF drawRect) {
        // do nothing
    }

    @Override
    public void d(@NonNull Canvas canvas, @Nullable RectF drawRect) {
        // do nothing
    }

}
