/*
 * Holds six independent int counts: activity, purchase, purchase35, sample and test amounts, plus
 * ticket_amount. Each starts at 0 until its setter is called.
 */
package com.melberix.octopus.model.resp;

public class GetTicketsForUsers {
    private int activity_amount;
    private int purchase35_amount;
    private int purchase_amount;
    private int sample_amount;
    private int test_amount;
    /**
     * Stored as given and not derived from the other five counts. Counts of 2, 1, 0, 3 and 0 give
     * a ticket_amount of 6 only if the sender set it that way.
     */
    private int ticket_amount;

    public int getActivity_amount() {
        return activity_amount;
    }

    public int getPurchase35_amount() {
        return purchase35_amount;
    }

    public int getPurchase_amount() {
        return purchase_amount;
    }

    public int getSample_amount() {
        return sample_amount;
    }

    public int getTest_amount() {
        return test_amount;
    }

    public int getTicket_amount() {
        return ticket_amount;
    }

    public void setActivity_amount(int activity_amount) {
        this.activity_amount = activity_amount;
    }

    public void setPurchase35_amount(int purchase35_amount) {
        this.purchase35_amount = purchase35_amount;
    }

    public void setPurchase_amount(int purchase_amount) {
        this.purchase_amount = purchase_amount;
    }

    public void setSample_amount(int sample_amount) {
        this.sample_amount = sample_amount;
    }

    public void setTest_amount(int test_amount) {
        this.test_amount = test_amount;
    }

    public void setTicket_amount(int ticket_amount) {
        this.ticket_amount = ticket_amount;
    }
}
