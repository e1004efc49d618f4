// Stand-in for the closed ad-mediation SDK's AdError (com.tornerel, renamed): only the members
// LogMessages calls. An error code with a message that callers can extend.
package com.tornerel.ads.core.api.listener;

public class AdError {
    public int code;
    public String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static AdError INTERNAL_ERROR() {
        return new AdError(1, "Internal Error");
    }

    public AdError appendError(String error) {
        message = message + ", " + error;
        return this;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message=" + message + "}";
    }
}
