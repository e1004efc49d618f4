/*
 * Stores and reads the colouring progress of each picture in the pic_draw_info table of the shared
 * database. Rows are turned into PicDrawInfo objects through PicDrawInfoCursor. Whether a row is
 * finished is derived from the saved point count each time the row is written. updateDrawInfo
 * changes only rows that already exist, and insertDrawInfo adds new ones.
 */
package app.drawinfo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;

import app.core.ThinkLog;
import app.main.glide.DateUtils2;
import app.main.store.AppPrefs;
import app.main.store.PrefsHolder;

import com.rennonix.aldazo.main.model.PicDrawInfo;

import java.util.ArrayList;
import java.util.List;

public class PicDrawInfoDao extends PrefsHolder {

    static {
        ThinkLog.forClass(PicDrawInfoDao.class);
    }

    public PicDrawInfoDao(Context context) {
        super(context, obtainPrefs(context));
    }

    /**
     * Creates the shared AppPrefs on first use, for "main.db" at version 5. The double check under
     * the class lock keeps two threads from creating two instances.
     */
    private static AppPrefs obtainPrefs(Context context) {
        if (AppPrefs.instance == null) {
            synchronized (AppPrefs.class) {
                if (AppPrefs.instance == null) {
                    AppPrefs.instance = new AppPrefs(context, "main.db", 5);
                }
            }
        }
        return AppPrefs.instance;
    }

    public boolean deleteAll() {
        // True only when at least one row was removed, so clearing an already empty table returns
        // false.
        return 0 < prefs.getWritableDatabase().delete("pic_draw_info", null, null);
    }

    public List<PicDrawInfo> listAll() {
        // Newest first, so the most recently edited picture leads the list.
        Cursor cursor = prefs.getReadableDatabase().query("pic_draw_info", null, null, null, null, null, "modified_time DESC", null);

        List<PicDrawInfo> items = new ArrayList<>();

        if (cursor != null) {
            cursor.moveToFirst();

            // Each index is read through its own holder positioned at that row. The moveToFirst
            // result is not checked, and an empty cursor simply skips the loop.
            for (int i = 0; i < cursor.getCount(); i++) {

                PicDrawInfoCursor cursorHolder = new PicDrawInfoCursor(cursor);
                cursorHolder.moveToPosition(i);

                PicDrawInfo item = cursorHolder.toPicDrawInfo();
                items.add(item);
            }

            cursor.close();
        }

        return items;
    }

    public int countFinished() {
        // Counts rows whose stored flag is 1. The sort order does not affect the count.
        Cursor cursor = prefs.getReadableDatabase().query("pic_draw_info", null, "is_finish=?", new String[]{String.valueOf(1)}, null, null, "modified_time DESC", null);

        if (cursor != null) {
            int count = cursor.getCount();
            cursor.close();
            return count;
        } else {
            return 0;
        }
    }

    /**
     * Returns null both when no row matches and when the stored points cannot be parsed. The
     * cursor is closed on every path.
     */
    public PicDrawInfo findBySourceId(String sourceId) {
        Cursor cursor = prefs.getReadableDatabase().query("pic_draw_info", null, "source_id=?",
            new String[]{sourceId}, null, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            try {
                PicDrawInfoCursor cursorHolder = new PicDrawInfoCursor(cursor);
                cursorHolder.moveToPosition(0);
                return cursorHolder.toPicDrawInfo();
            } catch (Exception ex) {
                return null;
            } finally {
                cursor.close();
            }
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
    }

    public int updateDrawInfo(PicDrawInfo picDrawInfo) {
        ContentValues values = new ContentValues();

        List<Point> pointList = picDrawInfo.getPointList();
        values.put("point_list", DateUtils2.pointsToString(pointList));
        values.put("last_color", picDrawInfo.getLastSelectedColor());

        boolean isFinished = false;
        // A picture is finished once the list holds at least the total seed count, so 120 points
        // against a total of 120 is finished. A null list never is.
        if (pointList != null && pointList.size() >= picDrawInfo.getTotalSeedCount()) {
            isFinished = true;
        }
        values.put("is_finish", isFinished ? 1 : 0);
        values.put("modified_time", System.currentTimeMillis());

        // Returns the number of rows changed. It is 0 when no row has this source id, because this
        // method does not insert one. The total count, type and lock columns stay as they were
        // first inserted.
        return prefs.getWritableDatabase().update("pic_draw_info", values, "source_id=?", new String[]{picDrawInfo.getId()});
    }

    /**
     * Adds the row of a picture coloured for the first time; finished by the same rule as
     * updateDrawInfo. Returns the row id, or -1 when the row could not be added.
     */
    public long insertDrawInfo(PicDrawInfo picDrawInfo) {
        ContentValues values = new ContentValues();

        List<Point> pointList = picDrawInfo.getPointList();
        values.put("source_id", picDrawInfo.getId());
        values.put("point_total_count", picDrawInfo.getTotalSeedCount());
        values.put("point_list", DateUtils2.pointsToString(pointList));
        values.put("last_color", picDrawInfo.getLastSelectedColor());
        values.put("is_finish", pointList != null && pointList.size() >= picDrawInfo.getTotalSeedCount() ? 1 : 0);
        values.put("modified_time", System.currentTimeMillis());
        values.put("source_type", picDrawInfo.getSourceType());
        values.put("source_lock", picDrawInfo.isSourceLock() ? 1 : 0);

        // A second insert with the same source_id breaks the UNIQUE constraint on that column and
        // yields -1.
        return prefs.getWritableDatabase().insert("pic_draw_info", null, values);
    }
}
