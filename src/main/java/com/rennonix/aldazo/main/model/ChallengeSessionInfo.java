/*
 * Describes one session of a challenge: an id, a title, a description and the PictureItemInfo it
 * presents. ChallengeItemInfo keeps these in its session_items list, and every field starts null
 * until set.
 */
package com.rennonix.aldazo.main.model;

public final class ChallengeSessionInfo implements IGsonUnconfuse {

    public String session_id;
    public String session_title;
    public String session_description;
    /**
     * May stay null, so a session can exist without a picture attached.
     */
    public PictureItemInfo session_pic_item;

    public String getSession_description() {
        return session_description;
    }

    public String getSession_id() {
        return session_id;
    }

    public PictureItemInfo getSession_pic_item() {
        return session_pic_item;
    }

    public String getSession_title() {
        return session_title;
    }

    public void setSession_description(String session_description) {
        this.session_description = session_description;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public void setSession_pic_item(PictureItemInfo session_pic_item) {
        this.session_pic_item = session_pic_item;
    }

    public void setSession_title(String session_title) {
        this.session_title = session_title;
    }
}
