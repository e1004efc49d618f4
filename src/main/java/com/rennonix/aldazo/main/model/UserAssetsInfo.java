/*
 * Gson model of the stored user assets. props stays null when the stored JSON has no list.
 */
package com.rennonix.aldazo.main.model;

import java.util.List;

/**
 * The user's assets as stored under the "user_assets" key: the list of props and their counts.
 */
public class UserAssetsInfo implements IGsonUnconfuse {

    public List<PropsInfo> props;

    public List<PropsInfo> getProps() {
        return props;
    }

    public void setProps(List<PropsInfo> props) {
        this.props = props;
    }
}
