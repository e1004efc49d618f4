/*
 * Shows tags as selectable chips and tracks which are chosen, up to a limit read from RemoteFlags.
 * A row click is only passed to the OnTagClickListener with the adapter, item and position. The
 * selection changes when updateSelectedItem is called: it flips the TagItem's selected flag, keeps
 * mSelectedItemList in step and rebinds the row. The context used for the limit toast is captured
 * in onCreateViewHolder, so updateSelectedItem returns 0 and changes nothing until RecyclerView
 * has created at least one holder.
 */
package com.rennonix.aldazo.main.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import daily.color.paint.R;

import app.main.RemoteFlags;

import app.tags.TagInfo;

import java.util.ArrayList;
import java.util.List;

public final class PersonalPreferenceTagAdapter
        extends RecyclerView.Adapter<PersonalPreferenceTagAdapter.TagViewHolder> {

    /**
     * Backing list whose TagItem objects are shared with mSelectedItemList, so the selected state
     * lives on each item itself.
     */
    public final List<TagItem> mList;
    public final OnTagClickListener mListener;

    /**
     * Taken from the parent in onCreateViewHolder and null until the first holder is created.
     */
    public Context mContext;
    /**
     * Chosen items in the order they were picked; created lazily on the first valid selection
     * call.
     */
    public List<TagItem> mSelectedItemList;

    public PersonalPreferenceTagAdapter(@NonNull List<TagItem> list, @NonNull OnTagClickListener listener) {
        this.mList = list;
        this.mListener = listener;
    }

    @Override
    public int getItemCount() {
        return this.mList == null ? 0 : this.mList.size();
    }

    @NonNull
    public List<TagItem> getSelectedItemList() {
        // Once it exists, the live list is returned rather than a copy; before any selection a
        // fresh empty list is returned and not stored.
        return this.mSelectedItemList == null ? new ArrayList<>() : this.mSelectedItemList;
    }

    /**
     * Toggles the item at position and returns how many items are selected afterwards. It returns
     * 0 when there is no context or list, and the unchanged count for an out-of-range position or
     * a null entry. For example, with a limit of 3 and three items chosen, selecting a fourth
     * shows a toast and returns 3 with nothing changed, while deselecting one of the three returns
     * 2.
     */
    public int updateSelectedItem(int position) {
        if (this.mContext == null) {
            return 0;
        }

        if (this.mList == null) {
            return 0;
        }

        if (position < 0 || position >= this.mList.size()) {
            return this.mSelectedItemList == null ? 0 : this.mSelectedItemList.size();
        }

        TagItem tagItem = this.mList.get(position);
        if (tagItem == null) {
            return this.mSelectedItemList == null ? 0 : this.mSelectedItemList.size();
        }

        if (this.mSelectedItemList == null) {
            this.mSelectedItemList = new ArrayList<>();
        }

        boolean needSelectTagItem = !tagItem.selected;
        if (needSelectTagItem) {
            // The limit applies only when adding; deselecting is never blocked.
            int submitCount = (int) RemoteFlags.getPersonalPreferenceTagSubmitCount();
            if (this.mSelectedItemList.size() >= submitCount) {
                Context context = this.mContext;
                int txtColor = Color.parseColor("#1F2033");
                String tip = this.mContext.getString(R.string.fill_personal_preference_choose_item_count, submitCount);

                // Builds a custom toast view: a rounded accent background, 42dp horizontal and
                // 17dp vertical padding, and white 14sp text.
                if (context != null && !TextUtils.isEmpty(tip)) {
                    AppCompatTextView tipLayout = new AppCompatTextView(context);
                    tipLayout.setBackgroundResource(R.drawable.shape_color_accent_radius_50);
                    int hPadding = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 42,
                            context.getResources().getDisplayMetrics());
                    int vPadding = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 17,
                            context.getResources().getDisplayMetrics());
                    tipLayout.setPadding(hPadding, vPadding, hPadding, vPadding);
                    tipLayout.setTextColor(Color.WHITE);
                    tipLayout.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    tipLayout.setText(tip);

                    Toast toast = new Toast(context);
                    toast.setView(tipLayout);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                }
                // Returning here skips the flag change and the notify, so the rejected item stays
                // unselected.
                return this.mSelectedItemList.size();
            }

            // The contains check keeps the item from being added twice if the flag and the list
            // disagree.
            if (!this.mSelectedItemList.contains(tagItem)) {
                this.mSelectedItemList.add(tagItem);
            }
        } else {
            this.mSelectedItemList.remove(tagItem);
        }

        // The flag is set only after the list is updated, so the rebind from notifyItemChanged
        // sees both in agreement.
        tagItem.selected = needSelectTagItem;
        notifyItemChanged(position);

        return this.mSelectedItemList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
        // A null entry returns early, so that row keeps whatever its recycled view last showed.
        TagItem tagItem = this.mList.get(position);
        if (tagItem == null) {
            return;
        }

        holder.nameTextView.setText(tagItem.tagInfo.displayName);
        // Chosen tags are marked only through the view's selected state.
        holder.nameTextView.setSelected(tagItem.selected);
    }

    @Override
    @NonNull
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        this.mContext = parent.getContext();
        View itemView = LayoutInflater.from(this.mContext)
                .inflate(R.layout.item_personal_preference_tag, parent, false);
        TagViewHolder viewHolder = new TagViewHolder(itemView);
        // The listener is attached once per holder and reads the holder's current position at
        // click time, so it stays correct after rows move; a position of -1 or one past the list
        // is ignored.
        viewHolder.itemView.setOnClickListener(v -> {
            if (mList == null) {
                return;
            }
            int adapterPosition = viewHolder.getAdapterPosition();
            if (adapterPosition < 0 || adapterPosition >= mList.size()) {
                return;
            }
            TagItem itemInfo = mList.get(adapterPosition);
            if (itemInfo == null) {
                return;
            }

            mListener.onTagClick(
                    PersonalPreferenceTagAdapter.this,
                    itemInfo,
                    adapterPosition);
        });
        return viewHolder;
    }



//==============================
// Inner Class
//------------------------------

    public static class TagItem {
        /**
         * Wraps a TagInfo with the mutable selected flag that updateSelectedItem changes.
         */
        public final TagInfo tagInfo;
        public boolean selected;

        public TagItem(@NonNull TagInfo tagInfo) {
            this.tagInfo = tagInfo;
        }
    }




//==============================
// Inner Class
//------------------------------

    public static class TagViewHolder extends RecyclerView.ViewHolder {

        public final AppCompatTextView nameTextView;

        public TagViewHolder(@NonNull View itemView) {
            super(itemView);
            this.nameTextView = itemView.findViewById(R.id.tv_personal_preference_tag_item_name);
        }
    }

    /**
     * The adapter changes no state on a click itself, so a selection only happens if this callback
     * calls updateSelectedItem.
     */
    public interface OnTagClickListener {
        void onTagClick(@NonNull PersonalPreferenceTagAdapter adapter, @NonNull TagItem item, int position);
    }
}
