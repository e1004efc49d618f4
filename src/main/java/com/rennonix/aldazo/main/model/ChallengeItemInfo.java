/*
 * Describes a challenge in detail: the same id, titles, cover image URL and ChallengeStyleInfo as
 * ChallengeInfo, plus a resource base URL and the ordered list of ChallengeSessionInfo entries,
 * each holding its own PictureItemInfo. With only the default constructor, every field starts null
 * and is filled through setters or direct assignment.
 */
package com.rennonix.aldazo.main.model;

import java.util.List;

public final class ChallengeItemInfo implements IGsonUnconfuse {

    public String challenge_id;
    public String challenge_title;
    public String challenge_subtitle;
    public String challenge_cover_image_url;
    /**
     * Stored as a separate string; nothing in this class joins it with the cover or session URLs.
     */
    public String resource_base_url;
    public ChallengeStyleInfo style_info;


    /**
     * getSession_items returns this same list rather than a copy, so edits through it change this
     * object; it is null until set.
     */
    public List<ChallengeSessionInfo> session_items;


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

    public String getResource_base_url() {
        return resource_base_url;
    }

    public List<ChallengeSessionInfo> getSession_items() {
        return session_items;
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

    public void setResource_base_url(String resource_base_url) {
        this.resource_base_url = resource_base_url;
    }

    public void setSession_items(List<ChallengeSessionInfo> session_items) {
        this.session_items = session_items;
    }

    public void setStyle_info(ChallengeStyleInfo style_info) {
        this.style_info = style_info;
    }
}
