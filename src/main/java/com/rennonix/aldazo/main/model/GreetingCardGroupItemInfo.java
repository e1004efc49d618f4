/*
 * Describes one group of greeting-card pictures: a card type, a cover image URL, an id, a title, a
 * subtitle and the group's PictureItemInfo list. Every field is public and starts null, and each
 * getter returns the stored value unchanged.
 */
package com.rennonix.aldazo.main.model;

import java.util.List;

public final class GreetingCardGroupItemInfo {

    /**
     * Kept as a raw string; nothing in this class checks it against known card types.
     */
    public String card_type;
    public String group_cover_image_url;
    public String group_id;
    /**
     * The getter returns this same list object, so adding to or removing from what it returns
     * changes this group.
     */
    public List<PictureItemInfo> group_items;
    public String group_subtitle;
    public String group_title;

    public String getCard_type() {
        return card_type;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }

    public String getGroup_cover_image_url() {
        return group_cover_image_url;
    }

    public void setGroup_cover_image_url(String group_cover_image_url) {
        this.group_cover_image_url = group_cover_image_url;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public List<PictureItemInfo> getGroup_items() {
        return group_items;
    }

    public void setGroup_items(List<PictureItemInfo> group_items) {
        this.group_items = group_items;
    }

    public String getGroup_subtitle() {
        return group_subtitle;
    }

    public void setGroup_subtitle(String group_subtitle) {
        this.group_subtitle = group_subtitle;
    }

    public String getGroup_title() {
        return group_title;
    }

    public void setGroup_title(String group_title) {
        this.group_title = group_title;
    }
}
