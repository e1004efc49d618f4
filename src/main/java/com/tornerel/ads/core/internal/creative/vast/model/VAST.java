/*
 * Plain holder of a parsed document's ads; the ad list starts empty rather than null, while each
 * Ad's inLine stays null until assigned.
 */
package com.tornerel.ads.core.internal.creative.vast.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A VAST document: its ads.
 */
public class VAST {

    public List<Ad> ad = new ArrayList<>();

    public List<Ad> getAd() {
        return ad;
    }

    public static class Ad {
        public InLine inLine;

        public InLine getInLine() {
            return inLine;
        }
    }
}
