/*
 * Backs an AdapterView with FeedbackOption rows: each row shows the option's name and shows a go
 * icon only when the option has nested options. Rows are recycled through a ViewHolder stored in
 * each view's tag.
 */
package app.sdk.ads.module.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtador.ads.R;

import java.util.List;

public final class FeedbackAdapter extends BaseAdapter {
    public Context context;
    public List<FeedbackOption> options;

    public FeedbackAdapter(Context context, List<FeedbackOption> list) {
        this.context = context;
        this.options = list;
    }

    @Override
    public final int getCount() {
        List<FeedbackOption> list = this.options;
        // A null list counts as empty, so no rows are requested.
        return list != null ? list.size() : 0;
    }

    @Override
    public final Object getItem(int i) {
        List<FeedbackOption> list = this.options;
        if (list != null) {
            return list.get(i);
        }
        return null;
    }

    @Override
    public final long getItemId(int i) {
        // Every row reports id 0, so ids do not distinguish rows.
        return 0;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            // Inflated with a null parent, so the layout params of the layout's root are not
            // applied.
            view = LayoutInflater.from(this.context).inflate(R.layout.layout_nath_ads_feedback_item, (ViewGroup) null);
            ViewHolder createdHolder = new ViewHolder();
            createdHolder.descView = (TextView) view.findViewById(R.id.feedback_item_desc);
            createdHolder.goView = (ImageView) view.findViewById(R.id.feedback_item_go);
            view.setTag(createdHolder);
            viewHolder = createdHolder;
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        List<FeedbackOption> list = this.options;
        // Leaf options have a null options list (see FeedbackOption.parseOptions), so their go
        // icon is hidden (8 is View.GONE); otherwise it is shown (0 is View.VISIBLE).
        if ((list != null ? (FeedbackOption) list.get(i) : null).options == null) {
            viewHolder.goView.setVisibility(8);
        } else {
            viewHolder.goView.setVisibility(0);
        }
        viewHolder.descView.setText((list != null ? (FeedbackOption) list.get(i) : null).name);
        return view;
    }

    public final class ViewHolder {
        public TextView descView;
        public ImageView goView;
    }}
