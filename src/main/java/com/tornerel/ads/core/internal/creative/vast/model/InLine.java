/*
 * Plain holder for a VAST InLine ad, nesting creatives and their linear parts as lists.
 */
package com.tornerel.ads.core.internal.creative.vast.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A VAST InLine ad: its impression URLs and its creatives.
 */
public class InLine {

    /**
     * Fields start as empty containers, so getters return empty lists rather than null unless a
     * field is reassigned.
     */
    public List<String> impression = new ArrayList<>();
    public Creatives creatives = new Creatives();

    public List<String> getImpression() {
        return impression;
    }

    public Creatives getCreatives() {
        return creatives;
    }

    public static class Creatives {
        public List<Creative> creative = new ArrayList<>();

        public List<Creative> getCreative() {
            return creative;
        }
    }

    public static class Creative {
        public List<Linear> linear = new ArrayList<>();

        public List<Linear> getLinear() {
            return linear;
        }
    }
}
