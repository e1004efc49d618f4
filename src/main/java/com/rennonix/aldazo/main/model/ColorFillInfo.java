/*
 * Describes one picture that can be colored: its id, an int type, flags for hot, new, locked,
 * colorful thumbnail and GIF, a publish time, a resource identifier, several asset URLs, progress
 * counts and tags. Four constructors fill different subsets of these fields, and a fifth rebuilds
 * an object from a Parcel. writeToParcel and the Parcel constructor must agree on the same fields
 * in the same order, and CREATOR lets Android rebuild instances through that constructor. Equality
 * and hashing use only id and resourceIdentifier, so objects with different progress, URLs or tags
 * still count as equal.
 */
package com.rennonix.aldazo.main.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Objects;

public class ColorFillInfo implements Parcelable {
    public String id;

    public int type;
    public boolean isHot;
    public boolean isNew;
    public boolean needUnlock;
    public boolean hasColorfulThumb;
    public boolean hasGif;


    /**
     * Compared with id in equals and hashCode, so two objects with the same id but different
     * identifiers are not equal.
     */
    public String resourceIdentifier;


    public String publishTime;

    public String urlDraft;
    public String urlSvg;

    public String urlBottom;
    public String urlColorThumb;
    public String urlGifThumb;

    /**
     * None of the non-Parcel constructors set these three, so they start false and 0 and change
     * only through the setters or a Parcel.
     */
    public boolean isFinished;
    public int currentCount;
    public int totalCount;

    /**
     * The three shorter constructors create an empty list here; the fifteen-argument one and
     * setTags store the caller's list by reference, and setTags may store null.
     */
    public ArrayList<String> tags;


    /**
     * Leaves every URL, publishTime and resourceIdentifier null and every flag except needUnlock
     * false.
     */
    public ColorFillInfo(String id, int type, boolean needUnlock) {
        this.id = id;
        this.type = type;
        this.needUnlock = needUnlock;
        tags = new ArrayList<>();
    }

    /**
     * Sets only id, type and the draft, svg and bottom URLs; all flags stay false, including
     * needUnlock.
     */
    public ColorFillInfo(String id, int type, String urlDraft, String urlSvg, String urlBottom) {
        this.id = id;
        this.type = type;
        this.urlDraft = urlDraft;
        this.urlSvg = urlSvg;
        this.urlBottom = urlBottom;

        tags = new ArrayList<>();
    }


    /**
     * Fills everything except hasGif, urlGifThumb and the progress fields, so hasGif stays false
     * and urlGifThumb null.
     */
    public ColorFillInfo(String id, int type, boolean isHot, boolean isNew, boolean needUnlock, boolean hasColorfulThumb, String publishTime, String resourceIdentifier, String urlDraft, String urlSvg, String urlBottom, String urlColorThumb) {
        this.id = id;
        this.type = type;
        this.isHot = isHot;
        this.isNew = isNew;
        this.needUnlock = needUnlock;
        this.hasColorfulThumb = hasColorfulThumb;
        this.publishTime = publishTime;
        this.resourceIdentifier = resourceIdentifier;
        this.urlDraft = urlDraft;
        this.urlSvg = urlSvg;
        this.urlBottom = urlBottom;
        this.urlColorThumb = urlColorThumb;

        tags = new ArrayList<>();

    }

    /**
     * The only non-Parcel constructor that sets hasGif and urlGifThumb and takes its tag list from
     * the caller instead of creating one.
     */
    public ColorFillInfo(String id, int type, boolean isHot, boolean isNew, boolean needUnlock, boolean hasColorfulThumb, boolean hasGif, String publishTime, String resourceIdentifier, String urlDraft, String urlSvg, String urlBottom, String urlColorThumb, @Nullable String urlGifThumb, @NonNull ArrayList<String> tags) {
        this.id = id;
        this.type = type;
        this.isHot = isHot;
        this.isNew = isNew;
        this.needUnlock = needUnlock;
        this.hasColorfulThumb = hasColorfulThumb;
        this.hasGif = hasGif;
        this.publishTime = publishTime;
        this.resourceIdentifier = resourceIdentifier;
        this.urlDraft = urlDraft;
        this.urlSvg = urlSvg;
        this.urlBottom = urlBottom;
        this.urlColorThumb = urlColorThumb;
        this.urlGifThumb = urlGifThumb;
        this.tags = tags;
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, type as an int, five flag bytes, seven
     * strings, isFinished as an int, the two counts, then the tag list. A flag is true only when
     * its stored value is 1. Adding, removing or reordering a field on one side only shifts every
     * later read.
     */
    public ColorFillInfo(Parcel in) {
        id = in.readString();
        type = in.readInt();
        isHot = in.readByte() == 1;
        isNew = in.readByte() == 1;
        needUnlock = in.readByte() == 1;
        hasColorfulThumb = in.readByte() == 1;
        hasGif = in.readByte() == 1;
        publishTime = in.readString();
        resourceIdentifier = in.readString();
        urlDraft = in.readString();
        urlSvg = in.readString();
        urlBottom = in.readString();
        urlColorThumb = in.readString();
        urlGifThumb = in.readString();
        // isFinished travels as a full int, not a byte like the other flags, so it must be read
        // with readInt to stay aligned.
        isFinished = in.readInt() == 1;
        currentCount = in.readInt();
        totalCount = in.readInt();
        // Because writeToParcel never writes a null list, this yields a list, empty when tags were
        // null before writing.
        tags = in.createStringArrayList();
    }

    /**
     * Uses getClass instead of instanceof, so a subclass instance never equals a ColorFillInfo;
     * Objects.equals makes two null ids or identifiers match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || ColorFillInfo.class != o.getClass()) return false;
        ColorFillInfo that = (ColorFillInfo) o;
        return Objects.equals(id, that.id) &&
                Objects.equals(resourceIdentifier, that.resourceIdentifier);
    }

    /**
     * Nothing here writes a file descriptor, so no special content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getCurrentCount() {
        return currentCount;
    }

    public String getId() {
        return id;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getResourceIdentifier() {
        return resourceIdentifier;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getType() {
        return type;
    }

    public String getUrlBottom() {
        return urlBottom;
    }

    public String getUrlColorThumb() {
        return urlColorThumb;
    }

    public String getUrlDraft() {
        return urlDraft;
    }

    public String getUrlGifThumb() {
        return urlGifThumb;
    }

    public String getUrlSvg() {
        return urlSvg;
    }

    /**
     * Hashes the same two fields equals compares, so equal objects get equal hashes; objects
     * differing only in currentCount or tags hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, resourceIdentifier);
    }

    public boolean isFinished() {
        return isFinished;
    }

    public boolean isHasColorfulThumb() {
        return hasColorfulThumb;
    }

    public boolean isHasGif() {
        return hasGif;
    }

    public boolean isHot() {
        return isHot;
    }

    public boolean isNeedUnlock() {
        return needUnlock;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
    }

    public void setFinished(boolean finished) {
        isFinished = finished;
    }

    public void setHasGif(boolean hasGif) {
        this.hasGif = hasGif;
    }

    /**
     * Stores the argument into needUnlock as given, with no inversion.
     */
    public void setNeedUnlock(boolean freeOfCharge) {
        this.needUnlock = freeOfCharge;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setUrlDraft(String urlDraft) {
        this.urlDraft = urlDraft;
    }

    public void setUrlSvg(String urlSvg) {
        this.urlSvg = urlSvg;
    }

    @NonNull
    @Override
    public String toString() {
        return "ColorFillInfo{" +
                "id='" + id + '\'' +
                ", type=" + type +
                ", isHot=" + isHot +
                ", isNew=" + isNew +
                ", needUnlock=" + needUnlock +
                ", hasColorfulThumb=" + hasColorfulThumb +
                ", hasGif=" + hasGif +
                ", resourceIdentifier='" + resourceIdentifier + '\'' +
                ", publishTime='" + publishTime + '\'' +
                ", urlDraft='" + urlDraft + '\'' +
                ", urlSvg='" + urlSvg + '\'' +
                ", urlBottom='" + urlBottom + '\'' +
                ", urlColorThumb='" + urlColorThumb + '\'' +
                ", urlGifThumb='" + urlGifThumb + '\'' +
                ", isFinished=" + isFinished +
                ", currentCount=" + currentCount +
                ", totalCount=" + totalCount +
                ", tags=" + tags +
                '}';
    }

    /**
     * The order of these writes is the format the Parcel constructor reads back; change both
     * together. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(type);
        dest.writeByte((byte) (isHot ? 1 : 0));
        dest.writeByte((byte) (isNew ? 1 : 0));
        dest.writeByte((byte) (needUnlock ? 1 : 0));
        dest.writeByte((byte) (hasColorfulThumb ? 1 : 0));
        dest.writeByte((byte) (hasGif ? 1 : 0));
        dest.writeString(publishTime);
        dest.writeString(resourceIdentifier);
        dest.writeString(urlDraft);
        dest.writeString(urlSvg);
        dest.writeString(urlBottom);
        dest.writeString(urlColorThumb);
        dest.writeString(urlGifThumb);
        // The ternary yields a byte that widens back to int, so 1 or 0 is written with writeInt,
        // matching readInt on the other side.
        dest.writeInt(isFinished ? (byte) 1 : 0);
        dest.writeInt(currentCount);
        dest.writeInt(totalCount);
        // A null tags list is written as empty, so the reading side always gets a list.
        dest.writeStringList(tags == null ? new ArrayList<>() : tags);
    }

    /**
     * Android looks up this public static CREATOR field to rebuild objects and arrays from a
     * Parcel; createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<ColorFillInfo> CREATOR = new Creator<ColorFillInfo>() {
        @Override
        public ColorFillInfo createFromParcel(Parcel in) {
            return new ColorFillInfo(in);
        }

        @Override
        public ColorFillInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size for the caller to fill.
            return new ColorFillInfo[size];
        }
    };
}
