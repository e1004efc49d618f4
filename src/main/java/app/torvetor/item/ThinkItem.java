/*
 * Clickable row base that adds an icon, a comment line, a red dot and a text remark to
 * DiagnosticItem. The constructor sets the view id, which onClick later reports together with the
 * position to an ItemClickListener. bindView wires the click only for selectable rows.
 */
package app.torvetor.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.welvelix.common.ui.torvetor.R;

public abstract class ThinkItem extends DiagnosticItem implements View.OnClickListener {

    public ImageView iconView;
    public TextView commentView;

    public View redDotView; // 小红点
    public AppCompatTextView remarkView; // 能够显示文字信息

    /**
     * The id must be set here so that getId in onClick identifies which row was tapped.
     */
    public ThinkItem(Context context, int id) {
        super(context);
        setId(id);
        iconView = (ImageView) findViewById(R.id.iv_list_item_icon);
        commentView = (TextView) findViewById(R.id.th_tv_list_item_comment);
        redDotView = findViewById(R.id.v_red_dot);
        remarkView = (AppCompatTextView) findViewById(R.id.tv_remark);
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position, int id);
    }

    public ItemClickListener listener = null;

    /**
     * Subclasses call super.bindView first; rows whose isSelectable returns false get neither the
     * listener nor the ripple.
     */
    @Override
    public void bindView() {
        if (isSelectable()) {
            setOnClickListener(this);
            setBackgroundResource(R.drawable.th_bg_ripple_select);
        }
    }

    @Override
    public void onClick(View view) {
        // Only clicks on the row itself are forwarded; a subclass that registers this listener on
        // a child view must override onClick.
        if (view == this) {
            if (listener != null) {
                listener.onItemClick(view, getPosition(), getId());
            }

        }
    }

    public void setThinkItemClickListener(ItemClickListener clickListener) {
        listener = clickListener;
    }

    public void setComment(CharSequence comment) {
        commentView.setText(comment);
        commentView.setVisibility(VISIBLE);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
        iconView.setVisibility(VISIBLE);
    }

    public void setIconColorFilter(int color) {
        iconView.setColorFilter(color);
    }

    public void setIcon(Drawable drawable) {
        iconView.setImageDrawable(drawable);
        iconView.setVisibility(VISIBLE);
    }

    public boolean isSelectable() {
        return true;
    }
}
