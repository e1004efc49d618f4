/*
 * Top-level jigsaw data: a list of JigsawGroupItemInfo groups plus a resource base URL string;
 * both public fields start null and are returned as stored.
 */
package com.rennonix.aldazo.main.model;

import java.util.List;

public class JigsawGroupInfo implements IGsonUnconfuse {

    public List<JigsawGroupItemInfo> jigsawGroups;
    public String resourceBaseUrl;

    public List<JigsawGroupItemInfo> getJigsawGroups() {
        return jigsawGroups;
    }

    public void setJigsawGroups(List<JigsawGroupItemInfo> jigsawGroups) {
        this.jigsawGroups = jigsawGroups;
    }

    public String getResourceBaseUrl() {
        return resourceBaseUrl;
    }

    public void setResourceBaseUrl(String resourceBaseUrl) {
        this.resourceBaseUrl = resourceBaseUrl;
    }
}
