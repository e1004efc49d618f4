/*
 * Holds one ad item view for a RecyclerView by passing it straight to the base ViewHolder.
 */
package com.tornerel.ads.core.internal.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class AdViewHolder extends RecyclerView.ViewHolder {

    public AdViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
