/*
 * Holds resource ids for a native ad's layout and, after inflate(), the views found by them;
 * setters then put title, body, call to action, advertiser, icon and media into those views.
 * Builder sets the ids, and copy() gives a fresh, uninflated layout with the same ids so one
 * template can serve many ads. An id left at 0 or not found gives a null view, and every setter
 * skips a null view, so a layout may leave parts out. getInteractiveViewList tells the caller
 * which inflated views should react to clicks.
 */
package com.tornerel.ads.core.api.ad.nativead.layout;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's layout for a native ad: a layout resource and the ids of the views the ad's parts go
 * in. inflate() makes the views; the setters fill them.
 */
public class NativeAdLayout {

    /**
     * Resource ids; 0 means the layout has no such part.
     */
    private int layoutId;
    private int titleId;
    private int bodyId;
    private int callToActionId;
    private int advertiserId;
    private int adChoicesLayoutId;
    private int iconLayoutId;
    private int mediaViewLayoutId;
    /**
     * Null means every part is interactive, as getInteractiveViewList shows.
     */
    private InteractiveArea interactiveArea;

    /**
     * Views set by inflate(); null before it, or when the id is 0 or not found.
     */
    private View rootLayout;
    private TextView titleView;
    private TextView bodyView;
    private TextView callToActionView;
    private TextView advertiserView;
    private ViewGroup iconLayout;
    private ViewGroup mediaViewLayout;
    /**
     * Only stored and returned; no view here shows it.
     */
    private double rating;

    public static Builder Builder() {
        return new Builder();
    }

    /**
     * A new layout with the same ids and interactive area, not yet inflated.
     */
    public NativeAdLayout copy() {
        // Views and rating are not copied, and the InteractiveArea instance is shared rather than
        // duplicated.
        NativeAdLayout layout = new NativeAdLayout();
        layout.layoutId = layoutId;
        layout.titleId = titleId;
        layout.bodyId = bodyId;
        layout.callToActionId = callToActionId;
        layout.advertiserId = advertiserId;
        layout.adChoicesLayoutId = adChoicesLayoutId;
        layout.iconLayoutId = iconLayoutId;
        layout.mediaViewLayoutId = mediaViewLayoutId;
        layout.interactiveArea = interactiveArea;
        return layout;
    }

    public void inflate(Context context) {
        // Inflating with no parent returns the layout's own root, unattached, so getRootLayout()
        // has to be added to a container to be seen; calling inflate again replaces every view
        // with new ones.
        rootLayout = LayoutInflater.from(context).inflate(layoutId, null, false);
        titleView = find(titleId);
        bodyView = find(bodyId);
        callToActionView = find(callToActionId);
        advertiserView = find(advertiserId);
        iconLayout = find(iconLayoutId);
        mediaViewLayout = find(mediaViewLayoutId);
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V find(int id) {
        // Id 0 marks a part the layout lacks, and before inflate() there is no root to search.
        if (rootLayout == null || id == 0) {
            return null;
        }
        View view = rootLayout.findViewById(id);
        try {
            return (V) view;
        } catch (ClassCastException e) {
            return null;
        }
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getBodyId() {
        return bodyId;
    }

    public int getCallToActionId() {
        return callToActionId;
    }

    public int getAdvertiserId() {
        return advertiserId;
    }

    public int getAdChoicesLayoutId() {
        return adChoicesLayoutId;
    }

    public View getRootLayout() {
        return rootLayout;
    }

    public ViewGroup getIconLayout() {
        return iconLayout;
    }

    /**
     * True only after inflate() found a view for a non-zero icon id.
     */
    public boolean hasIconLayout() {
        return iconLayout != null;
    }

    public ViewGroup getMediaViewLayout() {
        return mediaViewLayout;
    }

    public boolean hasMediaViewLayout() {
        return mediaViewLayout != null;
    }

    public InteractiveArea getInteractiveArea() {
        return interactiveArea;
    }

    public void setInteractiveArea(InteractiveArea interactiveArea) {
        this.interactiveArea = interactiveArea;
    }

    /**
     * The inflated views that the interactive area names.
     */
    public List<View> getInteractiveViewList() {
        List<View> views = new ArrayList<>();
        // Each part is added only when its flag is on and its view exists; for example, an area
        // with title and callToAction on but a layout without a title view gives a list holding
        // only the call to action view.
        InteractiveArea area = interactiveArea != null ? interactiveArea : InteractiveArea.All();
        addIf(views, area.title, titleView);
        addIf(views, area.body, bodyView);
        addIf(views, area.callToAction, callToActionView);
        addIf(views, area.iconLayout, iconLayout);
        addIf(views, area.mediaViewLayout, mediaViewLayout);
        // customView adds the root layout, the view that contains all the others.
        addIf(views, area.customView, rootLayout);
        return views;
    }

    private static void addIf(List<View> views, boolean add, View view) {
        if (add && view != null) {
            views.add(view);
        }
    }

    public void setTitle(String title) {
        setText(titleView, title);
    }

    public void setBody(String body) {
        setText(bodyView, body);
    }

    public void setCallToAction(String callToAction) {
        setText(callToActionView, callToAction);
    }

    public void setAdvertiser(String advertiser) {
        setText(advertiserView, advertiser);
    }

    private static void setText(TextView textView, String text) {
        if (textView != null) {
            // Null or empty text hides the view with GONE so it takes no space, and any other text
            // shows it; setBody("") hides the body and setBody("Hi") brings it back.
            textView.setText(text);
            textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public double getRating() {
        return rating;
    }

    public void setIcon(String iconUrl) {
        if (iconLayout != null) {
            // Clears earlier content so repeated calls keep a single icon image that fills the
            // layout.
            iconLayout.removeAllViews();
            iconLayout.addView(createImageView(iconUrl), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setMedia(String imageUrl) {
        if (mediaViewLayout != null) {
            mediaViewLayout.removeAllViews();
            mediaViewLayout.addView(createImageView(imageUrl), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setMediaView(View mediaView) {
        // A null view leaves the current media in place, unlike setMedia, which always replaces
        // it.
        if (mediaViewLayout != null && mediaView != null) {
            mediaViewLayout.removeAllViews();
            mediaViewLayout.addView(mediaView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Shows the images side by side in the media layout.
     */
    public void setMediaGroupImageList(List<String> imageUrls) {
        if (mediaViewLayout == null || imageUrls == null) {
            return;
        }
        // Each image gets width 0 and weight 1, so they split the width equally: three URLs in a
        // 300 px layout give 100 px each. An empty list still clears the old media and leaves an
        // empty row, while a null list changes nothing.
        mediaViewLayout.removeAllViews();
        LinearLayout group = new LinearLayout(mediaViewLayout.getContext());
        group.setOrientation(LinearLayout.HORIZONTAL);
        for (String imageUrl : imageUrls) {
            group.addView(createImageView(imageUrl), new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        mediaViewLayout.addView(group, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private ImageView createImageView(String imageUrl) {
        // Uses the inflated root's context, so it needs inflate() first; the callers here reach it
        // only through a view found by inflate().
        ImageView imageView = new ImageView(rootLayout.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image loads only when a URL is given and ImageLoader has been initialised; otherwise
        // an empty ImageView is returned, still taking its space.
        if (!TextUtils.isEmpty(imageUrl) && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(imageUrl, imageView);
        }
        return imageView;
    }

    /**
     * Fills one instance, and build() returns that same instance rather than a copy, so copy() is
     * what gives each ad its own layout.
     */
    public static class Builder {
        private final NativeAdLayout layout = new NativeAdLayout();

        public Builder setLayoutId(int layoutId) {
            layout.layoutId = layoutId;
            return this;
        }

        public Builder setTitleId(int titleId) {
            layout.titleId = titleId;
            return this;
        }

        public Builder setBodyId(int bodyId) {
            layout.bodyId = bodyId;
            return this;
        }

        public Builder setCallToActionId(int callToActionId) {
            layout.callToActionId = callToActionId;
            return this;
        }

        public Builder setAdChoicesLayoutId(int adChoicesLayoutId) {
            layout.adChoicesLayoutId = adChoicesLayoutId;
            return this;
        }

        public Builder setIconLayoutId(int iconLayoutId) {
            layout.iconLayoutId = iconLayoutId;
            return this;
        }

        public Builder setMediaViewLayoutId(int mediaViewLayoutId) {
            layout.mediaViewLayoutId = mediaViewLayoutId;
            return this;
        }

        public Builder setInteractiveArea(InteractiveArea interactiveArea) {
            layout.interactiveArea = interactiveArea;
            return this;
        }

        public NativeAdLayout build() {
            return layout;
        }
    }
}
