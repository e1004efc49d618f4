/*
 * Describes one group of pictures: an int id, a title, a subtitle, a cover image URL and an
 * ArrayList of ColorFillInfo items. The constructor stores the list by reference and
 * getColorFillInfoList returns that same list, so adding to it changes the group. Explore keeps
 * these groups in its own list.
 */
package com.rennonix.aldazo.main.model;

import java.util.ArrayList;

public class ExploreGroup {
    public ArrayList<ColorFillInfo> mColorFillInfoList;

    public int mGroupId;
    public String mGroupTitle;
    public String mGroupSubtitle;
    public String mGroupCoverImageUrl;

    public ExploreGroup(int groupId, String groupTitle, String groupSubtitle, String groupCoverImageUrl, ArrayList<ColorFillInfo> colorFillInfoList) {
        mGroupId = groupId;
        mGroupTitle = groupTitle;
        mGroupSubtitle = groupSubtitle;
        mGroupCoverImageUrl = groupCoverImageUrl;
        mColorFillInfoList = colorFillInfoList;
    }

    public ArrayList<ColorFillInfo> getColorFillInfoList() {
        return mColorFillInfoList;
    }

    public String getGroupCoverImageUrl() {
        return mGroupCoverImageUrl;
    }

    public int getGroupId() {
        return mGroupId;
    }

    public String getGroupSubtitle() {
        return mGroupSubtitle;
    }

    public String getGroupTitle() {
        return mGroupTitle;
    }
}
