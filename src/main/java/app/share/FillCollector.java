/*
 * Walks the shapes a parsed SVG document reports and groups each filled path by paint color into
 * numbered ColorFillIndex entries, in a list shared with SvgLoadTask. Hook a receives every shape,
 * b copies the canvas size into the task's svgWidth and svgHeight, and d unhooks the collector
 * from the document by clearing its b field.
 */
package app.share;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rennonix.aldazo.main.model.Area;
import com.rennonix.aldazo.main.model.ColorFillIndex;

import e.f.a.a_2;
import e.f.a.d_2;

import java.util.ArrayList;
import java.util.List;

public class FillCollector implements a_2 {
    public final SvgLoadTask loadTask;
    public final d_2 document;
    /**
     * This is the list SvgLoadTask.doInBackground later passes to loadFillData; it holds one entry
     * per distinct fill color, in first-seen order.
     */
    public final List fillIndexes;
    /**
     * Next color number to hand out; it starts at 1 and rises by one per new color.
     */
    public int nextIndex;

    public FillCollector(SvgLoadTask loadTask, d_2 document, List list) {
        this.loadTask = loadTask;
        this.document = document;
        this.fillIndexes = list;
        this.nextIndex = 1;
    }

    // Collects every filled path into the ColorFillIndex of its color.
    @Override
    public <T> T a(@Nullable String elementId, @NonNull T shape, @Nullable RectF bbox, @NonNull Canvas canvas, @Nullable RectF canvasBounds, @Nullable Paint paint) {
        Area area;
        // Anything that is not a Path, or has no bounds or paint, passes through untouched.
        if ((shape instanceof Path) && bbox != null && paint != null) {
            if (elementId == null) {
                paint.setStyle(Paint.Style.FILL);
            } else if ("0_0_0".equals(elementId)) {
                // the "0_0_0" element is always filled black
                paint.setColor(-16777216);
                paint.setStyle(Paint.Style.FILL);
            } else {
                // Copies are taken before the paint's color is cleared below, so each stored Area
                // keeps the original color, bounds and outline.
                RectF bbox1 = new RectF(bbox);
                Paint paintNew = new Paint(paint);
                Path path = new Path((Path) shape);
                if (paint.getStyle() == Paint.Style.FILL) {
                    if (this.fillIndexes.isEmpty()) {
                        area = new Area(String.valueOf(this.nextIndex), elementId, paint.getColor(), bbox1, path, paintNew);
                        List fillNew = new ArrayList();
                        fillNew.add(area);
                        ColorFillIndex index = new ColorFillIndex(this.nextIndex, paint.getColor(), fillNew);
                        this.nextIndex++;
                        this.fillIndexes.add(index);
                    } else {
                        boolean added = false;
                        // Example: fills red, blue, red on an empty list give index 1 for red with
                        // an area id "1", then index 2 for blue, then a second red area, also with
                        // id "1", added to index 1; nextIndex ends at 3.
                        for (ColorFillIndex index2 : (List<ColorFillIndex>) this.fillIndexes) {
                            if (index2.getColor() == paint.getColor()) {
                                index2.getAreaList().add(new Area(String.valueOf(index2.getIndex()), elementId, paint.getColor(), bbox1, path, paintNew));
                                added = true;
                                break;
                            }
                        }
                        if (!added) {
                            area = new Area(String.valueOf(this.nextIndex), elementId, paint.getColor(), bbox1, path, paintNew);
                            List fillNew2 = new ArrayList();
                            fillNew2.add(area);
                            ColorFillIndex index1 = new ColorFillIndex(this.nextIndex, paint.getColor(), fillNew2);
                            this.nextIndex++;
                            this.fillIndexes.add(index1);
                        }
                    }
                    // Color 0 is fully transparent, so collected regions are drawn blank for the
                    // user to fill, while stroked paths keep their color.
                    paint.setColor(0);
                }
            }
        }
        return shape;
    }

    @Override
    public void b(@NonNull Canvas canvas, @Nullable RectF canvasBounds) {
        SvgLoadTask.logger.debug("onSvgStart ===> ");
        if (canvasBounds != null) {
            // These sizes feed the SvgDrawableInfo built in SvgLoadTask.loadFillData; with null
            // bounds the old values stay.
            this.loadTask.svgWidth = canvasBounds.right - canvasBounds.left;
            this.loadTask.svgHeight = canvasBounds.bottom - canvasBounds.top;
        }
    }

    @Override
    public void d(@NonNull Canvas canvas, @Nullable RectF canvasBounds) {
        SvgLoadTask.logger.debug("onSvgEnd ===> ");
        // detach this listener from the document
        this.document.b = null;
    }

    @Override
    public <T> void c(@Nullable String elementId, @NonNull T shape, @NonNull Canvas canvas, @Nullable Paint paint) {
    }
}
