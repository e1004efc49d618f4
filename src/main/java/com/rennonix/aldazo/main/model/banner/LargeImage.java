/*
 * Banner variant that adds only a tag string. The other five constructor arguments go straight to
 * the base constructor.
 */
package com.rennonix.aldazo.main.model.banner;

/**
 * Large image banner.
 */
public class LargeImage extends BannerInfo {

    public String tag;

    public LargeImage(int type, String imageBgUrl, String btnBgColor, String btnText, String btnTextColor, String tag) {
        super(type, imageBgUrl, btnBgColor, btnText, btnTextColor);
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

}
