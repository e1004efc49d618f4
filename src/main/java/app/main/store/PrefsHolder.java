/*
 * Pairs the application context with a DatabaseHelper; storing the application context means an
 * Activity passed in is not held here.
 */
package app.main.store;

import android.content.Context;

import app.common.core.db.DatabaseHelper;

public class PrefsHolder {
    public Context appContext;
    public DatabaseHelper prefs;
    
    public PrefsHolder(Context context,DatabaseHelper prefs){
        this.appContext = context.getApplicationContext();
        this.prefs = prefs;
    }
    
}
