/*
 * State of one challenge session: its id, a picture id, and three flags for plot shown, completed
 * and hidden.
 */
package com.rennonix.aldazo.main.model;

public final class LocalChallengeSessionInfo implements IGsonUnconfuse {

    public String id;
    public String picId;  // 图片id
    public boolean hasShownPlot;  // 剧情是否已读.
    public boolean hasCompleted;  // 图片是否已经完成.
    /**
     * Starts false like the other two flags; this class never sets any of them by itself, only
     * through setters or direct field writes.
     */
    public boolean hasHidden;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPicId() {
        return picId;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public boolean isHasShownPlot() {
        return hasShownPlot;
    }

    public void setHasShownPlot(boolean hasShownPlot) {
        this.hasShownPlot = hasShownPlot;
    }

    public boolean isHasCompleted() {
        return hasCompleted;
    }

    public void setHasCompleted(boolean hasCompleted) {
        this.hasCompleted = hasCompleted;
    }

    public boolean isHasHidden() {
        return hasHidden;
    }

    public void setHasHidden(boolean hasHidden) {
        this.hasHidden = hasHidden;
    }
}
