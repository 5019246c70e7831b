/*
 * App configuration response split into nested blocks: domains, keys, app name, constants and a
 * list of per-channel entries, plus top-level version and environment strings. The Gson
 * SerializedName annotation on ChannelsBean ties this model to Gson mapping. Each nested block
 * stays null when its key is absent, so a chained call such as
 * getConstants().isUsing_im_msg_check() throws when the constants block was missing.
 */
package com.melberix.octopus.model.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppConfigResp {

    private DomainsBean domains;
    private KeysBean keys;
    private AppBean app;
    private ConstantsBean constants;
    /**
     * Top-level config version string, separate from the int version that each channel holds.
     */
    private String version;
    private String environment;
    /**
     * Per-channel entries. Each one has its own screen size and tip values alongside those in
     * ConstantsBean.
     */
    private List<ChannelsBean> channels;

    public AppBean getApp() {
        return app;
    }

    public List<ChannelsBean> getChannels() {
        return channels;
    }

    public ConstantsBean getConstants() {
        return constants;
    }

    public DomainsBean getDomains() {
        return domains;
    }

    public String getEnvironment() {
        return environment;
    }

    public KeysBean getKeys() {
        return keys;
    }

    public String getVersion() {
        return version;
    }

    public void setApp(AppBean app) {
        this.app = app;
    }

    public void setChannels(List<ChannelsBean> channels) {
        this.channels = channels;
    }

    public void setConstants(ConstantsBean constants) {
        this.constants = constants;
    }

    public void setDomains(DomainsBean domains) {
        this.domains = domains;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public void setKeys(KeysBean keys) {
        this.keys = keys;
    }

    public void setVersion(String version) {
        this.version = version;
    }


    /**
     * Wraps the single app_name value from the app block.
     */
    public static class AppBean {

        private String app_name;

        public String getApp_name() {
            return app_name;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }
    }

    /**
     * Shared constants: screen-size thresholds, tip texts and the IM message check switch.
     */
    public static class ConstantsBean {
        /**
         * formal_user_screen_size and normal_screen_size are doubles, while
         * unformal_user_screen_size is a String. That one must be converted before the three can
         * be compared.
         */
        private double formal_user_screen_size;
        private String im_msg_check_err_tips;
        private double normal_screen_size;
        private String recall_msg_tips;
        private String teacher_obtain_screenshot_tips;
        private String unformal_user_screen_size;
        private String unnormal_screen_size_tips;
        /**
         * 是否启用IM消息检查，默认启用
         */
        private boolean using_im_msg_check = true;

        public double getFormal_user_screen_size() {
            return formal_user_screen_size;
        }

        public String getIm_msg_check_err_tips() {
            return im_msg_check_err_tips;
        }

        public double getNormal_screen_size() {
            return normal_screen_size;
        }

        public String getRecall_msg_tips() {
            return recall_msg_tips;
        }

        public String getTeacher_obtain_screenshot_tips() {
            return teacher_obtain_screenshot_tips;
        }

        public String getUnformal_user_screen_size() {
            return unformal_user_screen_size;
        }

        public String getUnnormal_screen_size_tips() {
            return unnormal_screen_size_tips;
        }

        /**
         * Returns true unless set otherwise, because the field starts true rather than at Java's
         * false default. Gson runs the no-argument constructor before filling fields, so a missing
         * key keeps the check on, and only an explicit false turns it off.
         */
        public boolean isUsing_im_msg_check() {
            return using_im_msg_check;
        }

        public void setFormal_user_screen_size(double formal_user_screen_size) {
            this.formal_user_screen_size = formal_user_screen_size;
        }

        public void setIm_msg_check_err_tips(String im_msg_check_err_tips) {
            this.im_msg_check_err_tips = im_msg_check_err_tips;
        }

        public void setNormal_screen_size(double normal_screen_size) {
            this.normal_screen_size = normal_screen_size;
        }

        public void setRecall_msg_tips(String recall_msg_tips) {
            this.recall_msg_tips = recall_msg_tips;
        }

        public void setTeacher_obtain_screenshot_tips(String teacher_obtain_screenshot_tips) {
            this.teacher_obtain_screenshot_tips = teacher_obtain_screenshot_tips;
        }

        /**
         * Takes a String, unlike the double setters for the other two screen sizes.
         */
        public void setUnformal_user_screen_size(String unformal_user_screen_size) {
            this.unformal_user_screen_size = unformal_user_screen_size;
        }

        public void setUnnormal_screen_size_tips(String unnormal_screen_size_tips) {
            this.unnormal_screen_size_tips = unnormal_screen_size_tips;
        }

        public void setUsing_im_msg_check(boolean using_im_msg_check) {
            this.using_im_msg_check = using_im_msg_check;
        }
    }

    /**
     * Seven plain string entries from the domains block, one per named service. Values come back
     * exactly as stored, with no joining or trimming.
     */
    public static class DomainsBean {

        private String account_token_pre;
        private String creation_activity_pre;
        private String hybrid_token_pre;
        private String kitten_pre;
        private String pdf_pre;
        private String trainer_pre;
        private String wood_pre;

        public String getAccount_token_pre() {
            return account_token_pre;
        }

        public String getCreation_activity_pre() {
            return creation_activity_pre;
        }

        public String getHybrid_token_pre() {
            return hybrid_token_pre;
        }

        public String getKitten_pre() {
            return kitten_pre;
        }

        public String getPdf_pre() {
            return pdf_pre;
        }

        public String getTrainer_pre() {
            return trainer_pre;
        }

        public String getWood_pre() {
            return wood_pre;
        }

        public void setAccount_token_pre(String account_token_pre) {
            this.account_token_pre = account_token_pre;
        }

        public void setCreation_activity_pre(String creation_activity_pre) {
            this.creation_activity_pre = creation_activity_pre;
        }

        public void setHybrid_token_pre(String hybrid_token_pre) {
            this.hybrid_token_pre = hybrid_token_pre;
        }

        public void setKitten_pre(String kitten_pre) {
            this.kitten_pre = kitten_pre;
        }

        public void setPdf_pre(String pdf_pre) {
            this.pdf_pre = pdf_pre;
        }

        public void setTrainer_pre(String trainer_pre) {
            this.trainer_pre = trainer_pre;
        }

        public void setWood_pre(String wood_pre) {
            this.wood_pre = wood_pre;
        }
    }

    /**
     * Two app key strings, returned as stored with no emptiness check.
     */
    public static class KeysBean {

        private String hx_app_key;
        private String ry_app_key;

        public String getHx_app_key() {
            return hx_app_key;
        }

        public String getRy_app_key() {
            return ry_app_key;
        }

        public void setHx_app_key(String hx_app_key) {
            this.hx_app_key = hx_app_key;
        }

        public void setRy_app_key(String ry_app_key) {
            this.ry_app_key = ry_app_key;
        }
    }

    /**
     * One channel's settings: name, numeric version, review flag, and its own screen-size
     * threshold and tip.
     */
    public static class ChannelsBean {

        /**
         * Gson maps the JSON key "version" onto versionX, so the key on the wire stays version
         * while the getter and setter use the Java name. Renaming the Java field leaves the key
         * unchanged.
         */
        @SerializedName("version")
        private int versionX;
        private boolean is_review;
        private String name;
        private double normal_screen_size;
        private String unnormal_screen_size_tips;

        public String getName() {
            return name;
        }

        /**
         * Channel-level threshold, held apart from ConstantsBean.normal_screen_size. Which one
         * applies is decided by callers, not here.
         */
        public double getNormal_screen_size() {
            return normal_screen_size;
        }

        public String getUnnormal_screen_size_tips() {
            return unnormal_screen_size_tips;
        }

        public int getVersionX() {
            return versionX;
        }

        /**
         * Review flag for this channel; it reads false when the key is absent.
         */
        public boolean isIs_review() {
            return is_review;
        }

        public void setIs_review(boolean is_review) {
            this.is_review = is_review;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNormal_screen_size(double normal_screen_size) {
            this.normal_screen_size = normal_screen_size;
        }

        public void setUnnormal_screen_size_tips(String unnormal_screen_size_tips) {
            this.unnormal_screen_size_tips = unnormal_screen_size_tips;
        }

        public void setVersionX(int versionX) {
            this.versionX = versionX;
        }
    }
}
