// Stand-in for the closed network SDK's request description (renamed com.sdk.net): only the
// members the project calls.
package com.sdk.net.api.request;

public class RequestInfo {
    public final String url;
    public final String query;

    public RequestInfo(String url, String query) {
        this.url = url;
        this.query = query;
    }

    public String getUrl() {
        return url;
    }

    public String getQuery() {
        return query;
    }
}
