/*
 * Lazily creates one shared holder for a single Gson instance. Double-checked locking on a
 * volatile field means every thread sees a fully built object. Each method returns null for null
 * or empty input instead of calling Gson.
 */
package app.coloring.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public final class GsonHelper {
    public static volatile GsonHelper instance;

    public Gson gson = new Gson();

    public static GsonHelper getInstance() {
        if (instance == null) {
            synchronized (GsonHelper.class) {
                if (instance == null) {
                    instance = new GsonHelper();
                }
            }
        }
        return instance;
    }

    @Nullable
    public <T> T fromJson(@Nullable String json, @NonNull Class<T> classOfT) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Malformed JSON still makes Gson throw JsonSyntaxException to the caller.
        return gson.fromJson(json, classOfT);
    }

    @Nullable
    public String toJson(@Nullable Object object) {
        if (object == null) {
            return null;
        }
        return gson.toJson(object);
    }

    @Nullable
    public <T> Map<String, T> fromJsonToMap(@Nullable String json, @NonNull Class<T> valueType) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        JsonParser jsonParser = new JsonParser();
        // JsonParser.parse throws on malformed text; a well-formed top-level array or primitive
        // returns null instead.
        JsonElement jsonElement = jsonParser.parse(json);
        if (!jsonElement.isJsonObject()) {
            return null;
        }

        JsonObject jsonObject = jsonElement.getAsJsonObject();

        Map<String, T> outerMap = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            String key = entry.getKey();
            JsonElement value = entry.getValue();
            // Only object-valued entries are converted: for {"a":{...},"b":1} the map holds just
            // "a". Entries with array, primitive or null values are dropped.
            if (value instanceof JsonObject) {
                T valueData = gson.fromJson(value, valueType);
                outerMap.put(key, valueData);
            }
        }

        return outerMap;
    }

}
