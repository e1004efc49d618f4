package app.main;

import app.core.PreferenceStorage;

/**
 * Shared preferences holding the paint history.
 */
public class PaintHistoryStore {

    public static final PreferenceStorage paintHistoryPrefs = new PreferenceStorage("paint_history");


}
