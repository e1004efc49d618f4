/*
 * Base for typed cursor holders that treats a null cursor as empty: close does nothing, getCount
 * returns 0 and moveToPosition returns false, so callers need no null checks.
 */
package app.common.core.db;

import android.database.Cursor;

import java.io.Closeable;

@SuppressWarnings("WeakerAccess")
public abstract class CursorHolder<T> implements Closeable{

    public Cursor cursor;

    public CursorHolder(Cursor cursor) {
        this.cursor = cursor;
    }

    @Override
    public void close() {
        if (cursor == null) {
            return;
        }
        cursor.close();
    }

    public int getCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    public boolean moveToPosition(int position) {
        return cursor != null && cursor.moveToPosition(position);
    }

}
