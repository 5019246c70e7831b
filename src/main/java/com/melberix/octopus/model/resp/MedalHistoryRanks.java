package com.melberix.octopus.model.resp;

import java.util.List;

/**
 * Monthly ranking history of one medal task type. rank 0 means not on the list.
 */
public class MedalHistoryRanks {
    private List<Items> items;

    public List<Items> getItems() {
        return items;
    }

    public void setItems(List<Items> items) {
        this.items = items;
    }

    public static class Items {
        private String time;
        private int monthly_amount;
        private int rank;
        private boolean has_certificate;
        private String task_type;

        public String getTime() {
            return time;
        }

        public int getMonthly_amount() {
            return monthly_amount;
        }

        public int getRank() {
            return rank;
        }

        public boolean isHas_certificate() {
            return has_certificate;
        }

        public String getTask_type() {
            return task_type;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setMonthly_amount(int monthly_amount) {
            this.monthly_amount = monthly_amount;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public void setHas_certificate(boolean has_certificate) {
            this.has_certificate = has_certificate;
        }

        public void setTask_type(String task_type) {
            this.task_type = task_type;
        }
    }
}
