/*
 * Carries the cause of a failed Nath ad fetch as a code and a message. invalidRequest builds the
 * fixed request-error case, and status-code errors come through the public constructor.
 */
package com.obtador.ads;

import androidx.annotation.NonNull;

/**
 * Why a Nath ad could not be fetched: an HTTP status (or -1 without one), or an invalid request.
 */
public class NathAdError {
    /**
     * Code used for a malformed request, as opposed to the HTTP status codes or -1 that the other
     * errors carry.
     */
    public static final int INVALID_REQUEST = 1;

    public final int code;
    public final String message;

    public NathAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static NathAdError invalidRequest(String message) {
        return new NathAdError(INVALID_REQUEST, message);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @NonNull
    @Override
    public String toString() {
        return "NathAdError{code=" + code + ", message=" + message + "}";
    }
}
