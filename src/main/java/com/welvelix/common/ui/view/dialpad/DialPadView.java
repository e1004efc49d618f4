/*
 * Arranges the DialPadCell children held in cells into a grid of 3 columns and 4 rows, keeping the
 * pad at a 1.1:1 width-to-height ratio. A click on a cell becomes a listener call carrying that
 * cell's code, optionally preceded by a haptic pulse. onMeasure fixes the pad and cell sizes and
 * measures every cell exactly to the cell size. onSizeChanged recomputes the cell size from the
 * final size, and onLayout places the cells row by row using it.
 */
package com.welvelix.common.ui.view.dialpad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *
 ➊  ➋  ➌
 ➍  ➎  ➏
 ➐  ➑  ➒
 ➓  ⓫  ⓬

 */
public class DialPadView extends ViewGroup implements View.OnClickListener, View.OnTouchListener {
    public interface OnDialPadListener {
        void onCodeSelected(int code);
    }

    public int cellWidth;
    public int cellHeight;

    /**
     * onLayout skips an empty list and otherwise reads indexes 0 to 11, so a non-empty list must
     * hold at least twelve cells, starting with the top-left one.
     */
    public List<DialPadCell> cells = new ArrayList<DialPadCell>(12);

    public OnDialPadListener listener;

    public boolean tactileFeedbackEnabled = false;

    public DialPadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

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

    @Override
    public void onClick(View view) {
        if(tactileFeedbackEnabled) {
            try {
                // The flags make the pulse play even when haptics are turned off for this view or
                // system-wide. Any exception is swallowed so that the listener below is still
                // called.
                performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            } catch(Exception ignored) { }
        }
        if (listener != null) {
            // Expects the clicked view to be a DialPadCell and reports whatever code was stored
            // with setCode.
            listener.onCodeSelected(((DialPadCell) view).getCode());
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (cells.isEmpty()) {
            return;
        }

        for (int y = 0; y < 4; y++) {
            for (int x = 0; x < 3; x++) {
                // Uses a row-major index: row 1, column 2 is cell 5, placed at (2*cellWidth,
                // cellHeight).
                int i = y * 3 + x;
                cells.get(i).layout(x * cellWidth, y * cellHeight, (x + 1) * cellWidth, (y + 1) * cellHeight);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMargin = getSuggestedMinimumWidth();
        final int heightMargin = getSuggestedMinimumHeight();

        int width = measureSize(widthMeasureSpec, widthMargin);
        int height = measureSize(heightMeasureSpec, heightMargin);

        // Caps the width at 1.1 times the height, then derives the height from the width. A
        // 300x400 spec gives a 300x272 pad and, with no padding, 100x68 cells.
        width = (int) Math.min(width, height * 1.1);
        height = (int) (width / 1.1);

        cellWidth = (width - getPaddingLeft() - getPaddingRight()) / 3;
        cellHeight = (height - getPaddingTop() - getPaddingBottom()) / 4;

        for (Iterator<DialPadCell> iterator = cells.iterator(); iterator.hasNext(); ) {
            DialPadCell cell = iterator.next();
            cell.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Uses the size actually assigned, which can differ from the measured one, so that
        // onLayout follows it.
        cellWidth = (w - getPaddingLeft() - getPaddingRight()) / 3;
        cellHeight = (h - getPaddingTop() - getPaddingBottom()) / 4;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            for (Iterator<DialPadCell> iterator = cells.iterator(); iterator.hasNext(); ) {
                DialPadCell cell = iterator.next();
                // A cell with code -1 is never made clickable here, so it stays inert.
                if (cell.getCode() != -1) {
                    cell.setClickable(true);
                    cell.setOnTouchListener(this);
                }
            }
        } else {
            for (Iterator<DialPadCell> iterator = cells.iterator(); iterator.hasNext(); ) {
                DialPadCell cell = iterator.next();
                cell.setClickable(false);
                cell.setOnTouchListener(null);
            }
        }
    }

    public void setOnDialPadListener(OnDialPadListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        this.tactileFeedbackEnabled = enabled;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
