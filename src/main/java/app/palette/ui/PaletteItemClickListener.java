/*
 * Click handler for a palette swatch. It moves the adapter's selection to the clicked holder,
 * reports the chosen color, and logs how long the report took.
 */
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
    public final PaletteAdapter owner;

    public PaletteItemClickListener(PaletteAdapter.ColorViewHolder holder, PaletteAdapter paletteAdapter) {
        this.holder = holder;
        this.owner = paletteAdapter;
    }

    @Override
    public void onClick(View v) {
        // Redraws the old selection first, then records and redraws the new one, so both rows
        // rebind with the updated position.
        owner.notifyItemChanged(owner.mLastSelectPosition);
        owner.mLastSelectPosition = holder.getAdapterPosition();
        owner.notifyItemChanged(owner.mLastSelectPosition);
        long ou = SystemClock.elapsedRealtime();
        // getAdapterPosition returns -1 while the holder has no adapter position, so the color
        // callback is skipped in that case.
        if (owner.mRecyclerViewListener != null && owner.mLastSelectPosition != -1) {
            owner.mRecyclerViewListener.onColorSelected(owner.mData.getColorIndexItemList().get(owner.mLastSelectPosition));
        }
        long cu = SystemClock.elapsedRealtime();

        // Elapsed milliseconds divided by 1000 gives seconds; for example, 250 ms logs 0.25s.
        Log.w("DURATION", new StringBuilder("====> timeUsed: ").append((cu - ou) / 1000f).append("s").toString());
    }
}
