/*
 * Defines string tags for the categories of actions honor tasks react to: pictures, sharing, time
 * spent and props. Code matches them by plain string value.
 */
package com.rennonix.aldazo.main.business.feature.constants;

public final class HonorTaskActionTypeConstants {

    /**
     * 图片类型
     */
    public final static String HONOR_TASK_ACTION_TYPE_PICTURE = "picture";

    /**
     * 分享行为
     */
    public final static String HONOR_TASK_ACTION_TYPE_SHARE = "share";

    /**
     * 时间统计
     */
    public final static String HONOR_TASK_ACTION_TYPE_TIME = "time";

    /**
     * 道具
     */
    public final static String HONOR_TASK_ACTION_TYPE_PROPS = "props";

}
