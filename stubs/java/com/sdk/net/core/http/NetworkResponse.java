// Stand-in for the closed network SDK's response (renamed com.sdk.net): the fields the project
// reads.
package com.sdk.net.core.http;

import java.util.List;
import java.util.Map;

public class NetworkResponse {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;
    public final List<Header> allHeaders;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, List<Header> allHeaders) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
        this.allHeaders = allHeaders;
    }

    public static class Header {
        public final String name;
        public final String value;

        public Header(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
