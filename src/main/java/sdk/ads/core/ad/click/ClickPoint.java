/*
 * A mutable holder with no logic. Each field stays null until the click handling sets it, and
 * toString prints "null" for any unset field, which shows a partly filled click in logs.
 */
package sdk.ads.core.ad.click;

import androidx.annotation.NonNull;

/**
 * Touch data of one click: integer pixels relative to the touched view, and the click time in ms,
 * all kept as strings for the click url macros.
 */
public class ClickPoint {
    public String downX;
    public String downY;
    public String upX;
    public String upY;
    public String viewWidth;
    public String viewHeight;
    public String clickTime;

    @NonNull
    @Override
    public String toString() {
        return "ClickPoint{downX=" + downX + ", downY=" + downY + ", upX=" + upX + ", upY=" + upY
                + ", viewWidth=" + viewWidth + ", viewHeight=" + viewHeight + ", clickTime=" + clickTime + "}";
    }
}
