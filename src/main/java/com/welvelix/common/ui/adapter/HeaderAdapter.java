/*
 * RecyclerView adapter that shows at most one header view at row 0, above the content rows that
 * subclasses supply. Subclasses work only in data positions. The final overrides shift every
 * position by getHeaderCount, which is 1 when a header view is set and 0 otherwise. The header row
 * has its own view type and an empty FrameLayout holder, and each bind moves the header view into
 * that holder.
 */
package com.welvelix.common.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class HeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Content view types must differ from this value, or a content row would be created and bound
     * as a header holder.
     */
    public static final int VIEW_TYPE_HEADER = 8848;

    public View mHeaderView;

    /**
     * 添加 headerView
     *
     * @return 如果已存在headerView，则会删除原来的返回 true，否则返回 false
     */
    public final boolean addHeaderView(View headerView) {
        boolean isReplaced = mHeaderView != null;
        mHeaderView = headerView;
        // Only a non-null view is announced: replacing refreshes row 0, while a first header
        // inserts row 0 and shifts every content row down by one.
        if (headerView != null) {
            if (isReplaced) {
                notifyItemChanged(0);
            } else {
                notifyItemInserted(0);
            }
        }
        return isReplaced;
    }

    public abstract int getContentItemCount();

    public long getContentItemId(int position) {
        return -1;
    }

    public abstract int getContentItemViewType(int position);

    /**
     * 获取数据位置
     */
    public final int getDataPosition(int viewPosition) {
        // Example: with a header, view position 3 maps to data position 2; without one, the
        // positions are equal.
        return viewPosition - getHeaderCount();
    }

    /**
     * @return 获取 headerView 的数量
     */
    public final int getHeaderCount() {
        return mHeaderView != null ? 1 : 0;
    }

    @Override
    public final int getItemCount() {
        return getHeaderCount() + getContentItemCount();
    }

    @Override
    public final long getItemId(int position) {
        // The header row reports -1, the same as the default content id.
        return position < getHeaderCount() ? -1 :
                getContentItemId(getDataPosition(position));
    }

    @Override
    public final int getItemViewType(int position) {
        return position < getHeaderCount() ? VIEW_TYPE_HEADER :
                getContentItemViewType(getDataPosition(position));
    }

    /**
     * 获取视图位置
     */
    public final int getViewPosition(int dataPosition) {
        return getHeaderCount() + dataPosition;
    }

    /**
     * 出发数据改变通知，恢复局部刷新特性
     */
    public final void notifyContentDataSetChanged() {
        if (getItemCount() > 0) {
            // The range starts after the header, so the header is not rebound: a header with 5
            // items gives notifyItemRangeChanged(1, 5).
            notifyItemRangeChanged(getHeaderCount(), getItemCount() - getHeaderCount());
        }
    }

    /**
     * 局部刷新
     *
     * @param dataPosition 数据位置
     */
    public final void notifyContentItemChanged(int dataPosition) {
        if (getItemCount() > 0) {
            notifyItemChanged(getViewPosition(dataPosition));
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position < getHeaderCount()) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // A view can have only one parent, so the header is detached from whichever holder
            // showed it before; otherwise addView would throw IllegalStateException.
            ViewGroup oldParent = (ViewGroup) mHeaderView.getParent();
            if (oldParent != null) {
                oldParent.removeView(mHeaderView);
            }
            // Clearing first makes the container hold only the current header view.
            headerViewHolder.container.removeAllViews();
            headerViewHolder.container.addView(mHeaderView);
        } else {
            onBindContentViewHolder(holder, getDataPosition(position));
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Payloads are ignored for the header row, which is re-attached in full.
        if (position < getHeaderCount()) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            ViewGroup oldParent = (ViewGroup) mHeaderView.getParent();
            if (oldParent != null) {
                oldParent.removeView(mHeaderView);
            }
            headerViewHolder.container.removeAllViews();
            headerViewHolder.container.addView(mHeaderView);
        } else {
            onBindContentViewHolder(holder, getDataPosition(position), payloads);
        }
    }

    @Override
    public final @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            ViewGroup holderView = new FrameLayout(parent.getContext());
            // Wrap-content height lets the header view's own height decide the row height.
            holderView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new HeaderViewHolder(holderView);
        }
        return onCreateContentViewHolder(parent, viewType);
    }

    /**
     * 移除 headerView
     */
    public final void removeHeaderView() {
        if (mHeaderView != null) {
            mHeaderView = null;
            notifyItemRemoved(0);
        }
    }

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position);

    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        onBindContentViewHolder(holder, position);
    }

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType);

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup container;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            container = (ViewGroup) itemView;
        }
    }

}
