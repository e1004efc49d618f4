package com.qq.e.comm.util;

/** Stand-in for the Tencent GDT SDK (com.qq.e): an error with code and message. */
public class AdError {

    /** The stand-in's "no ad" code. */
    public static final int NO_AD = 5004;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
