/*
 * One challenge with its id and its list of LocalChallengeSessionInfo sessions; the getter returns
 * the stored list itself, so callers that add to it change this object.
 */
package com.rennonix.aldazo.main.model;

import java.util.List;

public final class LocalChallengeItemInfo implements IGsonUnconfuse {

    public String id;
    public List<LocalChallengeSessionInfo> sessionIdInfoList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<LocalChallengeSessionInfo> getSessionIdInfoList() {
        return sessionIdInfoList;
    }

    public void setSessionIdInfoList(List<LocalChallengeSessionInfo> sessionIdInfoList) {
        this.sessionIdInfoList = sessionIdInfoList;
    }
}
