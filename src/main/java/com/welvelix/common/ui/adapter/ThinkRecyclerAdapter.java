/*
 * Reports the adapter as empty only once loading has finished and no content items remain.
 */
package com.welvelix.common.ui.adapter;

import com.welvelix.common.ui.view.ThinkRecyclerView;

/**
 * 为对接{@link com.welvelix.common.ui.view.ThinkRecyclerView} 提供部分基础操作封装的Adapter。包含：
 * <ul>
 * <li>自动判断该 Adapter 对应的 内容是否为空.
 * <li>区分加载中和内容为空的不同状态
 * </ul>
 */
public abstract class ThinkRecyclerAdapter extends EditableHeaderAdapter implements ThinkRecyclerView.EmptyJudge {
    /**
     * Starts true, so a new adapter is not empty until setLoading(false) is called.
     */
    public boolean mLoading = true;

    public void setLoading(boolean loading) {
        mLoading = loading;
    }

    public boolean getLoading() {
        return mLoading;
    }

    @Override
    final public boolean isEmpty() {
        return !mLoading && getContentItemCount() <= 0;
    }
}
