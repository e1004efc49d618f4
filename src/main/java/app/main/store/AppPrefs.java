/*
 * A DatabaseHelper subclass that passes the context, database path and version straight to its
 * superclass.
 */
package app.main.store;

import android.content.Context;

import app.common.core.db.DatabaseHelper;

public class AppPrefs extends DatabaseHelper{
    
    public static AppPrefs instance;
    
    public AppPrefs(Context context, String dbPath, int version){
        super(context,dbPath,version);
        
    }

}
