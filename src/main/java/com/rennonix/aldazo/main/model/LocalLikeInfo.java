/*
 * Holds a picture id with separate like and dislike flags; both start false, and nothing here
 * stops both from being true at once.
 */
package com.rennonix.aldazo.main.model;

public class LocalLikeInfo implements IGsonUnconfuse {

    public String pictureId;  // 图片id
    public boolean dislike;
    public boolean like;

    public String getPictureId() {
        return pictureId;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

    public boolean isDislike() {
        return dislike;
    }

    public void setDislike(boolean dislike) {
        this.dislike = dislike;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }
}
