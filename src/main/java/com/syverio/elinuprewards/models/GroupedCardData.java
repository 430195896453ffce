/*
 * Immutable pair of card number and code type strings, fixed at construction; LoyalCard keeps a
 * list of these.
 */
package com.syverio.elinuprewards.models;

public class GroupedCardData
{
    private String cardNumber;
    private String codeType;

    public GroupedCardData(String cardNumber, String codeType) {
        this.cardNumber = cardNumber;
        this.codeType = codeType;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCodeType() {
        return codeType;
    }
}
