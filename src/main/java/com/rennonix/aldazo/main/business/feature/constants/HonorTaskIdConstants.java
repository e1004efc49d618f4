/*
 * Defines a string id for each honor task, written as the snake_case form of its constant's name.
 * Code elsewhere compares these ids by string value, so changing a value changes which task every
 * comparison matches.
 */
package com.rennonix.aldazo.main.business.feature.constants;

public final class HonorTaskIdConstants {

    /**
     * 涂色达人
     */
    public final static String HONOR_TASK_ID_COLORING_TALENT = "coloring_talent";

    /**
     * 来都来了
     */
    public final static String HONOR_TASK_ID_COME_AND_JOIN_US = "come_and_join_us";

    /**
     * 亲亲阳光
     */
    public final static String HONOR_TASK_ID_KISS_SUNSHINE = "kiss_sunshine";

    /**
     * 曼陀罗
     */
    public final static String HONOR_TASK_ID_MANDALA = "mandala";

    /**
     * 人物画家
     */
    public final static String HONOR_TASK_ID_FIGURE_PAINTER = "figure_painter";

    /**
     * 环游世界
     */
    public final static String HONOR_TASK_ID_TRAVEL_AROUND_THE_WORLD = "travel_around_the_world";

    /**
     * 时间就是金钱
     */
    public final static String HONOR_TASK_ID_TIME_IS_MONEY = "time_is_money";

    /**
     * 上瘾一般
     */
    public final static String HONOR_TASK_ID_QUITE_ADDICTIVE = "quite_addictive";

    /**
     * 忠实玩家
     */
    public final static String HONOR_TASK_ID_LOYAL_PLAYERS = "loyal_players";
}
