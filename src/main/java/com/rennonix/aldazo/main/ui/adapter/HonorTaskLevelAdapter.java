/*
 * Renders one task's level strip as a horizontal row of markers. Each marker has a background icon
 * and a level label, both chosen from the item's completed and underway flags. The list can be
 * swapped whole through setData.
 */
package com.rennonix.aldazo.main.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import daily.color.paint.R;

import java.util.List;

public class HonorTaskLevelAdapter extends RecyclerView.Adapter<HonorTaskLevelAdapter.HonorTaskLevelViewHolder> {
    public Context mContext;
    public List<HonorTaskLevelItem> mList;

    public static class HonorTaskLevelItem {
        public String text;
        public boolean completed;
        public boolean underway;

        public HonorTaskLevelItem(@NonNull String text, boolean completed, boolean underway) {
            this.text = text;
            this.completed = completed;
            this.underway = underway;
        }

    }

    public HonorTaskLevelAdapter(@NonNull Context context, @NonNull List<HonorTaskLevelItem> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return null == mList ? 0 : mList.size();
    }

    /**
     * Replaces the whole list and redraws every row, since no finer change events are sent.
     */
    public void setData(@NonNull List<HonorTaskLevelItem> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull HonorTaskLevelViewHolder holder, int position) {
        if (null == mList || null == mContext) {
            return;
        }
        final HonorTaskLevelItem item = mList.get(position);
        if (null == item) {
            return;
        }
        // Completed wins over underway, so an item with both flags set is drawn as completed. With
        // neither flag set it is drawn as uncompleted.
        holder.levelIcon.setImageResource(item.completed ?
                R.drawable.ic_vector_honor_task_level_completed :
                item.underway ? R.drawable.ic_vector_honor_task_level_underway :
                        R.drawable.ic_vector_honor_task_level_uncompleted);
        holder.levelText.setText(item.text);
        // The label colour follows the same precedence: white on completed, black on underway and
        // a resource colour otherwise.
        holder.levelText.setTextColor(item.completed ? Color.WHITE : item.underway ? Color.BLACK : ContextCompat.getColor(mContext, R.color.mine_empty_text));
    }

    @NonNull
    @Override
    public HonorTaskLevelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HonorTaskLevelViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_honor_task_level, parent, false));
    }

    public static class HonorTaskLevelViewHolder extends RecyclerView.ViewHolder {
        public AppCompatImageView levelIcon;
        public AppCompatTextView levelText;

        public HonorTaskLevelViewHolder(@NonNull View itemView) {
            super(itemView);
            levelIcon = itemView.findViewById(R.id.iv_honor_task_level_item_bg);
            levelText = itemView.findViewById(R.id.tv_honor_task_level_item_level);
        }
    }
}
