/*
 * Adds an edit mode with item selection to HeaderAdapter. The public final methods ignore calls
 * outside edit mode and delegate to the abstract do* hooks. Only when a hook returns true do they
 * refresh the affected content rows and tell the single SelectChangedListener, if one is set.
 */
package com.welvelix.common.ui.adapter;

public abstract class EditableHeaderAdapter extends HeaderAdapter {

    public interface SelectChangedListener {
        void onSelectChanged(EditableHeaderAdapter adapter);
    }

    public boolean mIsInEditMode = false;
    public SelectChangedListener mSelectChangedListener;

    /**
     * @return 是否处在编辑状态
     */
    public final boolean isInEditMode() {
        return mIsInEditMode;
    }

    public void notifySelectChanged() {
        if (mSelectChangedListener != null) {
            mSelectChangedListener.onSelectChanged(this);
        }
    }

    /**
     * 全选
     */
    public final void selectAll() {
        if (!mIsInEditMode) {
            return;
        }

        // The hook's return value means the selection changed; false skips both the row refresh
        // and the listener.
        if (doSelectAll()) {
            notifyContentDataSetChanged();
            notifySelectChanged();
        }
    }

    /**
     * 切换编辑状态
     */
    public final void setIsInEditMode(boolean inEditMode) {
        if (mIsInEditMode == inEditMode) {
            return;
        }

        // Clearing must run before the flag is changed, since unSelectAll is ignored outside
        // edit mode.
        if (!inEditMode) {
            unSelectAll();
        }
        mIsInEditMode = inEditMode;
        // The listener hears every real mode switch, even when leaving edit mode cleared nothing.
        notifySelectChanged();
        // Runs after the flag is updated, so overrides see the new mode.
        onToggleEditMode();
    }

    /**
     * 设置选择发生变化的时候通知
     */
    public final void setSelectChangedListener(SelectChangedListener listener) {
        mSelectChangedListener = listener;
    }

    /**
     * 切换选中状态
     */
    public final void toggleCheck(int position) {
        if (!mIsInEditMode) {
            return;
        }

        // position is a data position; notifyContentItemChanged adds the header offset, so with a
        // header, position 2 refreshes row 3.
        if (doToggleCheck(position)) {
            notifyContentItemChanged(position);
            notifySelectChanged();
        }
    }

    /**
     * 全不选
     */
    public final void unSelectAll() {
        if (!mIsInEditMode) {
            return;
        }

        if (doUnSelectAll()) {
            notifyContentDataSetChanged();
            notifySelectChanged();
        }
    }

    /**
     * {@link #selectAll()} 的具体实现方法
     */
    public abstract boolean doSelectAll();

    /**
     * {@link #toggleCheck(int)} 的具体实现方法
     */
    public abstract boolean doToggleCheck(int position);

    /**
     * {@link #unSelectAll()} 的具体实现方法
     */
    public abstract boolean doUnSelectAll();

    /**
     * @return 获取选中的数量
     */
    public abstract int getSelectedCount();

    /**
     * @return 是否全选
     */
    public abstract boolean isAllSelected();

    /**
     * 编辑状态改变时调用
     */
    public void onToggleEditMode() {
    }

}
