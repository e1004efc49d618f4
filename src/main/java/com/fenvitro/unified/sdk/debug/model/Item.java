package com.fenvitro.unified.sdk.debug.model;

/**
 * A row of the debug list; DebugAdapter tells the kinds apart by their class.
 */
public abstract class Item {
}
