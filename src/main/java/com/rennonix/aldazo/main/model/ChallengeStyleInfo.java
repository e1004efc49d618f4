/*
 * Holds the look of a challenge as five strings: a box picture, a show type, a default color and
 * top and bottom background layers. Every value stays a raw string, so any parsing of the color or
 * reading of show_type happens in the code that consumes it. ChallengeInfo and ChallengeItemInfo
 * each hold one of these.
 */
package com.rennonix.aldazo.main.model;

public final class ChallengeStyleInfo implements IGsonUnconfuse {
    public String box_picture;
    public String show_type;
    public String default_color;
    public String bg_layer_top;
    public String bg_layer_bottom;

        public String getBg_layer_bottom() {
        return bg_layer_bottom;
    }

    public String getBg_layer_top() {
        return bg_layer_top;
    }

    public String getBox_picture() {
            return box_picture;
        }

    public String getDefault_color() {
        return default_color;
    }

    public String getShow_type() {
        return show_type;
    }

    public void setBg_layer_bottom(String bg_layer_bottom) {
        this.bg_layer_bottom = bg_layer_bottom;
    }

    public void setBg_layer_top(String bg_layer_top) {
        this.bg_layer_top = bg_layer_top;
    }

    public void setBox_picture(String box_picture) {
            this.box_picture = box_picture;
        }

    public void setDefault_color(String default_color) {
        this.default_color = default_color;
    }

    public void setShow_type(String show_type) {
        this.show_type = show_type;
    }
}
