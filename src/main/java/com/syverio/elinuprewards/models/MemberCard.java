/*
 * Immutable record of a membership card. The constructor sets all five fields and the getters
 * return them, with no setters or validation.
 */
package com.syverio.elinuprewards.models;

public class MemberCard {

    /**
     * cardNumber is an int, so leading zeros are lost and numbers above 2147483647 can't be
     * stored.
     */
    private int cardId, cardNumber;
    private String cardName;
    private String pointSystemName;
    private String logo;

    public MemberCard(int cardId, int cardNumber, String cardName, String pointSystemName, String logo) {
        this.cardId = cardId;
        this.cardNumber = cardNumber;
        this.cardName = cardName;
        this.pointSystemName = pointSystemName;
        this.logo = logo;
    }

    public int getCardId() {
        return cardId;
    }

    public int getCardNumber() {
        return cardNumber;
    }

    public String getCardName() {
        return cardName;
    }

    public String getPointSystemName() {
        return pointSystemName;
    }

    public String getLogo() {
        return logo;
    }

}
