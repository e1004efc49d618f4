/*
 * Item subclass holding the heading text that the debug adapter shows.
 */
package com.fenvitro.unified.sdk.debug.model;

public class TitleItem extends Item {

    public String text;

    /**
     * @param text 标题内容
     */
    public TitleItem(String text) {
        this.text = text;
    }
}
