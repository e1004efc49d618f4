package app.palette.ui;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.rennonix.aldazo.main.ui.adapter.PaletteAdapter;

/**
 * 点击着色板事件关联
 */
public class PaletteItemClickListener implements View.OnClickListener {
    public final PaletteAdapter.ColorViewHolder holder;

    public PaletteItemClickListener(PaletteAdapter.ColorViewHolder holder, PaletteAdapter paletteAdapter) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Redraws the old selection before and the new one after the index changes.
        holder.owner.notifyItemChanged(holder.owner.mLastSelectPosition);
        holder.owner.mLastSelectPosition = holder.getAdapterPosition();
        holder.owner.notifyItemChanged(holder.owner.mLastSelectPosition);
        long ou = SystemClock.elapsedRealtime();
        // getAdapterPosition returns -1 while the holder is detached or moving, so no item is
        // reported then.
        if (holder.owner.mRecyclerViewListener != null && holder.owner.mLastSelectPosition != -1) {
            holder.owner.mRecyclerViewListener.onItemClick(holder.owner.mData.getColorIndexItemList().get(holder.owner.mLastSelectPosition));
        }
        long cu = SystemClock.elapsedRealtime();

        // Logs only the listener callback's duration, in seconds.
        Log.w("DURATION", new StringBuilder("====> timeUsed: ").append((cu - ou) / 1000f).append("s").toString());
    }
}
