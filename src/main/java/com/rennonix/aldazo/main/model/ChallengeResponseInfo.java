/*
 * Wraps a list of ChallengeInfo summaries; the list is null until set and its getter returns it by
 * reference.
 */
package com.rennonix.aldazo.main.model;

import java.util.List;

public final class ChallengeResponseInfo {
    public List<ChallengeInfo> challenge_list;

    public List<ChallengeInfo> getChallenge_list() {
        return challenge_list;
    }

    public void setChallenge_list(List<ChallengeInfo> challenge_list) {
        this.challenge_list = challenge_list;
    }
}
