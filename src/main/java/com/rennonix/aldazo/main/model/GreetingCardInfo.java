/*
 * Top-level greeting-card data: a list of GreetingCardGroupItemInfo groups, a resource base URL
 * and a version tag, all public fields that start null.
 */
package com.rennonix.aldazo.main.model;

import java.util.List;

public final class GreetingCardInfo {

    public List<GreetingCardGroupItemInfo> item_groups;

    /**
     * Stored as given; this class does not join it with any group's cover image URL.
     */
    public String resource_base_url;

    /**
     * Kept only as a string; this class neither parses nor compares it.
     */
    public String version_tag;

    public List<GreetingCardGroupItemInfo> getItem_groups() {
        return item_groups;
    }

    public void setItem_groups(List<GreetingCardGroupItemInfo> item_groups) {
        this.item_groups = item_groups;
    }

    public String getResource_base_url() {
        return resource_base_url;
    }

    public void setResource_base_url(String resource_base_url) {
        this.resource_base_url = resource_base_url;
    }

    public String getVersion_tag() {
        return version_tag;
    }

    public void setVersion_tag(String version_tag) {
        this.version_tag = version_tag;
    }
}
