/*
 * List row that shows a label and a sample icon for the fill style stored in preferences. Clicking
 * it opens the style picker for a result, but only after a SelectionClickListener has been set.
 */
package aldazo.style.select;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.aldazo.main.ui.activity.StyleSelectActivity;

import daily.color.paint.R;

import app.challenge.StyleResources;
import app.main.PrefsStore;
import app.main.glide.DateUtils2;
import app.torvetor.item.ThinkItem;

public class StyleSelectItemView extends ThinkItem {


    public String text;

    public TextView textView;
    public ImageView imageView;
    public Context context;

    public StyleSelectItemView(Context context, int position, String text) {
        super(context, position);
        this.context = context;
        this.text = text;
        textView = findViewById(R.id.tv_list_item_text);
        imageView = findViewById(R.id.iv_selected_image);
    }

    @Override
    public void bindView() {
        super.bindView();

        textView.setText(text);

        // The stored style id indexes VECTOR_SAMPLE_ICONS directly, so it must lie within that
        // array.
        int id = PrefsStore.getCurrentFillStyle(context);

        DateUtils2.with(context)
                .load(StyleResources.VECTOR_SAMPLE_ICONS[id])
                .into(imageView);
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public int getLayout() {
        return R.layout.list_item_view_text_selection;
    }

    public interface SelectionClickListener {
    }
    public SelectionClickListener selectionListener;

    @Override
    public void onClick(View v) {
        // Without a listener, the click does nothing.
        if (selectionListener != null) {

            // the style picker is opened from the screen hosting this item
            Activity activity = (Activity) context;

            Intent intent = new Intent(activity, StyleSelectActivity.class);

            // The result returns to that activity with request code 201.
            activity.startActivityForResult(intent, 201);

        }
    }

    public void setSelectionClickListener(SelectionClickListener selectionClickListener) {
        this.selectionListener = selectionClickListener;
    }
}
