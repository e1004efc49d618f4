/*
 * Keeps a list of items plus a selection map keyed by the identity string that subclasses supply,
 * so a selection follows an item's identity rather than its position. The toggle, select-all and
 * unselect-all methods change the map, and the count and all-selected checks read it. setData
 * leaves the map untouched, so selected identities that also appear in a new list stay selected.
 */
package com.welvelix.common.ui.adapter;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 实现对数据Item进行选择的抽象Adapter
 */
public abstract class ThinkDataListRecyclerAdapter<ITEM> extends ThinkRecyclerAdapter {
    /**
     * Two items with the same identity share one entry; on select-all the later item's value wins.
     */
    public Map<String, ITEM> mSelectedIds = new HashMap<>();
    public List<ITEM> mItems;

    public List<ITEM> getData() {
        return mItems;
    }

    public void setData(List<ITEM> data) {
        mItems = data;
    }

    public abstract String getIdentity(ITEM item);

    public ITEM getItem(int position) {
        if (mItems != null && position >= 0 && position < mItems.size()) {
            return mItems.get(position);
        }
        return null;
    }

    @Override
    public int getContentItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public int getSelectedCount() {
        return mSelectedIds.size();
    }

    /**
     * keySet and values are live views of the map, so they reflect later selection changes.
     */
    public Set<String> getSelectedIdentities() {
        return mSelectedIds.keySet();
    }

    public Collection<ITEM> getSelectedItems() {
        return mSelectedIds.values();
    }

    @Override
    public boolean doToggleCheck(int position) {
        ITEM item = getItem(position);
        String key = getIdentity(item);
        // With identity "a" absent, the first call adds it and a second call removes it; the
        // result is true either way.
        if (mSelectedIds.containsKey(key)) {
            mSelectedIds.remove(key);
        } else {
            mSelectedIds.put(key, item);
        }

        return true;
    }

    @Override
    public boolean doSelectAll() {
        // Clearing first drops identities that are no longer in mItems; a null list ends with an
        // empty selection and false.
        mSelectedIds.clear();
        if (mItems != null) {
            for (ITEM item : mItems) {
                String key = getIdentity(item);
                mSelectedIds.put(key, item);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean doUnSelectAll() {
        // False means there was nothing to clear.
        if (mSelectedIds.isEmpty()) {
            return false;
        }
        mSelectedIds.clear();
        return true;
    }

    @Override
    public boolean isAllSelected() {
        // Compares sizes only: three items sharing two identities give two entries, so the result
        // is false.
        return mItems != null && getSelectedCount() == mItems.size();
    }

    public boolean isSelected(int adapterPosition) {
        // Needs a non-null list and an in-range position, because it indexes mItems directly.
        ITEM item = mItems.get(adapterPosition);
        String identity = getIdentity(item);
        return mSelectedIds.containsKey(identity);
    }
}
