/*
 * Wraps a list of stored messages, each with string ids, a type, content, sender and receiver ids,
 * flags and times. Both the wrapper and the message class expose public fields alongside getters
 * and setters, so either route reads and writes the same value. No method filters, sorts or
 * validates the list or its entries.
 */
package com.melberix.octopus.model.resp;

import java.util.List;

public class IMHistoryResp {

    public List<HistoryQueryMessage> items;

    /**
     * Returns the stored list itself, or null if unset, so edits through the returned list change
     * this object.
     */
    public List<HistoryQueryMessage> getItems() {
        return items;
    }

    public void setItems(List<HistoryQueryMessage> items) {
        this.items = items;
    }

    /**
     * Carries id and msg_id as separate strings. Nothing here ties one to the other, so neither
     * should be assumed to equal the other.
     */
    public static class HistoryQueryMessage {
        public String id;
        public String msg_type;
        public String content;
        public String msg_id;
        public int dialogue_id;
        public int point_id;
        public int step_id;
        /**
         * Sender and receiver are int ids. dialogue_id, point_id, step_id and attendance_id are
         * separate ints, and no link between them is checked.
         */
        public int from;
        public int to;
        /**
         * These three flags are independent and all default to false, so a message built without
         * them reads as neither system, teacher nor post.
         */
        public boolean is_system;
        public boolean is_teacher;
        public boolean is_post;
        public long created_at;
        public long updated_at;
        public int attendance_id;


        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMsg_id() {
            return msg_id;
        }

        public void setMsg_id(String msg_id) {
            this.msg_id = msg_id;
        }

        public int getDialogue_id() {
            return dialogue_id;
        }

        public void setDialogue_id(int dialogue_id) {
            this.dialogue_id = dialogue_id;
        }

        public int getStep_id() {
            return step_id;
        }

        public void setStep_id(int step_id) {
            this.step_id = step_id;
        }

        public int getPoint_id() {
            return point_id;
        }

        public void setPoint_id(int point_id) {
            this.point_id = point_id;
        }

        public int getFrom() {
            return from;
        }

        public void setFrom(int from) {
            this.from = from;
        }

        public int getTo() {
            return to;
        }

        public void setTo(int to) {
            this.to = to;
        }

        public String getMsg_type() {
            return msg_type;
        }

        public void setMsg_type(String msg_type) {
            this.msg_type = msg_type;
        }

        /**
         * isIs_system maps to a bean property named is_system, and the same pattern gives
         * is_teacher and is_post.
         */
        public boolean isIs_system() {
            return is_system;
        }

        public void setIs_system(boolean is_system) {
            this.is_system = is_system;
        }

        public boolean isIs_teacher() {
            return is_teacher;
        }

        public void setIs_teacher(boolean is_teacher) {
            this.is_teacher = is_teacher;
        }

        public boolean isIs_post() {
            return is_post;
        }

        public void setIs_post(boolean is_post) {
            this.is_post = is_post;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getUpdated_at() {
            return updated_at;
        }

        public void setUpdated_at(long updated_at) {
            this.updated_at = updated_at;
        }

        public long getCreated_at() {
            return created_at;
        }

        public void setCreated_at(long created_at) {
            this.created_at = created_at;
        }


        public int getAttendance_id() {
            return attendance_id;
        }

        public void setAttendance_id(int attendance_id) {
            this.attendance_id = attendance_id;
        }
    }
}
