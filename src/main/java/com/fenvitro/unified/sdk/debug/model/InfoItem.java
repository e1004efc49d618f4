/*
 * A plain mutable holder; its fields start null until the list builder sets them.
 */
package com.fenvitro.unified.sdk.debug.model;

/**
 * An info row in the debug list, shown as view type 1: a title, its value and, when action is set,
 * a button with that text.
 */
public class InfoItem extends Item {

    public String title;
    public String info;
    public String action;
}
