/*
 * Describes one entry in a picture list: id, resource identifier, integer type, tags, publish time
 * and five display flags (new, hot, has gif, has colourful thumbnail, needs unlock). All fields
 * are public with plain getters and setters, and the class is final, so it cannot be extended.
 */
package com.rennonix.aldazo.main.model;

import java.util.List;

public final class PictureItemInfo implements IGsonUnconfuse {

    public String id;
    /**
     * Kept as an opaque string; nothing here builds or resolves it.
     */
    public String resource_identifier;
    public int type;
    public List<String> tags;
    /**
     * Held as raw text; nothing in this class parses or checks its format.
     */
    public String publish_time;
    /**
     * This and the other flags default to false when no value is set.
     */
    public boolean is_new;
    public boolean is_hot;
    public boolean has_gif;
    public boolean has_colorful_thumb;
    public boolean need_unlock;

    public String getId() {
        return id;
    }

    public String getResource_identifier() {
        return resource_identifier;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the stored list, which is null if no tags were ever set.
     */
    public List<String> getTags() {
        return tags;
    }

    public String getPublish_time() {
        return publish_time;
    }

    /**
     * Getter names keep the field's own "is_" prefix, which gives doubled forms such as isIs_new.
     */
    public boolean isIs_new() {
        return is_new;
    }

    public boolean isIs_hot() {
        return is_hot;
    }

    public boolean isHas_gif() {
        return has_gif;
    }

    public boolean isHas_colorful_thumb() {
        return has_colorful_thumb;
    }

    public boolean isNeed_unlock() {
        return need_unlock;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setResource_identifier(String resource_identifier) {
        this.resource_identifier = resource_identifier;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }

    public void setIs_hot(boolean is_hot) {
        this.is_hot = is_hot;
    }

    public void setHas_gif(boolean has_gif) {
        this.has_gif = has_gif;
    }

    public void setHas_colorful_thumb(boolean has_colorful_thumb) {
        this.has_colorful_thumb = has_colorful_thumb;
    }

    /**
     * Setters store the value as is and do not tie one flag to another.
     */
    public void setNeed_unlock(boolean need_unlock) {
        this.need_unlock = need_unlock;
    }
}
