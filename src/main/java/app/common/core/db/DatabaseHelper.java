/*
 * Base SQLiteOpenHelper that runs creation and upgrade as three passes over shared lists: every
 * MigrationListener's before hook, then every SchemaObject's create or upgrade step, then every
 * listener's after hook. SQLiteOpenHelper triggers onCreate or onUpgrade on its first open, so the
 * lists must be filled before that. Each open of a writable database also switches on SQLite
 * foreign key enforcement and logs whether it took effect.
 */
package app.common.core.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.core.ThinkLog;
import app.drawinfo.PicDrawInfoSchema;

import java.util.LinkedList;
import java.util.List;

public abstract class DatabaseHelper extends SQLiteOpenHelper{

    public static final ThinkLog logger = ThinkLog.forTag(ThinkLog.xorDecode(""));

    /**
     * Listeners are called in insertion order, and the constructor puts a PicDrawInfoSchema first.
     */
    public final List<MigrationListener> migrationListeners = new LinkedList<MigrationListener>();

    /**
     * Entries must be in place before the first getReadableDatabase or getWritableDatabase call,
     * or they miss onCreate and onUpgrade.
     */
    public final List<SchemaObject> schemaObjects = new LinkedList<SchemaObject>();

    public DatabaseHelper(Context context, String name, int version) {
        // A null CursorFactory makes SQLite use its default cursors.
        super(context, name, null, version);

        PicDrawInfoSchema picDrawInfoSchema = new PicDrawInfoSchema();
        migrationListeners.add(picDrawInfoSchema);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        logger.debug("DataHelper.OpenHelper onCreate database");
        for (MigrationListener migrationListener : migrationListeners) {
            migrationListener.beforeCreate(db);
        }

        for (SchemaObject schemaObject : schemaObjects) {
            schemaObject.createSchema(db);
        }

        for (MigrationListener migrationListener : migrationListeners) {
            migrationListener.afterCreate(db);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);

        // Foreign key enforcement is a per-connection setting, so it is set on every open. onOpen
        // runs after onCreate and onUpgrade, so those steps run without enforcement.
        if (!db.isReadOnly())
        {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");

            // check results
            Cursor pragmaQueryCursor = db.rawQuery("PRAGMA foreign_keys", null);

            if (pragmaQueryCursor.moveToFirst())
            {
                int areForeignKeysEnabled = pragmaQueryCursor.getInt(0);
                logger.debug("SQLite foreign key support (1 is on, 0 is off): " + areForeignKeysEnabled);
            }
            else
            {
                logger.debug("SQLite foreign key support NOT AVAILABLE");
            }

            if (!pragmaQueryCursor.isClosed())
            {
                pragmaQueryCursor.close();
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        logger.debug("SQLiteOpenHelper onUpgrade, " + oldVersion + " -> " + newVersion);
        for (MigrationListener migrationListener : migrationListeners) {
            migrationListener.beforeUpgrade(db, oldVersion, newVersion);
        }

        for (SchemaObject schemaObject : schemaObjects) {
            schemaObject.upgradeSchema(db, oldVersion, newVersion);
        }

        for (MigrationListener migrationListener : migrationListeners) {
            migrationListener.afterUpgrade(db, oldVersion, newVersion);
        }
    }

    /**
     * Gets the create call on a fresh database and the upgrade call with both versions, e.g. 2 and
     * 3, when the helper's version is raised.
     */
    public static interface SchemaObject {
        public void createSchema(SQLiteDatabase db);
        public void upgradeSchema(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    public static interface MigrationListener {
        public void beforeUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
        public void beforeCreate(SQLiteDatabase db);

        public void afterUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
        public void afterCreate(SQLiteDatabase db);
    }

    /**
     * Gives the after hooks empty bodies, so extenders only write beforeCreate and beforeUpgrade.
     */
    public static abstract class EmptyMigrationListener implements MigrationListener {
        @Override
        public void afterUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        @Override
        public void afterCreate(SQLiteDatabase db) {
        }
    }
}
