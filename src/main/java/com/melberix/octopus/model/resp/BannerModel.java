/*
 * Banner list response: a list of banners plus a pop index and a new flag for the whole set. Each
 * banner carries its own new flag, image size, link, publish time and typed content. All values
 * are plain accessors and read as Java defaults when unset.
 */
package com.melberix.octopus.model.resp;

import java.util.List;

public class BannerModel {

    /**
     * Plain int index with no check against the size of banners; it reads 0 when unset.
     */
    private int pop_index;
    /**
     * New flag for the whole set, separate from each banner's own is_new.
     */
    private boolean is_new;
    private List<BannersBean> banners;

    public List<BannersBean> getBanners() {
        return banners;
    }

    public int getPop_index() {
        return pop_index;
    }

    public boolean isIs_new() {
        return is_new;
    }

    public void setBanners(List<BannersBean> banners) {
        this.banners = banners;
    }

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }

    public void setPop_index(int pop_index) {
        this.pop_index = pop_index;
    }

    /**
     * One banner entry. content_type and content are stored as a pair of strings, and nothing here
     * ties the content to a particular type.
     */
    public static class BannersBean {

        private int id;
        private String title;
        private String subtitle;
        private String image_url;
        /**
         * Image width and height as ints. Both read 0 when unset, so an aspect ratio computed from
         * them needs a zero check first.
         */
        private int image_width;
        private int image_height;
        private String link_url;
        /**
         * Publish time held as an int, so it cannot exceed 2147483647, and it reads 0 when unset.
         */
        private int published_at;
        private boolean is_new;
        private String content_type;
        private String content;

        public String getContent() {
            return content;
        }

        public String getContent_type() {
            return content_type;
        }

        public int getId() {
            return id;
        }

        public int getImage_height() {
            return image_height;
        }

        public String getImage_url() {
            return image_url;
        }

        public int getImage_width() {
            return image_width;
        }

        public String getLink_url() {
            return link_url;
        }

        public int getPublished_at() {
            return published_at;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getTitle() {
            return title;
        }

        public boolean isIs_new() {
            return is_new;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setContent_type(String content_type) {
            this.content_type = content_type;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImage_height(int image_height) {
            this.image_height = image_height;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public void setImage_width(int image_width) {
            this.image_width = image_width;
        }

        public void setIs_new(boolean is_new) {
            this.is_new = is_new;
        }

        public void setLink_url(String link_url) {
            this.link_url = link_url;
        }

        public void setPublished_at(int published_at) {
            this.published_at = published_at;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
