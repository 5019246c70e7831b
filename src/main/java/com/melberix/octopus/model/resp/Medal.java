/*
 * Describes a medal: its task type, resource id, name, preview image, small and large images in
 * normal and lock forms, and level progress fields, all public.
 */
package com.melberix.octopus.model.resp;

public class Medal {

    public String task_type;
    public int resource_id;
    public String name;
    public String preview_url;
    public String small_medal_url;
    public String large_medal_url;
    public String small_lock_medal_url;
    public String large_lock_medal_url;

    /**
     * 当前等级
     */
    public int level;

    /**
     * 下一等级
     */
    public int next_medal_level;

    /**
     * 是否有下一等级
     */
    public boolean has_next_medal;

    public int upgrade_need_num;
}
