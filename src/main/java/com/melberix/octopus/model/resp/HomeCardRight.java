/*
 * Groups a CardInfo, a CardDetail and a ClassPosition as public fields.
 */
package com.melberix.octopus.model.resp;

public class HomeCardRight {
    public CardInfo card_info;
    public CardDetail card_detail;
    public ClassPosition position;
}
