/*
 * Carries three counts, unfinished, finished and total, set once by the constructor and read back
 * through getters or the public fields; nothing here checks that unfinished plus finished equals
 * total.
 */
package com.rennonix.aldazo.main.model;

public class ArtworkFinishInfo {
    public int unfinished;
    public int finished;
    public int total;

    public ArtworkFinishInfo(int unfinished, int finished, int total) {
        this.unfinished = unfinished;
        this.finished = finished;
        this.total = total;
    }


    public int getFinished() {
        return finished;
    }

    public int getTotal() {
        return total;
    }

    public int getUnfinished() {
        return unfinished;
    }

    @Override
    public String toString() {
        return "ArtworkFinishInfo{" +
                "unfinished=" + unfinished +
                ", finished=" + finished +
                ", total=" + total +
                '}';
    }
}
