/*
 * Holds a course record as private fields, each with a getter and setter: begin and finish times,
 * duration, reservation time, who reserved it, the teacher, track and user ids, and a cancelled
 * flag. Every numeric field is an int, including id and time_slot, which ClassStatus stores as
 * longs. Values moved from there need narrowing casts, and values above 2147483647 do not survive
 * the cast. There is no toString override, so printing an instance shows only the class name and
 * hash.
 */
package com.melberix.octopus.model.resp;

public class CourseStatus {
    private int begin_time;
    private boolean cancelled;
    /**
     * Stored as a raw int, with no set of allowed values here.
     */
    private int created_source;
    private int duration;
    private int finish_time;
    private int id;
    private String ide_type;
    /**
     * An int, while reserved_by is a String. The two are stored separately and nothing keeps them
     * consistent.
     */
    private int operator;
    private int reservation_time;
    private String reserved_by;
    private int teacher_id;
    private String teacher_sex;
    private int time_slot;
    private int track_id;
    private int user_id;

    public int getBegin_time() {
        return begin_time;
    }

    public int getCreated_source() {
        return created_source;
    }

    public int getDuration() {
        return duration;
    }

    public int getFinish_time() {
        return finish_time;
    }

    public int getId() {
        return id;
    }

    public String getIde_type() {
        return ide_type;
    }

    public int getOperator() {
        return operator;
    }

    public int getReservation_time() {
        return reservation_time;
    }

    public String getReserved_by() {
        return reserved_by;
    }

    public int getTeacher_id() {
        return teacher_id;
    }

    public String getTeacher_sex() {
        return teacher_sex;
    }

    public int getTime_slot() {
        return time_slot;
    }

    public int getTrack_id() {
        return track_id;
    }

    public int getUser_id() {
        return user_id;
    }

    /**
     * Maps to a bean property named cancelled. The flag starts false, so a record built without
     * setting it reads as not cancelled.
     */
    public boolean isCancelled() {
        return cancelled;
    }

    public void setBegin_time(int begin_time) {
        this.begin_time = begin_time;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setCreated_source(int created_source) {
        this.created_source = created_source;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFinish_time(int finish_time) {
        this.finish_time = finish_time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIde_type(String ide_type) {
        this.ide_type = ide_type;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public void setReservation_time(int reservation_time) {
        this.reservation_time = reservation_time;
    }

    public void setReserved_by(String reserved_by) {
        this.reserved_by = reserved_by;
    }

    public void setTeacher_id(int teacher_id) {
        this.teacher_id = teacher_id;
    }

    public void setTeacher_sex(String teacher_sex) {
        this.teacher_sex = teacher_sex;
    }

    public void setTime_slot(int time_slot) {
        this.time_slot = time_slot;
    }

    public void setTrack_id(int track_id) {
        this.track_id = track_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
