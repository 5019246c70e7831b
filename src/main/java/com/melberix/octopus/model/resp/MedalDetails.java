/*
 * Wraps a list of Items, each pairing a task type, a medal level and two counts with a nested
 * Medal.
 */
package com.melberix.octopus.model.resp;

import java.util.List;

/**
 * 勋章详情
 */
public class MedalDetails {

    private List<Items> items;

    public List<Items> getItems() {
        return items;
    }

    public void setItems(List<Items> items) {
        this.items = items;
    }

    /**
     * medal_level is stored apart from the nested Medal's level field, and nothing keeps the two
     * equal.
     */
    public static class Items {
        private String task_type;
        private int medal_level;
        private int amount;
        private int monthly_amount;
        private Medal medal;

        public String getTask_type() {
            return task_type;
        }

        public void setTask_type(String task_type) {
            this.task_type = task_type;
        }

        public int getMedal_level() {
            return medal_level;
        }

        public void setMedal_level(int medal_level) {
            this.medal_level = medal_level;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        /**
         * Stored independently of amount. No check keeps monthly_amount at or below it.
         */
        public int getMonthly_amount() {
            return monthly_amount;
        }

        public void setMonthly_amount(int monthly_amount) {
            this.monthly_amount = monthly_amount;
        }

        /**
         * Returns null until setMedal is called, so read medal fields only after a null check.
         */
        public Medal getMedal() {
            return medal;
        }

        public void setMedal(Medal medal) {
            this.medal = medal;
        }

    }
}
