package com.melberix.octopus.model.resp;

import java.util.List;

/**
 * One page of ticket change (or freeze) records. amount is signed: negative for tickets spent.
 */
public class GetTicketsChange {
    private List<Items> items;

    public List<Items> getItems() {
        return items;
    }

    public void setItems(List<Items> items) {
        this.items = items;
    }

    public static class Items {
        private int amount;
        private long operation_time;
        private String type_description;

        public int getAmount() {
            return amount;
        }

        public long getOperation_time() {
            return operation_time;
        }

        public String getType_description() {
            return type_description;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setOperation_time(long operation_time) {
            this.operation_time = operation_time;
        }

        public void setType_description(String type_description) {
            this.type_description = type_description;
        }
    }
}
