package com.mintegral.msdk.out;

/** Stand-in for the Mintegral SDK (com.mintegral.msdk): on/off states. */
public enum MTGMultiStateEnum {
    positive, negative
}
