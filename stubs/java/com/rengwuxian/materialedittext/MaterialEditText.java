// Stand-in for MaterialEditText (com.rengwuxian.materialedittext). The served AAR is built on the
// old support library (android.support.v7.widget.AppCompatEditText), which is not served; this is
// a plain AppCompat text field that takes the few setters the About and developer dialogs call.
package com.rengwuxian.materialedittext;

import android.content.Context;

import androidx.appcompat.widget.AppCompatEditText;

public class MaterialEditText extends AppCompatEditText {
    public static final int FLOATING_LABEL_HIGHLIGHT = 2;

    private int floatingLabel;
    private CharSequence floatingLabelText;

    public MaterialEditText(Context context) {
        super(context);
    }

    public void setMetTextColor(int color) {
        setTextColor(color);
    }

    /**
     * Only stores the mode, while the library draws a floating label above the text for it.
     */
    public void setFloatingLabel(int mode) {
        floatingLabel = mode;
    }

    /** A null text makes the label fall back to the hint, as in the library. */
    public void setFloatingLabelText(CharSequence text) {
        floatingLabelText = text == null ? getHint() : text;
    }
}
