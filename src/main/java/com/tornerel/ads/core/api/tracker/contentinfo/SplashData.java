/*
 * Splash content; it adds nothing to AdContentInfo and only marks the format.
 */
package com.tornerel.ads.core.api.tracker.contentinfo;

public class SplashData extends AdContentInfo {
}
