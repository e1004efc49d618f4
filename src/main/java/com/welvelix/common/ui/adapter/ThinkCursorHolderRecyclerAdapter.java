/*
 * Recycler adapter whose rows come from a CursorHolder. Its selection is a set of identity strings
 * that getIdentity reads from the row the cursor points at. doSelectAll, doToggleCheck, isSelected
 * and getItem move the shared cursor before reading. setData swaps the holder and closes the old
 * one.
 */
package com.welvelix.common.ui.adapter;

import app.drawinfo.PicDrawInfoCursor;
import app.common.core.db.CursorHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class ThinkCursorHolderRecyclerAdapter<CURSOR_HOLDER extends CursorHolder<ITEM>, ITEM>
        extends ThinkRecyclerAdapter {

    public CURSOR_HOLDER mCursorHolder;
    /**
     * setData does not clear it, so identities from earlier data stay selected.
     */
    public Set<String> mSelectedIds = new HashSet<>();

    @Override
    public boolean doSelectAll() {
        // Cleared before the scan, so an empty cursor returns false with the selection already
        // emptied.
        mSelectedIds.clear();

        boolean success = false;

        //noinspection ConstantConditions
        if (mCursorHolder != null && mCursorHolder.cursor != null) {
            if (mCursorHolder.cursor.moveToFirst()) {
                success = true;
                do {
                    String identity = getIdentity(mCursorHolder);
                    mSelectedIds.add(identity);
                } while (mCursorHolder.cursor != null && mCursorHolder.cursor.moveToNext());
            }
        }
        return success;
    }

    @Override
    public boolean doToggleCheck(int position) {
        mCursorHolder.moveToPosition(position);
        String identity = getIdentity(mCursorHolder);
        if (mSelectedIds.contains(identity)) {
            mSelectedIds.remove(identity);
        } else {
            mSelectedIds.add(identity);
        }
        // Always true, so the row is always refreshed.
        return true;
    }

    @Override
    public boolean doUnSelectAll() {
        // Nothing selected means nothing to clear, so no refresh follows.
        if (mSelectedIds.isEmpty()) {
            return false;
        }
        mSelectedIds.clear();
        return true;
    }

    @Override
    public int getContentItemCount() {
        return mCursorHolder == null ? 0 : mCursorHolder.getCount();
    }

    public CURSOR_HOLDER getData() {
        return mCursorHolder;
    }

    public abstract String getIdentity(CURSOR_HOLDER holder);

    public ITEM getItem(int position) {
        if (mCursorHolder == null || position < 0 || position >= mCursorHolder.getCount()) {
            return null;
        } else {
            mCursorHolder.moveToPosition(position);
            // The holder must be a PicDrawInfoCursor, or this cast throws ClassCastException.
            return (ITEM) ((PicDrawInfoCursor)mCursorHolder).toPicDrawInfo();
        }
    }

    @Override
    public int getSelectedCount() {
        return mSelectedIds.size();
    }

    public List<String> getSelectedIdentities() {
        List<String> ids = new ArrayList<>();
        // A copy, so callers cannot change the selection; order follows the HashSet and is not
        // defined.
        ids.addAll(mSelectedIds);
        return ids;
    }

    @Override
    public boolean isAllSelected() {
        // Compares counts only: 5 rows and 5 selected identities give true.
        return mCursorHolder != null && getSelectedCount() == mCursorHolder.getCount();
    }

    public boolean isSelected(int position) {
        mCursorHolder.moveToPosition(position);
        String identity = getIdentity(mCursorHolder);
        return mSelectedIds.contains(identity);
    }

    public void setData(CURSOR_HOLDER cursorHolder) {
        // The same holder is ignored so it is not closed while still in use.
        if (cursorHolder == mCursorHolder) {
            return;
        }
        CURSOR_HOLDER oldCursorHolder = mCursorHolder;
        mCursorHolder = cursorHolder;
        if (oldCursorHolder != null) {
            oldCursorHolder.close();
        }
    }

}
