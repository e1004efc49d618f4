/*
 * Holds one action-type string describing progress on honor tasks. The field is public and not
 * final, so the type can still change after construction.
 */
package com.rennonix.aldazo.main.business.feature.honor.bean;

import androidx.annotation.NonNull;

/**
 * Progress event for honor tasks; the action type ("props", "picture", "share", "time", ...) is
 * what TaskHelper dispatches on.
 */
public class HonorTaskAction {
    public String actionType;

    public HonorTaskAction(@NonNull String actionType) {
        this.actionType = actionType;
    }

    public String getActionType() {
        return actionType;
    }
}
