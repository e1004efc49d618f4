/*
 * Lays out one dial-pad key: a title with an optional subtitle just below it, both centred
 * horizontally and sized from the cell's own height. onMeasure sets the text sizes and then lets
 * each child take its natural size. onLayout places the children from those measured sizes, so it
 * depends on onMeasure running first. The integer code is read back by the enclosing pad when the
 * cell is clicked.
 */
package com.welvelix.common.ui.view.dialpad;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.titlebar.extra.Placeholder;

public class DialPadCell extends ViewGroup {
    public Placeholder theme;

    public TextView title;

    public TextView subtitle;

    public int code;

    public DialPadCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Chooses the size along one axis. Under EXACTLY or an unknown mode it returns the spec size,
     * and under UNSPECIFIED it returns the preferred size.
     */
    public final int measureSize(int measureSpec, int preferred) {
        int specSize = MeasureSpec.getSize(measureSpec);
        int result;
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.AT_MOST:
                result = Math.max(specSize, preferred);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                result = preferred;
                break;
            default:
                result = specSize;
        }
        return result;
    }

    public int getCode() {
        return code;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        int yAdjustment = 0;
        if (subtitle != null) {
            // Lifts the title by half the subtitle's height so the pair sits roughly centred
            // together.
            yAdjustment = -(int) (subtitle.getMeasuredHeight() / 2.0);
        }

        int titleLeft, titleTop, titleRight, titleBottom;
        if (title != null) {
            titleLeft = (width - title.getMeasuredWidth()) / 2;
            titleTop = (height - title.getMeasuredHeight()) / 2 + yAdjustment;
            titleRight = titleLeft + title.getMeasuredWidth();
            titleBottom = titleTop + title.getMeasuredHeight();
            title.layout(titleLeft, titleTop, titleRight, titleBottom);
        } else {
            titleBottom = 0;
        }

        int upLeft, upTop, upRight, upBottom;
        if (subtitle != null) {
            upLeft = (width - subtitle.getMeasuredWidth()) / 2;
            // Starts the subtitle 30% of its height above the title's bottom, so the two overlap.
            // In a 100x200 cell with a 40x60 title and a 30x10 subtitle, the title spans rows 65
            // to 125 and the subtitle rows 122 to 132, at x 35. With no title, titleBottom is 0
            // and the subtitle starts just above the top edge.
            upTop = titleBottom - (int) (subtitle.getMeasuredHeight() * 0.30);
            upRight = upLeft + subtitle.getMeasuredWidth();
            upBottom = upTop + subtitle.getMeasuredHeight();
            subtitle.layout(upLeft, upTop, upRight, upBottom);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMargin = getSuggestedMinimumWidth();
        final int heightMargin = getSuggestedMinimumHeight();

        int width = measureSize(widthMeasureSpec, widthMargin);
        int height = measureSize(heightMeasureSpec, heightMargin);

        if (title != null) {
            // Sets the text sizes before measuring because the measured size depends on them. A
            // 200px-tall cell gets a 100px title and a 30px subtitle.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (height * 0.50f));
            // The UNSPECIFIED constant used as a spec means size zero with no limit, so the child
            // reports its natural size.
            title.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        }

        if (subtitle != null) {
            subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (height * 0.15f));
            subtitle.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        }

        setMeasuredDimension(width, height);
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setSubtitle(String text) {
        if (this.subtitle == null) {
            this.subtitle = new TextView(getContext());
            throw null;
        }
        subtitle.setText(text);
    }

    public void setTheme(Placeholder theme) {
        this.theme = theme;
        throw null;
    }

    public void setTitle(String text) {
        if (title == null) {
            title = new TextView(getContext());
            throw null;
        }
        title.setText(text);
    }
}
