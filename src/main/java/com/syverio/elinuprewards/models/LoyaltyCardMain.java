/*
 * Immutable value holder for one loyalty card as shown to the user. The constructor sets all six
 * fields once, and the getters return them unchanged, with no setters and no checks, so nulls pass
 * through as given.
 */
package com.syverio.elinuprewards.models;

public class LoyaltyCardMain {

    /**
     * Points are kept as text, so no parsing or arithmetic happens here.
     */
    private String loyaltyName, cardName, cardNumber, points;
    private int codeType;
    private boolean offlineMode;

    public LoyaltyCardMain(String loyaltyName, String cardName, String cardNumber,  String points, int codeType, boolean offlineMode) {
        this.loyaltyName = loyaltyName;
        this.cardName = cardName;
        this.cardNumber = cardNumber;
        this.points = points;
        this.codeType = codeType;
        this.offlineMode = offlineMode;
    }

    public String getLoyaltyName() {
        return loyaltyName;
    }

    public String getCardName() {
        return cardName;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getPoints() {
        return points;
    }

    public int getCodeType() { return codeType; }

    public boolean isOfflineMode() {
        return offlineMode;
    }
}
