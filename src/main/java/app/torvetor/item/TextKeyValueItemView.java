/*
 * A non-clickable row showing a key and a value. Setters only store values; nothing reaches the
 * screen until bindView looks up the two text views and applies the text plus any styling that was
 * set.
 */
package app.torvetor.item;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.welvelix.common.ui.torvetor.R;

public class TextKeyValueItemView extends ThinkItem {
    /**
     * Returning false makes ThinkItem.bindView skip the click listener and the ripple background.
     */
    @Override
    public boolean isSelectable() {
        return false;
    }

    public String key;
    public String value;
    /**
     * Zero means unset for these three fields, so a color of 0 or a size of 0 is never applied and
     * the layout's own style stays.
     */
    public int keyTextColor = 0;
    public int valueTextColor = 0;
    public float valueTextSize = 0;
    public boolean valueTextBold = false;

    public TextKeyValueItemView(Context context, int id, String key, String value) {
        super(context, id);
        this.key = key;
        this.value = value;
    }

    @Override
    public void bindView() {
        super.bindView();
        TextView keyTextView = (TextView) findViewById(R.id.th_tv_list_item_text_key);
        keyTextView.setText(key);
        if (keyTextColor != 0) {
            keyTextView.setTextColor(keyTextColor);
        }

        TextView valueTextView = (TextView) findViewById(R.id.th_tv_list_item_text_value);
        valueTextView.setText(value);
        if (valueTextColor != 0) {
            valueTextView.setTextColor(valueTextColor);
        }

        // Size is applied in dip units, e.g. 14 gives 14dp regardless of the user's font scale.
        if (valueTextSize != 0) {
            valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, valueTextSize);
        }

        // Keeps the current typeface family and only adds bold.
        if (valueTextBold) {
            valueTextView.setTypeface(valueTextView.getTypeface(), android.graphics.Typeface.BOLD);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.th_torvetor_item_view_text_key_value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setKeyTextColor(int keyTextColor) {
        this.keyTextColor = keyTextColor;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setValueTextColor(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }

    public void setValueTextSizeInDip(float textSizeInDip) {
        this.valueTextSize = textSizeInDip;
    }

    public void setValueTextBold(boolean valueTextBold) {
        this.valueTextBold = valueTextBold;
    }
}
