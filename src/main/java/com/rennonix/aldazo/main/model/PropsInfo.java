/*
 * Records a quantity of one item, given by its id, together with a deadline value.
 */
package com.rennonix.aldazo.main.model;

import androidx.annotation.NonNull;

public class PropsInfo implements IGsonUnconfuse{
    public String id;
    public int count;
    public long deadline;

    /**
     * Leaves id null and count and deadline at zero until they are set.
     */
    public PropsInfo() {

    }

    /**
     * NonNull is only an annotation and does not check the value at run time. The deadline stays
     * at zero.
     */
    public PropsInfo(@NonNull String id, int count) {
        this.id = id;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public long getDeadline() {
        return deadline;
    }

    public String getId() {
        return id;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public void setId(String id) {
        this.id = id;
    }
}
