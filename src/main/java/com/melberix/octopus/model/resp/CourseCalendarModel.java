/*
 * Pairs one datetime value with a list of attendance entries, each holding an id, two permission
 * flags, a state with a separate sort key, a time slot and a subject id. The outer object stores
 * the list it is given and hands the same list back, and nothing here sorts or filters it.
 */
package com.melberix.octopus.model.resp;

import java.util.List;

public class CourseCalendarModel {

    private long datetime;
    private List<AttendancesDTO> attendances;


    /**
     * Returns the stored reference itself, so changes made through it show in this object. It is
     * null if setAttendances was never called.
     */
    public List<AttendancesDTO> getAttendances() {
        return attendances;
    }

    public long getDatetime() {
        return datetime;
    }

    public void setAttendances(List<AttendancesDTO> attendances) {
        this.attendances = attendances;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    /**
     * Each entry's state and state_sort are independent ints. No method here orders entries by
     * state_sort, so any ordering is left to the caller.
     */
    public static class AttendancesDTO {
        /**
         * 课程 id
         */
        private long id;
        /**
         * 是否可以取消
         */
        private boolean is_cancelable;

        /**
         * 状态排序
         */
        private int state_sort;
        /**
         * 状态
         */
        private int state;

        /**
         * 课程时间
         */
        private long time_slot;

        /**
         * 主题 id
         */
        private long subject_id;

        /**
         * 是否可修改时间
         */
        private boolean is_modifiable;

        public long getId() {
            return id;
        }

        public int getState() {
            return state;
        }

        public int getState_sort() {
            return state_sort;
        }

        public long getSubject_id() {
            return subject_id;
        }

        public long getTime_slot() {
            return time_slot;
        }

        public boolean isIs_cancelable() {
            return is_cancelable;
        }

        public boolean isIs_modifiable() {
            return is_modifiable;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setIs_cancelable(boolean is_cancelable) {
            this.is_cancelable = is_cancelable;
        }

        public void setIs_modifiable(boolean is_modifiable) {
            this.is_modifiable = is_modifiable;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setState_sort(int state_sort) {
            this.state_sort = state_sort;
        }

        public void setSubject_id(long subject_id) {
            this.subject_id = subject_id;
        }

        public void setTime_slot(long time_slot) {
            this.time_slot = time_slot;
        }
    }
}
