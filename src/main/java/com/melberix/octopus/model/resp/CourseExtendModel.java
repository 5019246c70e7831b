/*
 * Describes an entry with text, an icon, a jump link and a kitten flag, and can nest further
 * entries of the same type through ide_array, forming a tree. Nothing here limits the depth. An
 * entry with no children keeps ide_array null unless a list is set.
 */
package com.melberix.octopus.model.resp;

import java.util.List;

public class CourseExtendModel {
    private String describe;
    private String element_str;
    private String icon_url;
    private String ide_type_str;
    private List<CourseExtendModel> ide_array;
    private String jump_url;
    private String title;
    private boolean kitten;

    public String getDescribe() {
        return describe;
    }

    public String getElement_str() {
        return element_str;
    }

    public String getIcon_url() {
        return icon_url;
    }

    /**
     * Returns the stored list itself, or null if unset, so a recursive walk over the tree must
     * test each level for null before iterating.
     */
    public List<CourseExtendModel> getIde_array() {
        return ide_array;
    }

    public String getIde_type_str() {
        return ide_type_str;
    }

    public String getJump_url() {
        return jump_url;
    }

    public String getTitle() {
        return title;
    }

    public boolean isKitten() {
        return kitten;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setElement_str(String element_str) {
        this.element_str = element_str;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setIde_array(List<CourseExtendModel> ide_array) {
        this.ide_array = ide_array;
    }

    public void setIde_type_str(String ide_type_str) {
        this.ide_type_str = ide_type_str;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public void setKitten(boolean kitten) {
        this.kitten = kitten;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
