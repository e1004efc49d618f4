/*
 * A subscription length made of a count and a unit, parsed from strings that end in a unit letter.
 */
package e.s.d.b.model;

import android.text.TextUtils;

public class Duration {

    public enum Unit {
        DAY,
        WEEK,
        MONTH,
        YEAR,
        LIFETIME
    }
    public int count;
    public Unit unit;

    public Duration(int count, Unit unit) {
        this.count = count;
        this.unit = unit;
    }

    /**
     * Parses a number followed by d, w, m or y, ignoring case, so "3M" becomes 3 MONTH. Null,
     * empty or one-character input returns null, and so does an unknown suffix. A non-numeric
     * prefix makes Integer.valueOf throw NumberFormatException, and LIFETIME is never produced
     * here.
     */
    public static Duration parse(String string) {
        if (TextUtils.isEmpty(string) || string.length() < 2) {
            return null;
        }
        string = string.toLowerCase();
        String number = string.substring(0, string.length() - 1);
        if (string.endsWith("d")) {
            int count = Integer.valueOf(number);
            return new Duration(count, Unit.DAY);
        } else if (string.endsWith("w")) {
            int count = Integer.valueOf(number);
            return new Duration(count, Unit.WEEK);
        } else if (string.endsWith("m")) {
            int count = Integer.valueOf(number);
            return new Duration(count, Unit.MONTH);
        } else if (string.endsWith("y")) {
            int count = Integer.valueOf(number);
            return new Duration(count, Unit.YEAR);
        }
        return null;
    }

}
