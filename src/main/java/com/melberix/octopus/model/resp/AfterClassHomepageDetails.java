/*
 * Detail model for one after-class homework. It holds the task text, goal, sample work link and
 * content, difficulty as text and as a number, intro and material links, and media lists. Media
 * items are DescriptionResourcesBean image and video URL pairs, reused for the description, the
 * explanation and each hint, while goal_resources is left untyped. Everything is reached through
 * plain accessors with no validation, so unset lists stay null and numbers read 0.
 */
package com.melberix.octopus.model.resp;

import java.util.List;

public class AfterClassHomepageDetails {

    /**
     * 任务说明
     */
    private String description;
    /**
     * 示例作品地址
     */
    private String work_url;
    /**
     * 作品内容描述
     */
    private String work_content;
    /**
     * 作品描述中的图片和视频
     */
    private List<DescriptionResourcesBean> description_resources;
    /**
     * 原理说明图片和视频
     */
    private List<DescriptionResourcesBean> explain_resources;
    /**
     * 课后作品ID
     */
    private int work_id;

    /**
     * Own id of this homework entry, kept apart from work_id, which identifies the sample work.
     */
    private int id;
    private String name;
    /**
     * 完成课后作业的目标
     */
    private String goal;
    /**
     * 作品目标的图片和视频
     */
    private List<?> goal_resources;
    /**
     * 是否必做
     */
    private boolean is_mandatory;
    /**
     * 作品难度
     */
    private String difficulty;
    /**
     * 作品难度代码
     */
    private int difficulty_code;
    /**
     * 课程介绍地址
     */
    private String introduce_url;
    /**
     * 课后作业材料
     */
    private String material_file_url;
    /**
     * 提示
     */
    private List<HintsBean> hints;

    public String getDescription() {
        return description;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes a caller makes to it show up
     * here.
     */
    public List<DescriptionResourcesBean> getDescription_resources() {
        return description_resources;
    }

    public String getDifficulty() {
        return difficulty;
    }

    /**
     * Numeric form of the difficulty text. The two values are stored separately and nothing keeps
     * them in step.
     */
    public int getDifficulty_code() {
        return difficulty_code;
    }

    public List<DescriptionResourcesBean> getExplain_resources() {
        return explain_resources;
    }

    public String getGoal() {
        return goal;
    }

    /**
     * Typed as List<?>, so callers get no element type and must check or cast each item
     * themselves.
     */
    public List<?> getGoal_resources() {
        return goal_resources;
    }

    /**
     * Null when unset. Each hint carries its own resources list, which can also be null.
     */
    public List<HintsBean> getHints() {
        return hints;
    }

    public int getId() {
        return id;
    }

    public String getIntroduce_url() {
        return introduce_url;
    }

    public String getMaterial_file_url() {
        return material_file_url;
    }

    public String getName() {
        return name;
    }

    public String getWork_content() {
        return work_content;
    }

    public int getWork_id() {
        return work_id;
    }

    public String getWork_url() {
        return work_url;
    }

    /**
     * The accessor name repeats the field's is_ prefix, giving isIs_mandatory. It reads false when
     * unset.
     */
    public boolean isIs_mandatory() {
        return is_mandatory;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescription_resources(List<DescriptionResourcesBean> description_resources) {
        this.description_resources = description_resources;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public void setDifficulty_code(int difficulty_code) {
        this.difficulty_code = difficulty_code;
    }

    public void setExplain_resources(List<DescriptionResourcesBean> explain_resources) {
        this.explain_resources = explain_resources;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    /**
     * Accepts a list of any element type, matching the untyped field.
     */
    public void setGoal_resources(List<?> goal_resources) {
        this.goal_resources = goal_resources;
    }

    public void setHints(List<HintsBean> hints) {
        this.hints = hints;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIntroduce_url(String introduce_url) {
        this.introduce_url = introduce_url;
    }

    public void setIs_mandatory(boolean is_mandatory) {
        this.is_mandatory = is_mandatory;
    }

    public void setMaterial_file_url(String material_file_url) {
        this.material_file_url = material_file_url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWork_content(String work_content) {
        this.work_content = work_content;
    }

    public void setWork_id(int work_id) {
        this.work_id = work_id;
    }

    public void setWork_url(String work_url) {
        this.work_url = work_url;
    }

    /**
     * One media entry with separate image and video URLs. Either may be left null, so consumers
     * check both.
     */
    public static class DescriptionResourcesBean {

        private String image_url;
        private String video_url;

        public String getImage_url() {
            return image_url;
        }

        public String getVideo_url() {
            return video_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }
    }

    /**
     * One hint: a text plus its own media list. It reuses DescriptionResourcesBean, so hint media
     * has the same shape as description media.
     */
    public static class HintsBean {

        private String description;
        private List<DescriptionResourcesBean> resources;

        public String getDescription() {
            return description;
        }

        public List<DescriptionResourcesBean> getResources() {
            return resources;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setResources(List<DescriptionResourcesBean> resources) {
            this.resources = resources;
        }
    }
}
