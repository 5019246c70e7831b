/*
 * Describes one banner entry: a cover image URL, a type, a target URL, and the image's width and
 * height as ints.
 */
package com.melberix.octopus.model.resp;

/**
 * 首页banner
 */

public class LandingPage {
    private String cover_url;
    private String type;
    private String url;
    /**
     * Both dimensions default to 0 when unset, so any aspect ratio built from them must guard
     * against dividing by zero.
     */
    private int image_height;
    private int image_width;

    public String getCover_url() {
        return cover_url;
    }

    public int getImage_height() {
        return image_height;
    }

    public int getImage_width() {
        return image_width;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public void setImage_height(int image_height) {
        this.image_height = image_height;
    }

    public void setImage_width(int image_width) {
        this.image_width = image_width;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
