/*
 * Pairs a CardInfo with a ClassPreparation as two public fields.
 */
package com.melberix.octopus.model.resp;

public class HomeCardLeft {

    public CardInfo card_info;
    public ClassPreparation class_preparation;

}
