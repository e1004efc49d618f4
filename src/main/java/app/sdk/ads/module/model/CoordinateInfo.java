package app.sdk.ads.module.model;

import java.util.ArrayList;

/**
 * Touch data for a click. All values are strings of integer pixels or milliseconds. A video ad's
 * info (DateUtils2.parseVideoInfo) is carried in this type too.
 */
public final class CoordinateInfo {

    public String downX;
    public String downY;
    public ArrayList<String> timestamps;
    public ArrayList<String> upXValues;
    public ArrayList<String> upYValues;
    public ArrayList<String> widths;
    public ArrayList<String> heights;
    public String width;
    public String height;

    public int retryCount;
    public ArrayList<String> upX;
    public ArrayList<String> upY;

    /** What a video ad's info adds: its creative type, what a click does and its tracking urls. */
    public int creativeType;
    public int interactionType;
    public ArrayList<String> impressionUrls = new ArrayList<>();
    public ArrayList<String> clickUrls = new ArrayList<>();

    /**
     * Only upX and upY (and the video url lists) are initialised. The other lists start as null.
     */
    public CoordinateInfo() {
        this.upX = new ArrayList<>();
        this.upY = new ArrayList<>();
    }
    
}
