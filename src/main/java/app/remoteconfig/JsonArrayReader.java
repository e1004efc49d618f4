/*
 * Wraps a JSON array together with the ConfigReader it was read through, exposing only its length
 * and its JSON text.
 */
package app.remoteconfig;

import androidx.annotation.NonNull;

import org.json.JSONArray;

public class JsonArrayReader {
    public JSONArray array;
    public ConfigReader reader;

    public JsonArrayReader(JSONArray array, ConfigReader reader) {
        this.array = array;
        this.reader = reader;
    }

    public int length() {
        return array.length();
    }

    @NonNull
    @Override
    public String toString() {
        return array.toString();
    }

}
