/*
 * Holds a base URL, a top group id and the list of ExploreGroup entries, all set by the
 * constructor. mTopGroupId is stored as given; nothing here checks that it matches any group in
 * the list.
 */
package com.rennonix.aldazo.main.model;

import java.util.List;

public class Explore {
    public String mBaseUrl;
    public int mTopGroupId;
    public List<ExploreGroup> mExploreGroupList;

    public Explore(String baseUrl, int topGroupId, List<ExploreGroup> exploreGroupList) {
        mBaseUrl = baseUrl;
        mTopGroupId = topGroupId;
        mExploreGroupList = exploreGroupList;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public List<ExploreGroup> getExploreGroupList() {
        return mExploreGroupList;
    }

    public int getTopGroupId() {
        return mTopGroupId;
    }
}
