package com.melberix.octopus.model.resp;

/**
 * 课后作品
 */
public class LessonWork {

    /**
     * 作品id
     */
    public String work_id;

    /**
     * 作品图片地址
     */
    public String work_cover_url;

    /**
     * 来源
     */
    public String source_content;

    /**
     * ide类型
     */
    public String ide_type;

    /**
     * 作品详情地址
     */
    public String url;


}
