package com.mintegral.msdk;

/** Stand-in for the Mintegral SDK (com.mintegral.msdk): the user data an app may pass. */
public class MIntegralUser {
}
