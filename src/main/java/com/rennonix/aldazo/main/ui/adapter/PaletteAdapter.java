/*
 * Shows the coloring palette as one cell per color index of a ColorFillData. Each cell is drawn by
 * a DrawProgressBar showing the index number, the color as its background and how many of its
 * areas are filled. The selected position, tracked in mLastSelectPosition, gets a round outline
 * and its own brightness threshold for the number color. Clicks on a cell are handled by a
 * PaletteItemClickListener that holds both the holder and this adapter.
 */
package com.rennonix.aldazo.main.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.rennonix.aldazo.main.model.ColorFillData;
import com.rennonix.aldazo.main.model.ColorFillIndex;
import com.rennonix.aldazo.main.ui.view.DrawProgressBar;

import daily.color.paint.R;

import app.main.glide.DateUtils2;
import app.palette.ui.PaletteItemClickListener;

public class PaletteAdapter extends RecyclerView.Adapter<PaletteAdapter.ColorViewHolder> {

    /**
     * Must be set through setData before any bind, since binding and getItemId read it without a
     * null check.
     */
    public ColorFillData mData;

    /**
     * -1 means no cell is selected.
     */
    public int mLastSelectPosition = -1;

    public ColorSelectListener mRecyclerViewListener;

    /**
     * Application context
     */
    public Context mAppContext;

    @Override
    public int getItemCount() {
        if (mData != null && mData.getColorIndexItemList() != null) {

            return mData.getColorIndexItemList().size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the hash code of the color index object at that position.
        return mData.getColorIndexItemList().get(position).hashCode();
    }

    /**
     * Stores the data and the application context without notifying; the caller triggers the
     * redraw.
     */
    public void setData(Context context, ColorFillData data) {
        mAppContext = context.getApplicationContext();
        this.mData = data;
    }

    public int getLastSelectPosition() {
        return mLastSelectPosition;
    }

    public void setLastSelectPosition(int lastSelectPosition) {
        mLastSelectPosition = lastSelectPosition;
    }

    public void setRecyclerViewListener(ColorSelectListener listener) {
        mRecyclerViewListener = listener;
    }

    /**
     * Refresh current selected color
     * @param position  selected position
     */
    public void updateSelectedPosition(int position) {
        // Rebinds the old and the new selected cells; for example, moving from 2 to 5 drops the
        // outline on 2 and draws it on 5.
        notifyItemChanged(mLastSelectPosition);
        mLastSelectPosition = position;
        notifyItemChanged(mLastSelectPosition);
    }

    @Nullable
    public View getViewByPosition(@Nullable RecyclerView recyclerView, int position) {
        if (recyclerView == null) {
            return null;
        }
        // Returns null for positions whose holder is not laid out, such as cells off screen.
        final RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(position);
        if (holder == null) {
            return null;
        }
        return holder.itemView;
    }

    /**
     * refresh all color views; the position is not used
     *
     * @param position item position in recyclerview
     */
    public void updateButton(int position) {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View layout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_item_color, viewGroup, false);
        ColorViewHolder viewHolder = new ColorViewHolder(layout);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ColorViewHolder colorViewHolder, int index) {
        String colorIndex = String.valueOf(mData.getColorIndexItemList().get(index).getIndex());
        colorViewHolder.progressBar.setFixedText(colorIndex);
        colorViewHolder.progressBar.setFixedTextBg(mData.getColorIndexItemList().get(index).getColor());

        final int totalCount = mData.getColorIndexItemList().get(index).getTotalCount();
        // The area list holds the areas still unfilled, so progress is the total minus those
        // remaining; for example, 40 areas with 10 left shows 30 of 40.
        final int uncompleted = mData.getColorIndexItemList().get(index).getAreaList().size();

        colorViewHolder.progressBar.setMax(totalCount);
        colorViewHolder.progressBar.setProgress(totalCount - uncompleted);

        // Text turns black at brightness 180 or more when selected, but above 80 when not. A color
        // with brightness 120 gets white text when selected and black text otherwise.
        if (mLastSelectPosition == index) {
            colorViewHolder.progressBar.setShowRound(true);
            if (DateUtils2.getBrightness(mData.getColorIndexItemList().get(index).getColor()) >= 180) {
                colorViewHolder.progressBar.setTextColor(Color.BLACK);
            } else {
                colorViewHolder.progressBar.setTextColor(Color.WHITE);
            }
        } else {
            colorViewHolder.progressBar.setShowRound(false);
            if (DateUtils2.getBrightness(mData.getColorIndexItemList().get(index).getColor()) > 80) {
                colorViewHolder.progressBar.setTextColor(Color.BLACK);
            } else {
                colorViewHolder.progressBar.setTextColor(Color.WHITE);
            }
        }
    }

    /**
     * Inner class so the click listener can reach the enclosing adapter through
     * PaletteAdapter.this.
     */
    public class ColorViewHolder extends RecyclerView.ViewHolder {

        public DrawProgressBar progressBar;

        public ColorViewHolder(View itemView) {
            super(itemView);
            progressBar = (DrawProgressBar) itemView.findViewById(R.id.id_num);
            progressBar.setOnClickListener(new PaletteItemClickListener(this, PaletteAdapter.this));

        }
    }

    public interface ColorSelectListener {

        void onColorSelected(ColorFillIndex colorFillIndex);
    }
}
