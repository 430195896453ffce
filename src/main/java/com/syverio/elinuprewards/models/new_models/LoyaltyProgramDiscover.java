/*
 * Mutable entry describing a loyalty program: id, name, logo URL, foreign flag, an int type and a
 * letter string. It can be built empty and filled through setters, or built whole through the
 * six-argument constructor.
 */
package com.syverio.elinuprewards.models.new_models;

public class LoyaltyProgramDiscover {

    private String loyaltyName;
    private int loyaltyID;
    private String logoUrl;
    private boolean isForeign;
    private int type;
    private String letter;

    /**
     * Leaves ints at 0, the boolean false and strings null, and any field never set keeps those
     * values.
     */
    public LoyaltyProgramDiscover() {

    }

    /**
     * Takes loyaltyID before loyaltyName, the reverse of the field order; since int and String
     * differ, swapping them fails to compile.
     */
    public LoyaltyProgramDiscover(int loyaltyID, String loyaltyName, String logoUrl, boolean isForeign, int type, String letter) {
        this.loyaltyID = loyaltyID;
        this.loyaltyName = loyaltyName;
        this.logoUrl = logoUrl;
        this.isForeign = isForeign;
        this.type = type;
        this.letter = letter;
    }

    public String getLoyaltyName() {
        return loyaltyName;
    }

    public int getLoyaltyID() {
        return loyaltyID;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public boolean isForeign() {
        return isForeign;
    }

    public int getType() {
        return type;
    }

    public String getLetter() {
        return letter;
    }

    public void setLoyaltyName(String loyaltyName) {
        this.loyaltyName = loyaltyName;
    }

    public void setLoyaltyID(int loyaltyID) {
        this.loyaltyID = loyaltyID;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    /**
     * The field is isForeign while the setter is setForeign and the getter isForeign(), so the
     * setter drops the prefix.
     */
    public void setForeign(boolean foreign) {
        isForeign = foreign;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }
}
