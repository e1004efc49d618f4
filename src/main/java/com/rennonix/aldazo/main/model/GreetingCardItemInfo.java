/*
 * Wraps one PictureItemInfo with its own id string; both public fields start null, and the getters
 * return them as stored.
 */
package com.rennonix.aldazo.main.model;

public final class GreetingCardItemInfo implements IGsonUnconfuse {
    public String id;

    public PictureItemInfo pictureItemInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public PictureItemInfo getPictureItemInfo() {
        return pictureItemInfo;
    }

    public void setPictureItemInfo(PictureItemInfo pictureItemInfo) {
        this.pictureItemInfo = pictureItemInfo;
    }
}
