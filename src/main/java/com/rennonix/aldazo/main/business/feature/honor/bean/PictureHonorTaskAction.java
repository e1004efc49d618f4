/*
 * Describes a picture task event with the type "picture" and the picture's tags; TaskHelper
 * compares these tags with each picture task's extra value to decide which tasks advance.
 */
package com.rennonix.aldazo.main.business.feature.honor.bean;

import androidx.annotation.NonNull;

import java.util.List;

public class PictureHonorTaskAction extends HonorTaskAction {

    public List<String> pictureTagList;

    public PictureHonorTaskAction(@NonNull List<String> pictureTagList) {
        super("picture");
        this.pictureTagList = pictureTagList;
    }

    public List<String> getPictureTagList() {
        return pictureTagList;
    }

    public void setPictureTagList(List<String> pictureTagList) {
        this.pictureTagList = pictureTagList;
    }
}
