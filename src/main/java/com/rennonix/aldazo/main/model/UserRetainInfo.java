/*
 * Tracks retention with a long date value and an int count of current retain days.
 */
package com.rennonix.aldazo.main.model;

public class UserRetainInfo implements IGsonUnconfuse{

    /**
     * Stored as a long; nothing in this class converts it.
     */
    public long lastRetainDate;
    public int  currentRetainDays;

    public int getCurrentRetainDays() {
        return currentRetainDays;
    }

    public long getLastRetainDate() {
        return lastRetainDate;
    }

    /**
     * The setter writes the count as is, with no range check.
     */
    public void setCurrentRetainDays(int currentRetainDays) {
        this.currentRetainDays = currentRetainDays;
    }

    public void setLastRetainDate(long lastRetainDate) {
        this.lastRetainDate = lastRetainDate;
    }
}
