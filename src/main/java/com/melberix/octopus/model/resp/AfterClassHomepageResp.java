/*
 * Response model for an after-class homepage: a page title, the course point it belongs to, and
 * the list of homeworks, each with lock and finished flags. All values are read and written
 * through plain accessors with no checks.
 */
package com.melberix.octopus.model.resp;

import java.util.List;

public class AfterClassHomepageResp {

    private PointBean point;
    private String page_title;

    /**
     * Stays null until set; nothing here replaces it with an empty list.
     */
    private List<HomeworksBean> homeworks;

    public List<HomeworksBean> getHomeworks() {
        return homeworks;
    }

    public String getPage_title() {
        return page_title;
    }

    public PointBean getPoint() {
        return point;
    }

    public void setHomeworks(List<HomeworksBean> homeworks) {
        this.homeworks = homeworks;
    }

    public void setPage_title(String page_title) {
        this.page_title = page_title;
    }

    public void setPoint(PointBean point) {
        this.point = point;
    }

    /**
     * One homework entry. is_lock and is_finished are independent flags, and both read false when
     * unset.
     */
    public static class HomeworksBean {

        private int id;
        private String name;
        private boolean is_lock;
        private boolean is_finished;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isIs_finished() {
            return is_finished;
        }

        public boolean isIs_lock() {
            return is_lock;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIs_finished(boolean is_finished) {
            this.is_finished = is_finished;
        }

        public void setIs_lock(boolean is_lock) {
            this.is_lock = is_lock;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * The point this page belongs to. ide_type is a raw string with no check against the IDE_TYPE_
     * constants in Attendance.
     */
    public static class PointBean {
        private int id;
        private String ide_type;
        private String name;

        public int getId() {
            return id;
        }

        public String getIde_type() {
            return ide_type;
        }

        public String getName() {
            return name;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIde_type(String ide_type) {
            this.ide_type = ide_type;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
