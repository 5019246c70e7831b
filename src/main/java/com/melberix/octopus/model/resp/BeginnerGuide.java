/*
 * Per-user record of which beginner guide steps and onboarding actions are flagged, plus client
 * edition and version, user id, and created and updated times. Fourteen of the nineteen fields are
 * independent booleans exposed through isX getters and setters. Nothing here orders the steps or
 * derives one flag from another, so callers decide what each combination means.
 */
package com.melberix.octopus.model.resp;

/**
 * 新用户引导
 */
public class BeginnerGuide {

    /**
     * The edition is an int while client_version is a String. The two are stored separately with
     * no check that they agree.
     */
    private int client_edition;
    private boolean preview;
    private boolean guide_video;
    private boolean invitation;
    private String client_version;
    private boolean wechat_relation;
    /**
     * created_at and updated_at are ints, so they hold values only up to 2147483647, and both read
     * 0 when unset.
     */
    private int created_at;
    private boolean say_hello;
    /**
     * The four beginner_guide flags, first through fourth, are separate fields declared out of
     * order. Each one is read and set on its own.
     */
    private boolean beginner_guide_fourth;
    private boolean after_class_tob;
    private boolean wechat_bind;
    private boolean work;
    private boolean beginner_guide_third;
    /**
     * detect and detect_again are independent flags, so detect_again can be true while detect is
     * false.
     */
    private boolean detect;
    private boolean beginner_guide_first;
    private int updated_at;
    private boolean detect_again;
    private boolean beginner_guide_second;
    /**
     * Held as an int here, while Attendance keeps user_id as a long.
     */
    private int user_id;

    public int getClient_edition() {
        return client_edition;
    }

    public String getClient_version() {
        return client_version;
    }

    public int getCreated_at() {
        return created_at;
    }

    public int getUpdated_at() {
        return updated_at;
    }

    public int getUser_id() {
        return user_id;
    }

    /**
     * Getters follow the isX pattern on the field name, so underscores carry into names such as
     * isAfter_class_tob.
     */
    public boolean isAfter_class_tob() {
        return after_class_tob;
    }

    public boolean isBeginner_guide_first() {
        return beginner_guide_first;
    }

    public boolean isBeginner_guide_fourth() {
        return beginner_guide_fourth;
    }

    public boolean isBeginner_guide_second() {
        return beginner_guide_second;
    }

    public boolean isBeginner_guide_third() {
        return beginner_guide_third;
    }

    public boolean isDetect() {
        return detect;
    }

    public boolean isDetect_again() {
        return detect_again;
    }

    public boolean isGuide_video() {
        return guide_video;
    }

    public boolean isInvitation() {
        return invitation;
    }

    public boolean isPreview() {
        return preview;
    }

    public boolean isSay_hello() {
        return say_hello;
    }

    /**
     * wechat_bind and wechat_relation are distinct flags with separate accessors.
     */
    public boolean isWechat_bind() {
        return wechat_bind;
    }

    public boolean isWechat_relation() {
        return wechat_relation;
    }

    public boolean isWork() {
        return work;
    }

    public void setAfter_class_tob(boolean after_class_tob) {
        this.after_class_tob = after_class_tob;
    }

    public void setBeginner_guide_first(boolean beginner_guide_first) {
        this.beginner_guide_first = beginner_guide_first;
    }

    public void setBeginner_guide_fourth(boolean beginner_guide_fourth) {
        this.beginner_guide_fourth = beginner_guide_fourth;
    }

    public void setBeginner_guide_second(boolean beginner_guide_second) {
        this.beginner_guide_second = beginner_guide_second;
    }

    public void setBeginner_guide_third(boolean beginner_guide_third) {
        this.beginner_guide_third = beginner_guide_third;
    }

    public void setClient_edition(int client_edition) {
        this.client_edition = client_edition;
    }

    public void setClient_version(String client_version) {
        this.client_version = client_version;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public void setDetect(boolean detect) {
        this.detect = detect;
    }

    public void setDetect_again(boolean detect_again) {
        this.detect_again = detect_again;
    }

    public void setGuide_video(boolean guide_video) {
        this.guide_video = guide_video;
    }

    public void setInvitation(boolean invitation) {
        this.invitation = invitation;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    public void setSay_hello(boolean say_hello) {
        this.say_hello = say_hello;
    }

    public void setUpdated_at(int updated_at) {
        this.updated_at = updated_at;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setWechat_bind(boolean wechat_bind) {
        this.wechat_bind = wechat_bind;
    }

    public void setWechat_relation(boolean wechat_relation) {
        this.wechat_relation = wechat_relation;
    }

    public void setWork(boolean work) {
        this.work = work;
    }
}
