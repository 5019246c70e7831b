/*
 * Teacher work message: a type string plus a bean with status, work id and IDE type.
 * IMWorkMessage's bean has the same three fields, but the constructor orders differ, so the two
 * cannot be swapped by copying argument lists.
 */
package com.melberix.im.model;

public class IMTeacherWorkMessage {

    private String type;
    private IMTeacherWorkBean value;

    public IMTeacherWorkMessage(String type, IMTeacherWorkBean value) {
        this.type = type;
        this.value = value;
    }

    public static class IMTeacherWorkBean {
        private String status;
        private String work_id;
        private String ide_type;

        /**
         * Takes status, work_id, ide_type in that order. IMWorkValueBean puts ide_type first, and
         * since all three are strings a mix-up still compiles.
         */
        public IMTeacherWorkBean(String status, String work_id, String ide_type) {
            this.status = status;
            this.work_id = work_id;
            this.ide_type = ide_type;
        }

        public String getIde_type() {
            return ide_type;
        }

        public String getStatus() {
            return status;
        }

        public String getWork_id() {
            return work_id;
        }

        public void setIde_type(String ide_type) {
            this.ide_type = ide_type;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setWork_id(String work_id) {
            this.work_id = work_id;
        }
    }

    public String getType() {
        return type;
    }

    public IMTeacherWorkBean getValue() {
        return value;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(IMTeacherWorkBean value) {
        this.value = value;
    }
}
