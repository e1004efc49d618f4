/*
 * Describes one challenge as a summary: its id, title, subtitle, cover image URL, a session count
 * and a nested ChallengeStyleInfo for its look. There is no explicit constructor, so an instance
 * starts empty and is filled field by field through the setters or the public fields.
 * session_count defaults to 0 and every other field to null until set.
 */
package com.rennonix.aldazo.main.model;

public final class ChallengeInfo implements IGsonUnconfuse {

    public String challenge_id;
    public String challenge_title;
    public String challenge_subtitle;
    public int session_count;
    public String challenge_cover_image_url;


    /**
     * Null until set, so callers of getStyle_info get null when no style was supplied.
     */
    public ChallengeStyleInfo style_info;


    public String getChallenge_cover_image_url() {
        return challenge_cover_image_url;
    }

    public String getChallenge_id() {
        return challenge_id;
    }

    public String getChallenge_subtitle() {
        return challenge_subtitle;
    }

    public String getChallenge_title() {
        return challenge_title;
    }

    public int getSession_count() {
        return session_count;
    }

    public ChallengeStyleInfo getStyle_info() {
        return style_info;
    }

    public void setChallenge_cover_image_url(String challenge_cover_image_url) {
        this.challenge_cover_image_url = challenge_cover_image_url;
    }

    public void setChallenge_id(String challenge_id) {
        this.challenge_id = challenge_id;
    }

    public void setChallenge_subtitle(String challenge_subtitle) {
        this.challenge_subtitle = challenge_subtitle;
    }

    public void setChallenge_title(String challenge_title) {
        this.challenge_title = challenge_title;
    }

    public void setSession_count(int session_count) {
        this.session_count = session_count;
    }

    public void setStyle_info(ChallengeStyleInfo style_info) {
        this.style_info = style_info;
    }
}
