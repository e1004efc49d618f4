/*
 * Pairs a picture id with a completed flag; the flag stays false until set.
 */
package com.rennonix.aldazo.main.model;

public final class LocalGreetingCardItemInfo {

    public String pictureId;
    public boolean hasCompleted;

    public String getPictureId() {
        return pictureId;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

    public boolean isHasCompleted() {
        return hasCompleted;
    }

    public void setHasCompleted(boolean hasCompleted) {
        this.hasCompleted = hasCompleted;
    }
}
