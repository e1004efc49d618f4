/*
 * Maps Mobrain native ad fields to the SDK's feed and content info types. getFeedType turns an
 * image mode into a FeedType, and fillAdContentInfo copies texts, the app flag and the content
 * type from a TTNativeAd into FeedData. fillContentInfoFromView instead walks a rendered view tree
 * for its texts.
 */
package com.tornerel.ads.mediation.helper;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.msdk.api.nativeAd.TTNativeAd;
import com.tornerel.ads.core.api.ad.feedlist.FeedData;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.tracker.contentinfo.AdContentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads what a Mobrain ad shows, from the ad object or, for ads the network renders, from the
 * texts of its view.
 */
public class MobrainFeedListHelper {

    /**
     * Image modes of a Mobrain native ad.
     */
    public static final int IMAGE_MODE_SMALL_IMG = 2;
    public static final int IMAGE_MODE_LARGE_IMG = 3;
    public static final int IMAGE_MODE_GROUP_IMG = 4;
    public static final int IMAGE_MODE_VIDEO = 5;
    public static final int IMAGE_MODE_VIDEO_VERTICAL = 15;
    public static final int IMAGE_MODE_VERTICAL_IMG = 16;

    /**
     * Interaction type of an ad that downloads an app.
     */
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;

    /**
     * Small, large and vertical images all map to LARGE_IMAGE here, though fillAdContentInfo keeps
     * them apart; mode 15 gives VIDEO, and any mode not listed gives UNKNOWN.
     */
    public static FeedType getFeedType(int imageMode) {
        switch (imageMode) {
            case IMAGE_MODE_SMALL_IMG:
            case IMAGE_MODE_LARGE_IMG:
            case IMAGE_MODE_VERTICAL_IMG:
                return FeedType.LARGE_IMAGE;
            case IMAGE_MODE_GROUP_IMG:
                return FeedType.MEDIA_GROUP_IMAGE;
            case IMAGE_MODE_VIDEO:
            case IMAGE_MODE_VIDEO_VERTICAL:
                return FeedType.VIDEO;
            default:
                return FeedType.UNKNOWN;
        }
    }

    /**
     * adMode is stored as given; the content type comes from the ad's own image mode, not from
     * adMode.
     */
    public static void fillAdContentInfo(FeedData feedData, TTNativeAd nativeAd, int adMode) {
        feedData.setAdMode(adMode);
        feedData.setTitle(nativeAd.getTitle());
        feedData.setBody(nativeAd.getDescription());
        feedData.setAdvertiser(nativeAd.getSource());
        feedData.setCallToAction(nativeAd.getActionText());
        // Only interaction type 4 marks the ad as an app; every other type gives NO.
        feedData.setIsApp(nativeAd.getInteractionType() == INTERACTION_TYPE_DOWNLOAD
                ? AdContentInfo.IsApp.YES : AdContentInfo.IsApp.NO);
        switch (nativeAd.getAdImageMode()) {
            case IMAGE_MODE_SMALL_IMG:
                feedData.setContentType(AdContentInfo.ContentType.SMALL_IMAGE);
                break;
            case IMAGE_MODE_LARGE_IMG:
                feedData.setContentType(AdContentInfo.ContentType.LARGE_IMAGE);
                break;
            case IMAGE_MODE_VERTICAL_IMG:
                feedData.setContentType(AdContentInfo.ContentType.SMALL_IMAGE_VERTICAL);
                break;
            case IMAGE_MODE_GROUP_IMG:
                feedData.setContentType(AdContentInfo.ContentType.GROUP_IMAGE);
                break;
            case IMAGE_MODE_VIDEO:
            case IMAGE_MODE_VIDEO_VERTICAL:
                feedData.setContentType(AdContentInfo.ContentType.VIDEO);
                break;
            default:
                feedData.setContentType(AdContentInfo.ContentType.UNKNOWN);
                break;
        }
    }

    /**
     * The first text of the view is taken as the title and the second as the body.
     */
    public static void fillContentInfoFromView(View adView, AdContentInfo adContentInfo) {
        if (adView == null) {
            return;
        }
        List<String> texts = new ArrayList<>();
        collectTexts(adView, texts);
        // With one text only the title is set; with none, the info is left as it was.
        if (texts.size() > 0) {
            adContentInfo.setTitle(texts.get(0));
        }
        if (texts.size() > 1) {
            adContentInfo.setBody(texts.get(1));
        }
    }

    /**
     * Walks depth-first in child order, so the title is the first non-empty TextView in layout
     * order; TextView subclasses such as buttons count, and other leaf views are skipped.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are skipped, so they do not shift which text becomes the title or the
            // body.
            if (!TextUtils.isEmpty(text)) {
                texts.add(text.toString());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
