/*
 * Plain holder of what a served ad displays, set field by field by a network adapter and passed to
 * tracker listeners inside TrackerInfo. Every field starts null and stays null unless the adapter
 * sets it, so readers must expect null anywhere, including isApp and contentType. The format
 * subclasses add fields of their own. networkAd holds the network's raw ad object typed as Object,
 * so a reader has to cast it to that network's class.
 */
package com.tornerel.ads.core.api.tracker.contentinfo;

/**
 * What an ad shows (texts, link, package, kind of creative), filled by the network adapter, and
 * the network's own ad object.
 */
public class AdContentInfo {

    /**
     * UNKNOWN is a value an adapter sets on purpose, distinct from a null contentType that was
     * never set.
     */
    public enum ContentType {
        UNKNOWN, LARGE_IMAGE, SMALL_IMAGE, SMALL_IMAGE_VERTICAL, GROUP_IMAGE, VIDEO
    }

    /**
     * An enum rather than a boolean so that unset (null) stays distinct from NO.
     */
    public enum IsApp {
        YES, NO
    }

    private String title;
    private String subTitle;
    private String body;
    private String advertiser;
    private String callToAction;
    private String clickUrl;
    private String pkgName;
    private String iconUrl;
    private String imageUrl;
    private String rating;
    private IsApp isApp;
    private ContentType contentType;
    private Object networkAd;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public IsApp getIsApp() {
        return isApp;
    }

    public void setIsApp(IsApp isApp) {
        this.isApp = isApp;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    public Object getNetworkAd() {
        return networkAd;
    }

    public void setNetworkAd(Object networkAd) {
        this.networkAd = networkAd;
    }

    @Override
    public String toString() {
        // networkAd is left out, so logging the content never calls the network object's own
        // toString.
        return "title: " + title + ", subTitle: " + subTitle + ", body: " + body + ", advertiser: " + advertiser
                + ", callToAction: " + callToAction + ", clickUrl: " + clickUrl + ", pkgName: " + pkgName
                + ", iconUrl: " + iconUrl + ", imageUrl: " + imageUrl + ", rating: " + rating
                + ", isApp: " + isApp + ", contentType: " + contentType;
    }
}
