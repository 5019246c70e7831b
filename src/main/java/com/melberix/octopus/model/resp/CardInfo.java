/*
 * Wraps a single Attendance for a card; the field stays null when unset.
 */
package com.melberix.octopus.model.resp;

/**
 * card info
 */
public class CardInfo {

    public Attendance attendance;

}
