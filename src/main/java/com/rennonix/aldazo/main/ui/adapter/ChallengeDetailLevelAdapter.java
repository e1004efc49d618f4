/*
 * Lists a challenge's levels as numbered nodes joined by connector lines, showing for each a
 * completed or lock icon and a mark on the selected level. Selection is held both in
 * mSelectedIndex and in each LevelItem's selected flag. updateSelectedItem moves it, flags the old
 * and new items for animation and notifies only those two positions. onBindViewHolder then scales
 * the selected node up to 1.3 and the old one back to 1.0 over 300 ms. Taps only go to the
 * listener; the adapter does not change the selection on its own.
 */
package com.rennonix.aldazo.main.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.rennonix.aldazo.main.model.LocalChallengeSessionInfo;

import daily.color.paint.R;

import app.core.ThemeHelper;

import java.util.List;

// Challenge 详情级别列表
public final class ChallengeDetailLevelAdapter extends RecyclerView.Adapter<ChallengeDetailLevelAdapter.LevelViewHolder> {

    /**
     * Called with the tapped node view, its item and its position, only for a non-null item at a
     * valid position.
     */
    public interface OnLevelClickListener {
        void onItemClick(@NonNull View view, @NonNull LevelItem item, int position);
    }

    /**
     * Captured in onCreateViewHolder and used for the dp-to-px padding when binding.
     */
    public Context mContext;
    public List<LevelItem> mList; // 级别列表
    public final OnLevelClickListener mListener;

    /**
     * Index into mList of the selected level; it starts at 0. After setData it may lie past the
     * end of a shorter list, so updateSelectedItem checks it before reading the list.
     */
    public int mSelectedIndex = 0; // 选中项

    public ChallengeDetailLevelAdapter(@NonNull List<LevelItem> list
            , @NonNull OnLevelClickListener listener) {
        mList = list;
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Resets neither mSelectedIndex nor any item's flags, so the picked mark comes from the new
     * items' own selected values.
     */
    public void setData(@NonNull List<LevelItem> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Positions outside the list are ignored. Example: moving from 0 to 2 clears item 0, sets item
     * 2, notifies positions 0 and 2, and stores 2. Selecting the current index again clears and
     * then re-sets the same item, which leaves it selected.
     */
    public void updateSelectedItem(int position) {
        if (position < 0
                || mList == null || position >= mList.size()) {
            return;
        }

        // 取消前一个选中项
        LevelItem lastItem = mSelectedIndex < mList.size() ? mList.get(mSelectedIndex) : null;
        if (lastItem != null) {
            lastItem.selected = false;
            lastItem.pendingAnimation = true;

            notifyItemChanged(mSelectedIndex);
        }

        // 选中当前项
        LevelItem item = mList.get(position);
        if (item != null) {
            item.selected = true;
            item.pendingAnimation = true;

            notifyItemChanged(position);
        }

        // 更新选中索引
        mSelectedIndex = position;
    }

    @Override
    public void onBindViewHolder(@NonNull LevelViewHolder holder, int position) {
        if (mList == null) {
            return;
        }

        LevelItem item = mList.get(position);
        if (item == null) {
            return;
        }

        // Both connectors are made visible first because a recycled holder may still have a line
        // hidden from an end position.
        holder.startLine.setVisibility(View.VISIBLE);
        holder.endLine.setVisibility(View.VISIBLE);

        // The first node hides its leading line and the last node hides its trailing line, so the
        // chain has no loose ends.
        if (position == 0) {
            holder.startLine.setVisibility(View.GONE);
        } else if (position == (mList.size() - 1)) {
            holder.endLine.setVisibility(View.GONE);
        }

        // 状态图标
        @DrawableRes int resId = getItemStateIcon(item);
        if (resId != 0) {
            holder.stateIcon.setImageResource(resId);
        }

        // 级别编号文字
        holder.numberText.setText(String.valueOf(position + 1));
        // Completed nodes keep the number with no padding; the others push it down by 6 dp,
        // converted to pixels for the device density.
        int paddingTop = ThemeHelper.dpToPx(mContext, 6f);
        if (item.session.isHasCompleted()) {
            holder.numberText.setPadding(0, 0, 0, 0);
        } else {
            holder.numberText.setPadding(0, paddingTop, 0, 0);
        }

        // 选中标识
        holder.pickedIcon.setVisibility(item.selected ? View.VISIBLE : View.INVISIBLE);

        // 是否需要添加动效
        if (item.pendingAnimation) {
            // The scale target follows mSelectedIndex, not item.selected: the new index grows to
            // 1.3 while the previously selected node shrinks back to 1.0.
            boolean selected = mSelectedIndex == position;
            holder.stateContainer.animate()
                    .scaleX(selected ? 1.3f : 1.0f)
                    .scaleY(selected ? 1.3f : 1.0f)
                    .setDuration(300L)
                    .start();

            // Cleared so the animation runs once per selection change; binds without a pending
            // change set the scale to 1.0 directly.
            item.pendingAnimation = false;
        } else {
            holder.stateContainer.setScaleX(1.0f);
            holder.stateContainer.setScaleY(1.0f);
        }
    }

    @NonNull
    @Override
    public LevelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stored because binding needs a Context for the dp conversion.
        mContext = parent.getContext();

        final LevelViewHolder viewHolder = new LevelViewHolder(LayoutInflater
                .from(mContext)
                .inflate(R.layout.item_challenge_detail_level, parent, false));

        viewHolder.itemView.setOnClickListener(v -> {
            if (mList == null) {
                return;
            }

            // Read at tap time because the holder may have been rebound; NO_POSITION (-1) fails
            // the range check.
            final int adapterPos = viewHolder.getAdapterPosition();
            if (0 <= adapterPos && adapterPos < mList.size()) {
                LevelItem item = mList.get(adapterPos);
                if (item == null) {
                    return;
                }

                mListener.onItemClick(v, item, adapterPos);
            }
        });

        return viewHolder;
    }

    /**
     * Shows the completed icon only when the level is both unlocked and completed; every other
     * combination shows the lock.
     */
    @DrawableRes
    private int getItemStateIcon(@NonNull LevelItem item) {
        return item.unlocked && item.session.isHasCompleted() ?
                R.drawable.ic_challenge_level_completed
                : R.drawable.ic_challenge_level_lock;
    }

    /**
     * Per-level state. updateSelectedItem changes selected and pendingAnimation, and
     * onBindViewHolder clears pendingAnimation again after starting the animation.
     */
    public static class LevelItem {
        public final LocalChallengeSessionInfo session;
        public final boolean unlocked; // 是否解锁
        public boolean pendingAnimation; // 是否需要添加动效
        public boolean selected; // 是否被选中

        public LevelItem(@NonNull LocalChallengeSessionInfo sessionInfo, boolean isUnlocked) {
            session = sessionInfo;
            unlocked = isUnlocked;
        }
    }

    public static class LevelViewHolder extends RecyclerView.ViewHolder {
        public final View startLine;
        public final View endLine;
        public final View stateContainer;
        public final AppCompatImageView stateIcon;
        public final AppCompatTextView numberText;
        public final AppCompatImageView pickedIcon;

        public LevelViewHolder(@NonNull View itemView) {
            super(itemView);

            startLine = itemView.findViewById(R.id.v_challenge_detail_level_item_start);
            endLine = itemView.findViewById(R.id.v_challenge_detail_level_item_end);
            stateContainer = itemView.findViewById(R.id.cv_challenge_detail_level_item_state_container);
            stateIcon = itemView.findViewById(R.id.iv_challenge_detail_level_item_state);
            numberText = itemView.findViewById(R.id.tv_challenge_detail_level_item_number);
            pickedIcon = itemView.findViewById(R.id.iv_challenge_detail_level_item_picked);
        }
    }
}
