/*
 * Gson model of one music-library track, with a getter and setter for each field. A field missing
 * from the JSON keeps null or false, so a track without a vip value counts as free.
 */
package com.rennonix.aldazo.main.model;

/**
 * One track of the music library ("id", "name", "url", "is_vip" in music_list); a VIP track plays
 * only for Pro users.
 */
public class MusicItemInfo implements IGsonUnconfuse {
    public String id;
    public String name;
    public String url;
    public boolean vip;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }
}
