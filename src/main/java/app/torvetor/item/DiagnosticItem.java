/*
 * Base for vertical list rows: the constructor inflates the subclass's layout into the row itself,
 * and subclasses fill their views in bindView. Because getLayout runs inside this constructor,
 * before any subclass field initializers, overrides must not depend on instance fields.
 */
package app.torvetor.item;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.welvelix.common.ui.torvetor.R;

public abstract class DiagnosticItem extends LinearLayout {

    public DiagnosticItem(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(getLayout(), this);
    }

    public abstract int getLayout();

    /**
     * Row index supplied by the caller through setPosition; ThinkItem passes it to its click
     * callbacks.
     */
    public int position;

    public int getPosition() {
        return this.position;
    }

    public View dividerView;

    /**
     * The divider is created only on the first visible request and appended after the inflated
     * content, so it sits at the bottom. Later calls just toggle it, and GONE frees its space.
     */
    public void setDividerVisible(boolean visible) {
        if (visible) {
            if (dividerView == null) {
                dividerView = new View(getContext());
                Resources resources = getResources();
                dividerView.setBackgroundColor(
                        ContextCompat.getColor(getContext(), R.color.th_list_divider));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        resources.getDimensionPixelSize(R.dimen.th_list_item_divider_height));
                lp.setMargins(resources.getDimensionPixelSize(R.dimen.th_list_item_margin_horizontal), 0,
                        resources.getDimensionPixelSize(R.dimen.th_list_item_margin_horizontal), 0);
                dividerView.setLayoutParams(lp);
                addView(dividerView);
            }
            dividerView.setVisibility(View.VISIBLE);
        } else {
            if (dividerView != null) {
                dividerView.setVisibility(View.GONE);
            }
        }
        this.requestLayout();
        this.invalidate();
    }


    public void setPosition(int position) {
        this.position = position;
    }

    public abstract void bindView();
}
