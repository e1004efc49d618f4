/*
 * Two list categories, each mapped to the string resource id of its label, which typeRes holds.
 */
package com.rennonix.aldazo.main.model;

import androidx.annotation.StringRes;

import daily.color.paint.R;

public enum MineType {

    inProgress(R.string.in_progress),
    finished(R.string.finished);

    @StringRes
    public int typeRes;

    MineType(@StringRes int typeRes) {
        this.typeRes = typeRes;
    }

    @StringRes
    public int getTypeRes() {
        return typeRes;
    }
}
