/*
 * Banner variant that carries a title with its color and shadow color, body content with its
 * color, and an action URL. These sit on top of the shared image and button fields.
 */
package com.rennonix.aldazo.main.model.banner;

/**
 * Large image banner with text and a button.
 */
public class LargeImageWithText extends BannerInfo {

    public String title;
    public String titleColor;
    public String titleShadowColor;

    public String content;
    public String contentColor;

    public String actionUrl;

    /**
     * The arguments arrive in a different order from the base constructor. The button background
     * color, text and text color come last, after actionUrl, and are forwarded to the superclass
     * with type and imageBgUrl. All are Strings, so a swapped position compiles and silently
     * stores a value in the wrong field.
     */
    public LargeImageWithText(int type, String imageBgUrl, String title, String titleColor, String titleShadowColor, String content, String contentColor, String actionUrl, String btnBgColor, String btnText, String btnTextColor) {
        super(type, imageBgUrl, btnBgColor, btnText, btnTextColor);
        this.title = title;
        this.titleColor = titleColor;
        this.titleShadowColor = titleShadowColor;
        this.content = content;
        this.contentColor = contentColor;
        this.actionUrl = actionUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getContent() {
        return content;
    }

    public String getContentColor() {
        return contentColor;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getTitleShadowColor() {
        return titleShadowColor;
    }

    @Override
    public String toString() {
        // Lists only the subclass fields; type, the background image URL and the button fields are
        // left out of the string.
        return "LargeImageWithText{" +
                "title='" + title + '\'' +
                ", titleColor='" + titleColor + '\'' +
                ", titleShadowColor='" + titleShadowColor + '\'' +
                ", content='" + content + '\'' +
                ", contentColor='" + contentColor + '\'' +
                ", actionUrl='" + actionUrl + '\'' +
                '}';
    }
}
