// Stand-in for the closed network SDK's cross-process store (renamed com.sdk.net): only the member
// the project calls. The values are kept in a preference file.
package com.sdk.net.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class MultiProcessStore {
    public static final MultiProcessStore instance = new MultiProcessStore();

    public static MultiProcessStore getInstance() {
        return instance;
    }

    public void saveData(Context context, Map<String, String> data) {
        SharedPreferences.Editor editor = context.getSharedPreferences("multi_process_config", Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }
}
