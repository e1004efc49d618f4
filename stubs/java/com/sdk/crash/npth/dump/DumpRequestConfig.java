// Stand-in for the closed crash-report SDK's dump-upload setting (npth, renamed com.sdk): the fields
// the project fills.
package com.sdk.crash.npth.dump;

import org.json.JSONObject;

public class DumpRequestConfig {
    public String url;
    public JSONObject body;
    public boolean encrypt;
}
