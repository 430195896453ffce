/*
 * Value object joining a loyalty card's id, number and type with its program's id, multi-language
 * name and logo, plus a foreign flag. Every value is fixed at construction, since there are no
 * setters.
 */
package com.syverio.elinuprewards.models.new_models;

public class LoyaltyCardForShowForeign {

    private int cardID;
    private String cardNumber;
    private String cardType;
    private int loyaltyID;
    /**
     * Holds the program name in several languages rather than one string, so callers pick the
     * language at display time.
     */
    private MultiLanguageName multiLanguageName;
    private String loyaltyLogo;
    private boolean isForeign;

    /**
     * Stores each argument as passed, with no null or range checks; cardType comes before
     * loyaltyID in the parameter order.
     */
    public LoyaltyCardForShowForeign(int cardID, String cardNumber, String cardType, int loyaltyID, MultiLanguageName multiLanguageName, String loyaltyLogo, boolean isForeign) {
        this.cardID = cardID;
        this.cardNumber = cardNumber;
        this.cardType = cardType;
        this.loyaltyID = loyaltyID;
        this.multiLanguageName = multiLanguageName;
        this.loyaltyLogo = loyaltyLogo;
        this.isForeign = isForeign;
    }

    public MultiLanguageName getMultiLanguageName() {
        return multiLanguageName;
    }

    public int getCardID() {
        return cardID;
    }

    public int getLoyaltyID() {
        return loyaltyID;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCardType() {
        return cardType;
    }

    public String getLoyaltyLogo() {
        return loyaltyLogo;
    }

    public boolean isForeign() {
        return isForeign;
    }
}
