package com.melberix.octopus.model.resp;

import java.util.List;

/**
 * Unread medal ranking notifications; each item also serves as a ranking certificate.
 */
public class MedalReadRankingNotify {
    private List<Items> items;

    public List<Items> getItems() {
        return items;
    }

    public void setItems(List<Items> items) {
        this.items = items;
    }

    public static class Items {
        private String time;
        private String certificate_url;
        private String medal_name;
        private String task_type;
        private String nickname;
        private int rank;

        public String getTime() {
            return time;
        }

        public String getCertificate_url() {
            return certificate_url;
        }

        public String getMedal_name() {
            return medal_name;
        }

        public String getTask_type() {
            return task_type;
        }

        public String getNickname() {
            return nickname;
        }

        public int getRank() {
            return rank;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setCertificate_url(String certificate_url) {
            this.certificate_url = certificate_url;
        }

        public void setMedal_name(String medal_name) {
            this.medal_name = medal_name;
        }

        public void setTask_type(String task_type) {
            this.task_type = task_type;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }
    }
}
