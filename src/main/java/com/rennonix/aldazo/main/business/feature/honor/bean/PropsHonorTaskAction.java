/*
 * Describes a props task event with the type "props", a props id and a count; TaskHelper advances
 * only props tasks whose extra equals the id, adding the count to their progress.
 */
package com.rennonix.aldazo.main.business.feature.honor.bean;

import androidx.annotation.NonNull;

public class PropsHonorTaskAction extends HonorTaskAction {
    public int count;
    public String propsId;

    public PropsHonorTaskAction(@NonNull String propsId, int count) {
        super("props");
        this.propsId = propsId;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public String getPropsId() {
        return propsId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPropsId(String propsId) {
        this.propsId = propsId;
    }
}
