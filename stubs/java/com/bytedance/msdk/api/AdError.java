package com.bytedance.msdk.api;

/** Stand-in for the ByteDance mediation SDK (com.bytedance.msdk): a load error. */
public class AdError {

    /** The stand-in's "no ad" code. */
    public static final int ERROR_CODE_NO_AD = 20001;

    public int code;
    public String message;
    public int thirdSdkErrorCode;
    public String thirdSdkErrorMessage;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
        this.thirdSdkErrorMessage = message;
    }
}
