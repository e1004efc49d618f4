/*
 * Turns SVG text into a recorded Picture: h takes the text from the subclass's read, record walks
 * it with an XML pull parser, and h passes the result to the callback. If any exception is thrown,
 * including when no svg element appears, h passes an f_2 with a null picture and zero size
 * instead. A style stack gets one copied and updated entry for each start tag and loses one for
 * each end tag, which is how g attributes reach the elements inside it. Shapes before the first
 * svg element are skipped, and each later shape becomes a Path shifted by the viewBox origin. draw
 * paints it through drawWith and the listener, fill first and then stroke, while readPath, arcTo
 * and PathReader turn path data into lines and cubic or quadratic curves.
 */
package e.f.a;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.RectF;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Stand-in for the SVG library the app calls (no registry serves it): a plain reader of the SVG
 * the app's pictures use. It reads svg (size from viewBox, else width/height), g, path (M L H V C
 * S Q T A Z, absolute and relative), rect, circle, ellipse, line, polyline and polygon, with fill,
 * stroke, stroke-width, fill-rule, opacity, fill-opacity and stroke-opacity given as attributes or
 * in style, inherited through g; transforms, gradients, text and images are not read. h records
 * the document into a Picture, calling the element listener b around each fill and stroke, and
 * hands the result to the callback on the calling thread.
 */
public abstract class d_2 {
    /**
     * Log level; nothing is logged.
     */
    public static int d;
    /**
     * Element listener used while the picture is recorded; may be null.
     */
    public a_2 b;

    abstract String read();

    public void h(b_2 callback) {
        f_2 picture;
        try {
            picture = record(read());
        } catch (Exception e) {
            picture = new f_2(null, 0, 0);
        }
        callback.a(picture);
    }

    public interface b_2 {
        void a(f_2 picture);
    }

    // ---- reading ----

    static final class Style {
        Integer fill = Color.BLACK;
        Integer stroke;
        float strokeWidth = 1f;
        float opacity = 1f;
        float fillOpacity = 1f;
        float strokeOpacity = 1f;
        boolean evenOdd;

        Style copy() {
            Style s = new Style();
            s.fill = fill;
            s.stroke = stroke;
            s.strokeWidth = strokeWidth;
            s.opacity = opacity;
            s.fillOpacity = fillOpacity;
            s.strokeOpacity = strokeOpacity;
            s.evenOdd = evenOdd;
            return s;
        }
    }

    private f_2 record(String text) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(text));
        Deque<Style> styles = new ArrayDeque<>();
        styles.push(new Style());
        Picture picture = new Picture();
        Canvas canvas = null;
        RectF canvasBounds = null;
        a_2 listener = b;
        float offsetX = 0f;
        float offsetY = 0f;
        int width = 0;
        int height = 0;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.END_TAG) {
                styles.pop();
                continue;
            }
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            Style style = styles.peek().copy();
            readStyle(parser, style);
            styles.push(style);
            if ("svg".equals(name) && canvas == null) {
                float[] viewBox = numbers(attr(parser, "viewBox"));
                if (viewBox.length == 4) {
                    offsetX = viewBox[0];
                    offsetY = viewBox[1];
                    width = Math.round(viewBox[2]);
                    height = Math.round(viewBox[3]);
                } else {
                    width = Math.round(number(attr(parser, "width"), 0f));
                    height = Math.round(number(attr(parser, "height"), 0f));
                }
                canvas = picture.beginRecording(width, height);
                canvasBounds = new RectF(0, 0, width, height);
                if (listener != null) {
                    listener.b(canvas, canvasBounds);
                }
                continue;
            }
            if (canvas == null) {
                continue;
            }
            Path path = shape(parser, name);
            if (path == null) {
                continue;
            }
            path.offset(-offsetX, -offsetY);
            path.setFillType(style.evenOdd ? Path.FillType.EVEN_ODD : Path.FillType.WINDING);
            draw(listener, attr(parser, "id"), path, style, canvas, canvasBounds);
        }
        if (canvas == null) {
            throw new IllegalArgumentException("no svg element");
        }
        if (listener != null) {
            listener.d(canvas, canvasBounds);
        }
        picture.endRecording();
        return new f_2(picture, width, height);
    }

    private static void draw(a_2 listener, String id, Path path, Style style, Canvas canvas, RectF canvasBounds) {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        if (style.fill != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(withAlpha(style.fill, style.opacity * style.fillOpacity));
            drawWith(listener, id, path, bounds, paint, canvas, canvasBounds);
        }
        if (style.stroke != null && style.strokeWidth > 0f) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(style.strokeWidth);
            paint.setColor(withAlpha(style.stroke, style.opacity * style.strokeOpacity));
            drawWith(listener, id, path, bounds, paint, canvas, canvasBounds);
        }
    }

    private static void drawWith(a_2 listener, String id, Path path, RectF bounds, Paint paint, Canvas canvas,
                                 RectF canvasBounds) {
        Path shape = listener == null ? path : listener.a(id, path, bounds, canvas, canvasBounds, paint);
        if (shape == null) {
            return;
        }
        canvas.drawPath(shape, paint);
        if (listener != null) {
            listener.c(id, shape, canvas, paint);
        }
    }

    private static int withAlpha(int color, float alpha) {
        return Color.argb(Math.round(Color.alpha(color) * alpha), Color.red(color), Color.green(color), Color.blue(color));
    }

    private static String attr(XmlPullParser parser, String name) {
        return parser.getAttributeValue(null, name);
    }

    private static void readStyle(XmlPullParser parser, Style style) {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            readProperty(style, parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        String inline = attr(parser, "style");
        if (inline != null) {
            for (String declaration : inline.split(";")) {
                int colon = declaration.indexOf(':');
                if (colon > 0) {
                    readProperty(style, declaration.substring(0, colon).trim(), declaration.substring(colon + 1).trim());
                }
            }
        }
    }

    private static void readProperty(Style style, String name, String value) {
        switch (name) {
            case "fill":
                style.fill = color(value, style.fill);
                break;
            case "stroke":
                style.stroke = color(value, style.stroke);
                break;
            case "stroke-width":
                style.strokeWidth = number(value, style.strokeWidth);
                break;
            case "opacity":
                style.opacity *= number(value, 1f);
                break;
            case "fill-opacity":
                style.fillOpacity = number(value, 1f);
                break;
            case "stroke-opacity":
                style.strokeOpacity = number(value, 1f);
                break;
            case "fill-rule":
                style.evenOdd = "evenodd".equals(value.trim());
                break;
            default:
                break;
        }
    }

    /**
     * "none" gives null; #rgb, #rrggbb, rgb(r,g,b) and colour names give the colour; anything else
     * keeps the inherited value.
     */
    private static Integer color(String value, Integer inherited) {
        String v = value.trim();
        if ("none".equals(v) || "transparent".equals(v)) {
            return null;
        }
        try {
            if (v.startsWith("#") && v.length() == 4) {
                char r = v.charAt(1), g = v.charAt(2), bl = v.charAt(3);
                return Color.parseColor("#" + r + r + g + g + bl + bl);
            }
            if (v.startsWith("rgb(") && v.endsWith(")")) {
                float[] c = numbers(v.substring(4, v.length() - 1));
                return Color.rgb(Math.round(c[0]), Math.round(c[1]), Math.round(c[2]));
            }
            return Color.parseColor(v);
        } catch (RuntimeException e) {
            return inherited;
        }
    }

    private static float number(String value, float fallback) {
        if (value == null) {
            return fallback;
        }
        float[] n = numbers(value.replace("px", ""));
        return n.length > 0 ? n[0] : fallback;
    }

    private static float[] numbers(String value) {
        if (value == null) {
            return new float[0];
        }
        PathReader reader = new PathReader(value);
        float[] buffer = new float[value.length()];
        int count = 0;
        while (reader.hasNumber()) {
            buffer[count++] = reader.number();
        }
        float[] result = new float[count];
        System.arraycopy(buffer, 0, result, 0, count);
        return result;
    }

    private static float f(XmlPullParser parser, String name) {
        return number(attr(parser, name), 0f);
    }

    private static Path shape(XmlPullParser parser, String name) {
        Path path = new Path();
        switch (name) {
            case "path":
                String d = attr(parser, "d");
                if (d == null) {
                    return null;
                }
                readPath(d, path);
                return path;
            case "rect":
                float rx = f(parser, "rx");
                float ry = attr(parser, "ry") == null ? rx : f(parser, "ry");
                RectF rect = new RectF(f(parser, "x"), f(parser, "y"), f(parser, "x") + f(parser, "width"),
                        f(parser, "y") + f(parser, "height"));
                if (rx > 0f || ry > 0f) {
                    path.addRoundRect(rect, rx, ry == 0f ? rx : ry, Path.Direction.CW);
                } else {
                    path.addRect(rect, Path.Direction.CW);
                }
                return path;
            case "circle":
                path.addCircle(f(parser, "cx"), f(parser, "cy"), f(parser, "r"), Path.Direction.CW);
                return path;
            case "ellipse":
                float cx = f(parser, "cx");
                float cy = f(parser, "cy");
                path.addOval(new RectF(cx - f(parser, "rx"), cy - f(parser, "ry"), cx + f(parser, "rx"),
                        cy + f(parser, "ry")), Path.Direction.CW);
                return path;
            case "line":
                path.moveTo(f(parser, "x1"), f(parser, "y1"));
                path.lineTo(f(parser, "x2"), f(parser, "y2"));
                return path;
            case "polyline":
            case "polygon":
                float[] points = numbers(attr(parser, "points"));
                if (points.length < 2) {
                    return null;
                }
                path.moveTo(points[0], points[1]);
                for (int i = 2; i + 1 < points.length; i += 2) {
                    path.lineTo(points[i], points[i + 1]);
                }
                if ("polygon".equals(name)) {
                    path.close();
                }
                return path;
            default:
                return null;
        }
    }

    // ---- path data ----

    static void readPath(String d, Path path) {
        PathReader r = new PathReader(d);
        float x = 0f, y = 0f, startX = 0f, startY = 0f;
        // the second control point of the last curve, for the smooth forms S and T
        float lastCx = 0f, lastCy = 0f;
        char previous = ' ';
        char command = ' ';
        while (true) {
            if (r.hasCommand()) {
                command = r.command();
            } else if (!r.hasNumber()) {
                break;
            } else if ("Zz ".indexOf(command) >= 0) {
                throw new IllegalArgumentException("number without a command");
            } else if (command == 'M') {
                command = 'L';
            } else if (command == 'm') {
                command = 'l';
            }
            boolean relative = Character.isLowerCase(command);
            float ox = relative ? x : 0f;
            float oy = relative ? y : 0f;
            switch (Character.toUpperCase(command)) {
                case 'M':
                    x = ox + r.number();
                    y = oy + r.number();
                    path.moveTo(x, y);
                    startX = x;
                    startY = y;
                    break;
                case 'L':
                    x = ox + r.number();
                    y = oy + r.number();
                    path.lineTo(x, y);
                    break;
                case 'H':
                    x = ox + r.number();
                    path.lineTo(x, y);
                    break;
                case 'V':
                    y = oy + r.number();
                    path.lineTo(x, y);
                    break;
                case 'C': {
                    float x1 = ox + r.number(), y1 = oy + r.number();
                    lastCx = ox + r.number();
                    lastCy = oy + r.number();
                    x = ox + r.number();
                    y = oy + r.number();
                    path.cubicTo(x1, y1, lastCx, lastCy, x, y);
                    break;
                }
                case 'S': {
                    boolean smooth = "CcSs".indexOf(previous) >= 0;
                    float x1 = smooth ? 2 * x - lastCx : x, y1 = smooth ? 2 * y - lastCy : y;
                    lastCx = ox + r.number();
                    lastCy = oy + r.number();
                    x = ox + r.number();
                    y = oy + r.number();
                    path.cubicTo(x1, y1, lastCx, lastCy, x, y);
                    break;
                }
                case 'Q':
                    lastCx = ox + r.number();
                    lastCy = oy + r.number();
                    x = ox + r.number();
                    y = oy + r.number();
                    path.quadTo(lastCx, lastCy, x, y);
                    break;
                case 'T': {
                    boolean smooth = "QqTt".indexOf(previous) >= 0;
                    lastCx = smooth ? 2 * x - lastCx : x;
                    lastCy = smooth ? 2 * y - lastCy : y;
                    x = ox + r.number();
                    y = oy + r.number();
                    path.quadTo(lastCx, lastCy, x, y);
                    break;
                }
                case 'A': {
                    float arcRx = r.number(), arcRy = r.number(), rotation = r.number();
                    boolean largeArc = r.flag();
                    boolean sweep = r.flag();
                    float endX = ox + r.number(), endY = oy + r.number();
                    arcTo(path, x, y, arcRx, arcRy, rotation, largeArc, sweep, endX, endY);
                    x = endX;
                    y = endY;
                    break;
                }
                case 'Z':
                    path.close();
                    x = startX;
                    y = startY;
                    break;
                default:
                    throw new IllegalArgumentException("path command " + command);
            }
            previous = command;
        }
    }

    /**
     * An SVG elliptical arc as cubic curves of at most a quarter turn each (the endpoint-to-centre
     * conversion of the SVG specification).
     */
    static void arcTo(Path path, float x0, float y0, float rx, float ry, float rotation, boolean largeArc,
                      boolean sweep, float x, float y) {
        if (x0 == x && y0 == y) {
            return;
        }
        if (rx == 0f || ry == 0f) {
            path.lineTo(x, y);
            return;
        }
        double a = Math.abs(rx), b2 = Math.abs(ry);
        double phi = Math.toRadians(rotation);
        double cos = Math.cos(phi), sin = Math.sin(phi);
        double dx = (x0 - x) / 2.0, dy = (y0 - y) / 2.0;
        double x1 = cos * dx + sin * dy, y1 = -sin * dx + cos * dy;
        double lambda = (x1 * x1) / (a * a) + (y1 * y1) / (b2 * b2);
        if (lambda > 1) {
            a *= Math.sqrt(lambda);
            b2 *= Math.sqrt(lambda);
        }
        double num = a * a * b2 * b2 - a * a * y1 * y1 - b2 * b2 * x1 * x1;
        double den = a * a * y1 * y1 + b2 * b2 * x1 * x1;
        double coef = (largeArc == sweep ? -1 : 1) * Math.sqrt(Math.max(0, num / den));
        double cxp = coef * a * y1 / b2, cyp = -coef * b2 * x1 / a;
        double cx = cos * cxp - sin * cyp + (x0 + x) / 2.0;
        double cy = sin * cxp + cos * cyp + (y0 + y) / 2.0;
        double ux = (x1 - cxp) / a, uy = (y1 - cyp) / b2;
        double vx = (-x1 - cxp) / a, vy = (-y1 - cyp) / b2;
        double start = Math.atan2(uy, ux);
        double sweepAngle = Math.atan2(ux * vy - uy * vx, ux * vx + uy * vy);
        if (!sweep && sweepAngle > 0) {
            sweepAngle -= 2 * Math.PI;
        } else if (sweep && sweepAngle < 0) {
            sweepAngle += 2 * Math.PI;
        }
        int segments = (int) Math.ceil(Math.abs(sweepAngle) / (Math.PI / 2) - 1e-9);
        double step = sweepAngle / segments;
        double t = 4.0 / 3.0 * Math.tan(step / 4);
        double angle = start;
        for (int i = 0; i < segments; i++) {
            double c0 = Math.cos(angle), s0 = Math.sin(angle);
            double c1 = Math.cos(angle + step), s1 = Math.sin(angle + step);
            double[] p1 = map(c0 - t * s0, s0 + t * c0, a, b2, cos, sin, cx, cy);
            double[] p2 = map(c1 + t * s1, s1 - t * c1, a, b2, cos, sin, cx, cy);
            double[] p3 = i == segments - 1 ? new double[]{x, y} : map(c1, s1, a, b2, cos, sin, cx, cy);
            path.cubicTo((float) p1[0], (float) p1[1], (float) p2[0], (float) p2[1], (float) p3[0], (float) p3[1]);
            angle += step;
        }
    }

    private static double[] map(double ux, double uy, double a, double b, double cos, double sin, double cx, double cy) {
        return new double[]{cx + a * ux * cos - b * uy * sin, cy + a * ux * sin + b * uy * cos};
    }

    /**
     * Reads the commands, numbers and arc flags of SVG path data (also number lists).
     */
    static final class PathReader {
        final String s;
        int i;

        PathReader(String s) {
            this.s = s;
        }

        void skip() {
            while (i < s.length() && (Character.isWhitespace(s.charAt(i)) || s.charAt(i) == ',')) {
                i++;
            }
        }

        boolean hasCommand() {
            skip();
            return i < s.length() && "MmLlHhVvCcSsQqTtAaZz".indexOf(s.charAt(i)) >= 0;
        }

        char command() {
            return s.charAt(i++);
        }

        boolean hasNumber() {
            skip();
            return i < s.length() && "+-.0123456789".indexOf(s.charAt(i)) >= 0;
        }

        boolean flag() {
            skip();
            return s.charAt(i++) == '1';
        }

        float number() {
            skip();
            int start = i;
            if (i < s.length() && (s.charAt(i) == '+' || s.charAt(i) == '-')) {
                i++;
            }
            boolean dot = false;
            while (i < s.length()) {
                char c = s.charAt(i);
                if (Character.isDigit(c)) {
                    i++;
                } else if (c == '.' && !dot) {
                    dot = true;
                    i++;
                } else if ((c == 'e' || c == 'E') && i + 1 < s.length()
                        && (Character.isDigit(s.charAt(i + 1)) || s.charAt(i + 1) == '-' || s.charAt(i + 1) == '+')) {
                    i += 2;
                    while (i < s.length() && Character.isDigit(s.charAt(i))) {
                        i++;
                    }
                    break;
                } else {
                    break;
                }
            }
            return Float.parseFloat(s.substring(start, i));
        }
    }
}
