/*
 * Typed accessors over one nested JSONObject. Every read goes through the shared ConfigReader, so
 * conditions and localized keys apply. The raw value is then converted here or by the reader's
 * ValueParser, and a missing or unconvertible value returns the caller's default.
 */
package app.remoteconfig;

import android.util.Pair;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonObjectReader {
    public JSONObject object;
    public ConfigReader reader;

    public JsonObjectReader(JSONObject object, ConfigReader reader) {
        this.object = object;
        this.reader = reader;
    }

    public String getString(String key, String defaultValue) {
        return reader.getString(object, key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        Object value = reader.getValue(object, key);
        Integer result = null;
        // Integers pass through and other Numbers are truncated. Strings are parsed as double then
        // cast, so "3.9" gives 3, "1e3" gives 1000 and "abc" the default.
        if (value instanceof Integer) {
            result = (Integer) value;
        } else if (value instanceof Number) {
            result = ((Number) value).intValue();
        } else if (value instanceof String) {
            try {
                result = (int) Double.parseDouble((String) value);
            } catch (NumberFormatException ex) {
                // ignore
            }
        }
        return result == null ? defaultValue : result;
    }

    public long getLong(String key, long defaultValue) {
        Object value = reader.getValue(object, key);
        Long result = null;
        // Same conversion as getInt but with long; a string beyond the long range saturates under
        // the double-to-long cast.
        if (value instanceof Long) {
            result = (Long) value;
        } else if (value instanceof Number) {
            result = ((Number) value).longValue();
        } else if (value instanceof String) {
            try {
                result = (long) Double.parseDouble((String) value);
            } catch (NumberFormatException ex) {
                // ignore
            }
        }
        return result == null ? defaultValue : result;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // Reading through getString stringifies non-string values before the parser interprets
        // them.
        String value = reader.getString(object, key, null);
        return reader.parser.getBoolean(value, defaultValue);
    }

    public long getDuration(String key, long defaultValue) {
        // The string goes through ValueParser.getTime, which returns milliseconds, or the default
        // when it cannot parse.
        String timeToWait = reader.getString(object, key, null);
        return reader.parser.getTime(timeToWait, defaultValue);
    }

    public JsonObjectReader getObject(String key) {
        return reader.getObject(object, key);
    }

    public JsonArrayReader getArray(String key) {
        Object value = reader.getValue(object, key);
        JSONArray arr = value instanceof JSONArray ? (JSONArray) value : null;
        return arr == null ? null : new JsonArrayReader(arr, reader);
    }

    public String[] getStringArray(String key, String[] defaultValue) {
        Object value = reader.getValue(object, key);
        JSONArray arr = value instanceof JSONArray ? (JSONArray) value : null;
        // Only JSON arrays are handed to the parser; any other value returns the default.
        return arr == null ? defaultValue : reader.parser.getStringArray(arr, defaultValue);
    }

    public List<Pair<String, Long>> getPairs(String key, List<Pair<String, Long>> defaultValue) {
        JsonObjectReader objectReader = reader.getObject(object, key);
        // A present object always yields a new list, possibly empty; the default is returned only
        // when the key holds no object.
        List<Pair<String, Long>> result = defaultValue;
        if (objectReader != null) {
            result = new ArrayList<>();
            Iterator<String> keys = objectReader.object.keys();
            while (keys.hasNext()) {
                String name = keys.next();
                long duration = objectReader.getDuration(name, 0L);
                // Entries whose duration cannot be parsed read as 0 and are dropped together with
                // non-positive values.
                if (duration > 0L) {
                    result.add(new Pair<>(name, duration));
                }
            }
        }
        return result;
    }

    public boolean getBooleanByKeys(String[] keys, boolean defaultValue) {
        Object value = reader.getValueByKeys(object, keys);
        // Converts like ConfigReader.getString, but resolves across several key segments at once.
        String strValue = value instanceof String ? (String) value : value == null ? null : String.valueOf(value);
        return reader.parser.getBoolean(strValue, defaultValue);
    }

    public boolean hasKey(String key) {
        // Checks the literal key only, without conditions or localized variants.
        return object.has(key);
    }

    @NonNull
    @Override
    public String toString() {
        return object.toString();
    }

}
