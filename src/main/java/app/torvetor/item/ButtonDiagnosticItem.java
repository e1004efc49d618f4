/*
 * A list row with a title, an optional value text, a large icon and a remark image, built on
 * ThinkItem. Its views are looked up once in the constructor, which works because the superclass
 * constructor has already inflated the layout returned by getLayout. bindView then writes the
 * stored title.
 */
package app.torvetor.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import com.welvelix.common.ui.torvetor.R;

public class ButtonDiagnosticItem extends ThinkItem{

    public String title;
    public TextView titleView;
    public TextView valueView;
    public ImageView bigIconView; // 大图标
    /**
     * Separate from ThinkItem's remarkView field, which it hides; this one is an image looked up
     * by its own id.
     */
    public ImageView remarkView;

    public ButtonDiagnosticItem(Context context, int id, String title) {
        super(context, id);
        this.remarkView = (ImageView) findViewById(R.id.iv_remark);
        this.bigIconView = (ImageView) findViewById(R.id.iv_list_item_big_icon);
        this.title = title;
        this.titleView = (TextView) findViewById(R.id.th_tv_list_item_text);
        this.valueView = (TextView) findViewById(R.id.th_tv_list_item_value);
    }

    @Override
    public int getLayout() {
        return R.layout.th_torvetor_item_view_text_operation;
    }

    @Override
    public void bindView() {
        super.bindView();
        this.titleView.setText(this.title);
    }

    /**
     * Updates both the field and the view, so a later bindView shows the same title.
     */
    public void setTitleText(String title) {
        this.title = title;
        this.titleView.setText(title);
    }

    /**
     * Each setter here that sets content also makes its view VISIBLE; none of them hides a view
     * again.
     */
    public void setValue(CharSequence value) {
        this.valueView.setText(value);
        this.valueView.setVisibility(VISIBLE);
    }

    public void setValueTextColor(int color) {
        this.valueView.setTextColor(color);
    }

    public void setBigIcon(@DrawableRes int resId) {
        bigIconView.setImageResource(resId);
        bigIconView.setVisibility(VISIBLE);
    }
    public void setBigIcon(Drawable drawable) {
        bigIconView.setImageDrawable(drawable);
        bigIconView.setVisibility(VISIBLE);
    }
    public void setBigIconFilter(@ColorInt int color) {
        bigIconView.setColorFilter(color);
    }

    public void setRemarkImageView(@DrawableRes int resId) {
        remarkView.setImageResource(resId);
        remarkView.setVisibility(VISIBLE);
    }

}
