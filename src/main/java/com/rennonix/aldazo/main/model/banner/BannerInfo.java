/*
 * Holds the fields every banner kind shares: a numeric type, a background image URL, and the
 * button's text and two colors. The constructor sets them once. They can be read through the
 * getters or directly, since every field is public.
 */
package com.rennonix.aldazo.main.model.banner;

public abstract class BannerInfo {

    public int type;
    public String imageBgUrl;

    public String btnText;
    public String btnBgColor;
    public String btnTextColor;

    public BannerInfo(int type, String imageBgUrl, String btnBgColor, String btnText, String btnTextColor) {
        this.type = type;
        this.imageBgUrl = imageBgUrl;
        this.btnBgColor = btnBgColor;
        this.btnText = btnText;
        this.btnTextColor = btnTextColor;
    }

    public String getBtnBgColor() {
        return btnBgColor;
    }

    public String getBtnText() {
        return btnText;
    }

    public String getBtnTextColor() {
        return btnTextColor;
    }

    public String getImageBgUrl() {
        return imageBgUrl;
    }

    public int getType() {
        return type;
    }

}
