/*
 * Builds the pic_draw_info table on creation and brings older databases forward on upgrade, one
 * version step at a time.
 */
package app.drawinfo;

import android.database.sqlite.SQLiteDatabase;

import app.common.core.db.DatabaseHelper;

public class PicDrawInfoSchema extends DatabaseHelper.EmptyMigrationListener {
    @Override
    public void beforeUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The steps are cumulative, so upgrading from version 1 runs all four in order, while
        // upgrading from 4 adds only source_lock.
        if (oldVersion < 2) {
            // Rows saved before version 2 are discarded, not converted.
            db.delete("pic_draw_info", null, null);
        }
        if (oldVersion < 3) {
            db.execSQL("ALTER TABLE pic_draw_info ADD COLUMN modified_time INTEGER NOT NULL DEFAULT 0");
        }
        if (oldVersion < 4) {
            db.execSQL("ALTER TABLE pic_draw_info ADD COLUMN source_type INTEGER NOT NULL DEFAULT 0");
        }
        if (oldVersion < 5) {
            db.execSQL("ALTER TABLE pic_draw_info ADD COLUMN source_lock INTEGER NOT NULL DEFAULT 0");
        }
    }

    @Override
    public void beforeCreate(SQLiteDatabase db) {
        // last_color defaults to -1, and source_id must be present and unique, so each picture has
        // at most one row.
        db.execSQL("CREATE TABLE IF NOT EXISTS `pic_draw_info` (_id INTEGER PRIMARY KEY AUTOINCREMENT, source_id TEXT NOT NULL UNIQUE, point_total_count INTEGER DEFAULT 0, point_list TEXT NOT NULL, last_color INTEGER DEFAULT -1, modified_time INTEGER DEFAULT 0, source_type INTEGER DEFAULT 0, is_finish INTEGER DEFAULT 0, source_lock INTEGER DEFAULT 0)");
    }
}
