package com.mintegral.msdk.out;

/** Stand-in for the Mintegral SDK (com.mintegral.msdk): a group of campaigns (unused here). */
public class Frame {
}
