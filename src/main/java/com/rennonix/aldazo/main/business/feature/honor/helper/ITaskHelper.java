package com.rennonix.aldazo.main.business.feature.honor.helper;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rennonix.aldazo.main.business.feature.honor.bean.HonorTaskAction;
import com.rennonix.aldazo.main.model.LocalHonorTaskInfo;
import com.rennonix.aldazo.main.model.LocalHonorTaskItemInfo;

import java.util.List;

/**
 * Tracks honor task progress, merges the task configuration with the locally saved state, and
 * levels up completed tasks.
 */
public interface ITaskHelper {

    /**
     * 处理任务
     *
     * @param context 上下文
     * @param action  任务信息
     * @see HonorTaskAction
     */
    void consumeTaskAction(@NonNull Context context, @NonNull HonorTaskAction action);

    /**
     * 获取完成的任务列表
     *
     * @return 完成的任务列表
     */
    @NonNull
    List<LocalHonorTaskItemInfo> getCompletedTaskList();

    /**
     * 获取任务信息
     *
     * @param context 上下文
     * @return 任务列表
     */
    @Nullable
    LocalHonorTaskInfo getLocalHonorTaskInfo(@NonNull Context context);

    /**
     * 是否有完成的任务
     *
     * @param context 上下文
     * @return 有 返回true，没有 返回false
     */
    boolean hasCompletedTasks(@Nullable Context context);

    /**
     * 更新任务完成列表的任务等级
     *
     * @param context 上下文
     * @param taskId  任务id
     * @return 更新后的任务信息
     */
    @Nullable
    LocalHonorTaskItemInfo updateTaskLevel(@NonNull Context context, @NonNull String taskId);

}
