/*
 * Maps one row of the pic_draw_info table onto a PicDrawInfo. The constructor looks up each
 * column's index by name once, and toPicDrawInfo then reads the cursor's current row through those
 * indices.
 */
package app.drawinfo;

import android.database.Cursor;
import android.graphics.Point;

import app.common.core.db.CursorHolder;

import com.rennonix.aldazo.main.model.PicDrawInfo;

import java.util.ArrayList;

public class PicDrawInfoCursor extends CursorHolder<PicDrawInfo> {

    public int sourceIdColumn;
    public int pointTotalCountColumn;
    public int pointListColumn;
    public int lastColorColumn;
    public int isFinishColumn;
    public int modifiedTimeColumn;
    public int sourceTypeColumn;
    public int sourceLockColumn;

    /**
     * getColumnIndex returns -1 for a column the query did not select, so a reader built over a
     * narrower projection fails when that column is read.
     */
    public PicDrawInfoCursor(Cursor cursor) {
        super(cursor);
        sourceIdColumn = cursor.getColumnIndex("source_id");
        pointTotalCountColumn = cursor.getColumnIndex("point_total_count");
        pointListColumn = cursor.getColumnIndex("point_list");
        lastColorColumn = cursor.getColumnIndex("last_color");
        isFinishColumn = cursor.getColumnIndex("is_finish");
        modifiedTimeColumn = cursor.getColumnIndex("modified_time");
        sourceTypeColumn = cursor.getColumnIndex("source_type");
        sourceLockColumn = cursor.getColumnIndex("source_lock");
    }

    /**
     * Reads whichever row the cursor is on, so the caller must move to a valid row first.
     */
    public PicDrawInfo toPicDrawInfo() {
        String sourceId = cursor.getString(sourceIdColumn);
        int pointTotalCount = cursor.getInt(pointTotalCountColumn);
        String pointListStr = cursor.getString(pointListColumn);

        ArrayList<Point> pointList = new ArrayList<>();

        // Points are stored as "x,y|x,y|..."
        if (pointListStr != null && pointListStr.length() != 0) {
            // The pipe is escaped because split takes a regex, and a bare pipe would split between
            // every character. For example, "3,4|10,2" gives the entries "3,4" and "10,2", which
            // become Point(3,4) and Point(10,2).
            String[] split = pointListStr.split("\\|");
            for (String s : split) {
                String[] split1 = s.split(",");
                // A malformed entry throws NumberFormatException or ArrayIndexOutOfBoundsException
                // here.
                int x = Integer.parseInt(split1[0]);
                int y = Integer.parseInt(split1[1]);
                                pointList.add(new Point(x, y));
            }
        }

        int lastColor = cursor.getInt(lastColorColumn);
        // Only a stored 1 counts as finished; 0 or any other value reads as false.
        boolean isFinish = cursor.getInt(isFinishColumn) == 1;

        long modifiedTime = cursor.getLong(modifiedTimeColumn);
        int sourceType = cursor.getInt(sourceTypeColumn);
        boolean isLock = cursor.getInt(sourceLockColumn) == 1;
        return new PicDrawInfo(sourceId, pointTotalCount, pointList, lastColor, isFinish, modifiedTime,
            sourceType, isLock);
    }
}
