// Stand-in for the closed network SDK's cache entry (renamed com.sdk.net): the fields the project
// fills.
package com.sdk.net.core.cache;

import com.sdk.net.core.http.NetworkResponse;

import java.util.List;
import java.util.Map;

public class ResponseCache {
    public static class CacheEntry {
        public int statusCode;
        public byte[] data;
        public String etag;
        public long serverDate;
        public long lastModified;
        public long ttl;
        public long softTtl;
        public Map<String, String> responseHeaders;
        public List<NetworkResponse.Header> allResponseHeaders;
    }
}
