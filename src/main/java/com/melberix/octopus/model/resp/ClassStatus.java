/*
 * Carries one class session's details as plain data: timing, course and track names and ids, the
 * teacher, a state string and a nested rest period. Every top-level field is public and also has a
 * getter and setter, so callers may use either route and both read and write the same value. No
 * method checks or derives anything. The only behaviour beyond storage is toString, which prints
 * the top-level fields.
 */
package com.melberix.octopus.model.resp;

public class ClassStatus {
    /**
     * Held as an int, while the rest period's begin_time is a long, so copying a rest time into
     * this field needs an explicit narrowing cast.
     */
    public int begin_time;
    public String course_name;
    public int duration;
    public int edition;
    public int finish_time;
    public long id;
    public String ide_type;
    public boolean is_audition;
    public String point_description;
    public int point_id;
    public String state;
    public int teacher_id;
    public String teacher_sex;
    /**
     * A long here, whereas CourseStatus keeps its time_slot as an int.
     */
    public long time_slot;
    public int track_duration;
    public int track_id;
    public String track_name;
    public int user_id;

    /**
     * 休息时间段
     */
    public RestBean rest;

    public int getBegin_time() {
        return begin_time;
    }

    public String getCourse_name() {
        return course_name;
    }

    public int getDuration() {
        return duration;
    }

    public int getEdition() {
        return edition;
    }

    /**
     * No check keeps finish_time at or after begin_time, and none ties duration to their
     * difference.
     */
    public int getFinish_time() {
        return finish_time;
    }

    public long getId() {
        return id;
    }

    public String getIde_type() {
        return ide_type;
    }

    public String getPoint_description() {
        return point_description;
    }

    public int getPoint_id() {
        return point_id;
    }

    /**
     * Returns null until setRest or a direct assignment supplies a value, so read its times only
     * after a null check.
     */
    public RestBean getRest() {
        return rest;
    }

    public String getState() {
        return state;
    }

    public int getTeacher_id() {
        return teacher_id;
    }

    public String getTeacher_sex() {
        return teacher_sex;
    }

    public long getTime_slot() {
        return time_slot;
    }

    public int getTrack_duration() {
        return track_duration;
    }

    public int getTrack_id() {
        return track_id;
    }

    public String getTrack_name() {
        return track_name;
    }

    public int getUser_id() {
        return user_id;
    }

    /**
     * Bean introspection strips the is prefix and lowercases the next letter, so isIs_audition
     * exposes a property named is_audition, matching the field.
     */
    public boolean isIs_audition() {
        return is_audition;
    }

    public void setBegin_time(int begin_time) {
        this.begin_time = begin_time;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEdition(int edition) {
        this.edition = edition;
    }

    public void setFinish_time(int finish_time) {
        this.finish_time = finish_time;
    }

    /**
     * The int parameter widens into the long field, so an id above 2147483647 can only be stored
     * by assigning the public id field directly.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setIde_type(String ide_type) {
        this.ide_type = ide_type;
    }

    public void setIs_audition(boolean is_audition) {
        this.is_audition = is_audition;
    }

    public void setPoint_description(String point_description) {
        this.point_description = point_description;
    }

    public void setPoint_id(int point_id) {
        this.point_id = point_id;
    }

    public void setRest(RestBean rest) {
        this.rest = rest;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTeacher_id(int teacher_id) {
        this.teacher_id = teacher_id;
    }

    public void setTeacher_sex(String teacher_sex) {
        this.teacher_sex = teacher_sex;
    }

    public void setTime_slot(long time_slot) {
        this.time_slot = time_slot;
    }

    public void setTrack_duration(int track_duration) {
        this.track_duration = track_duration;
    }

    public void setTrack_id(int track_id) {
        this.track_id = track_id;
    }

    public void setTrack_name(String track_name) {
        this.track_name = track_name;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes, so a null course_name prints as
        // course_name='null'. The rest field is not part of the output.
        return "ClassStatus{" +
                "begin_time=" + begin_time +
                ", course_name='" + course_name + '\'' +
                ", duration=" + duration +
                ", edition=" + edition +
                ", finish_time=" + finish_time +
                ", id=" + id +
                ", ide_type='" + ide_type + '\'' +
                ", is_audition=" + is_audition +
                ", point_description='" + point_description + '\'' +
                ", point_id=" + point_id +
                ", state='" + state + '\'' +
                ", teacher_id=" + teacher_id +
                ", teacher_sex='" + teacher_sex + '\'' +
                ", time_slot=" + time_slot +
                ", track_duration=" + track_duration +
                ", track_id=" + track_id +
                ", track_name='" + track_name + '\'' +
                ", user_id=" + user_id +
                '}';
    }

    /**
     * Unlike the outer class, its fields are private and reachable only through these accessors,
     * and all three times are longs.
     */
    public static class RestBean {
        private long begin_time;
        private long finish_time;
        private long duration;
        private boolean is_rested;

        public long getBegin_time() {
            return begin_time;
        }

        public void setBegin_time(long begin_time) {
            this.begin_time = begin_time;
        }

        public long getFinish_time() {
            return finish_time;
        }

        public void setFinish_time(long finish_time) {
            this.finish_time = finish_time;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        /**
         * Like isIs_audition, this maps to a bean property named is_rested.
         */
        public boolean isIs_rested() {
            return is_rested;
        }

        public void setIs_rested(boolean is_rested) {
            this.is_rested = is_rested;
        }
    }
}
