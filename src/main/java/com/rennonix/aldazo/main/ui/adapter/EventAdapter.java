/*
 * Binds a list of EventInfo entries, each wrapped in an EventItem, to event cards showing a
 * Glide-loaded picture, a title, content and an action label. onCreateViewHolder takes the context
 * from the parent view, and onBindViewHolder reuses it for Glide, so binding relies on a holder
 * having been created first. Taps on a card go to the single OnEventClickListener supplied at
 * construction, and setData swaps in a whole new list and redraws every row.
 */
package com.rennonix.aldazo.main.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.rennonix.aldazo.main.model.EventInfo;

import daily.color.paint.R;

import app.main.glide.DateUtils2;

import java.util.List;

public final class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventViewHolder> {

    public interface OnEventClickListener {
        void onEventClick(@NonNull View v, @NonNull EventItem data, int position);
    }

    public static class EventItem {

        /**
         * Final, so an EventItem always wraps the same EventInfo.
         */
        public final EventInfo info;

        public EventItem(@NonNull EventInfo info) {
            this.info = info;
        }
    }

    public static class EventViewHolder extends RecyclerView.ViewHolder {

        public final AppCompatImageView pictureImage;
        public final AppCompatTextView  titleText;
        public final AppCompatTextView  contentText;
        public final AppCompatTextView  actionButton;

        public EventViewHolder(@NonNull View itemView) {
            super(itemView);
            pictureImage = itemView.findViewById(R.id.iv_event_item_picture);
            titleText = itemView.findViewById(R.id.tv_event_item_title);
            contentText = itemView.findViewById(R.id.tv_event_item_content);
            actionButton = itemView.findViewById(R.id.tv_event_item_facebook);
        }
    }

    public @NonNull List<EventItem>      mList;
    public @NonNull final OnEventClickListener mListener;
    /**
     * Set from the parent view's context on each onCreateViewHolder call, and null until the first
     * holder is created.
     */
    public Context                             mContext;

    public EventAdapter(@NonNull List<EventItem> list, @NonNull OnEventClickListener listener) {
        mList = list;
        mListener = listener;
    }

    @NonNull
    @Override
    public EventViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        return new EventViewHolder(
                layoutInflater.inflate(R.layout.item_event, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EventViewHolder holder, int position) {
        // Skips binding when no holder has supplied a context yet or when the list is null.
        if (mContext == null || mList == null) {
            return;
        }
        EventItem crrItem = mList.get(position);
        if (crrItem == null) {
            return;
        }

        // The loading drawable serves as both the placeholder and the error image.
        DateUtils2.glide(mContext)
                .load(crrItem.info.getPicture_url())
                .placeholder(R.drawable.ic_vector_loading)
                .error(R.drawable.ic_vector_loading)
                .into(holder.pictureImage);
        holder.titleText.setText(crrItem.info.getTitle());
        holder.contentText.setText(crrItem.info.getContent());
        holder.actionButton.setText(crrItem.info.getAction_button());

        // Set on every bind so a recycled holder reports its current item
        holder.itemView.setOnClickListener(
                v -> mListener.onEventClick(v, crrItem, position));
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Stores the given list reference rather than copying it, then rebinds every row, since no
     * per-item change information is available.
     */
    public void setData(@NonNull List<EventItem> data) {
        mList = data;
        notifyDataSetChanged();
    }
}
