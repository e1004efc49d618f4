/*
 * Banner variant that adds a title and content, each with a color and a shadow color, plus a
 * separate source image URL and an action URL. actionUrl is the only field with a setter, although
 * every field is public.
 */
package com.rennonix.aldazo.main.model.banner;

/**
 * Small image banner with text and a button.
 */
public class SmallImageWithText extends BannerInfo {

    public String title;
    public String titleColor;
    public String titleShadowColor;

    public String content;
    public String contentColor;
    public String contentShadowColor;

    public String sourceImageUrl;

    public String actionUrl;

    /**
     * The parameter order differs from LargeImageWithText. Content has its own shadow color,
     * sourceImageUrl follows it, then the three button arguments, and actionUrl comes last. Since
     * every argument is a String, a mix-up between the two constructors compiles but fills the
     * wrong fields.
     */
    public SmallImageWithText(int type, String imageBgUrl, String title, String titleColor, String titleShadowColor,
                              String content, String contentColor, String contentShadowColor, String sourceImageUrl,
                              String btnBgColor, String btnText, String btnTextColor, String actionUrl
    ) {
        super(type, imageBgUrl, btnBgColor, btnText, btnTextColor);
        this.title = title;
        this.titleColor = titleColor;
        this.titleShadowColor = titleShadowColor;
        this.content = content;
        this.contentColor = contentColor;
        this.contentShadowColor = contentShadowColor;
        this.sourceImageUrl = sourceImageUrl;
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

    public String getContentShadowColor() {
        return contentShadowColor;
    }

    public String getSourceImageUrl() {
        return sourceImageUrl;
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

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }
}
