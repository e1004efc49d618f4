/*
 * Describes one event item as five strings: a picture URL, a title, content, an action button
 * value and an action URL. Each starts null and has a plain getter and setter; EventResponseInfo
 * holds these in its activity_items list.
 */
package com.rennonix.aldazo.main.model;

public final class EventInfo implements IGsonUnconfuse {
    public String picture_url;
    public String title;
    public String content;
    public String action_button;
    public String action_url;

    public String getAction_button() {
        return action_button;
    }

    public String getAction_url() {
        return action_url;
    }

    public String getContent() {
        return content;
    }

    public String getPicture_url() {
        return picture_url;
    }

    public String getTitle() {
        return title;
    }

    public void setAction_button(String action_button) {
        this.action_button = action_button;
    }

    public void setAction_url(String action_url) {
        this.action_url = action_url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPicture_url(String picture_url) {
        this.picture_url = picture_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
