/*
 * Keeps one process-wide task helper behind a holder-class singleton: the JVM builds the instance,
 * and with it the TaskHelper, when the holder class is first initialized, which happens on the
 * first getTaskHelper call.
 */
package com.rennonix.aldazo.main.business.feature.honor;

import androidx.annotation.NonNull;

import com.rennonix.aldazo.main.business.feature.honor.helper.ITaskHelper;
import com.rennonix.aldazo.main.business.feature.honor.helper.TaskHelper;

public final class HonorManager {

    public ITaskHelper mTaskHelper;

    private HonorManager() {
        mTaskHelper = TaskHelper.newInstance();
    }

    public static @NonNull ITaskHelper getTaskHelper() {
        return HonorManagerHolder.INSTANCE.mTaskHelper;
    }


    public static class HonorManagerHolder {
        public static HonorManager INSTANCE = new HonorManager();
    }

}
