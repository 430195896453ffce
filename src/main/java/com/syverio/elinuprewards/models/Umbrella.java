/*
 * Plain holder for one loyalty program's display data: name, logo, the user's points and program
 * ID, all set once in the constructor and only read afterwards.
 */
package com.syverio.elinuprewards.models;

public class Umbrella {

    private String loyaltyName;
    private String logo;
    /**
     * Points are kept as text, so any caller that compares or adds them must parse the string
     * first.
     */
    private String userPoints;
    private String loyaltyID;

    public Umbrella(String loyaltyName, String logo, String userPoints, String loyaltyID) {
        this.loyaltyName = loyaltyName;
        this.logo = logo;
        this.userPoints = userPoints;
        this.loyaltyID = loyaltyID;
    }

    public String getLoyaltyName() {
        return loyaltyName;
    }

    public String getLogo() {
        return logo;
    }

    public String getUserPoints() {
        return userPoints;
    }

    public String getLoyaltyID() {
        return loyaltyID;
    }
}
