package com.melberix.octopus.model.resp;

/**
 * 课后报告
 */
public class LessonReport {

    /**
     * 专注/投入度
     */
    public int focus_ability_score;
    /**
     * 逻辑能力
     */
    public int logical_thinking_score;
    /**
     * 积极性/自主探索
     */
    public int active_explore_score;
    /**
     * 沟通/分享能力
     */
    public int communication_ability_score;

    /**
     * 学习效率
     */
    public int learning_efficiency_score;
}
