/*
 * Pairs a picture id with a received flag; plain public fields with matching getters and setters.
 */
package com.rennonix.aldazo.main.model;

public class FinishColoringRewardInfo implements IGsonUnconfuse {

    public String pictureId;
    /**
     * Starts false until the setter or a direct field write changes it.
     */
    public boolean received;

    public String getPictureId() {
        return pictureId;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

    public boolean isReceived() {
        return received;
    }

    public void setReceived(boolean received) {
        this.received = received;
    }
}
