/*
 * Holds the receipt country and turns it into a query parameter; by default that is "country=Usa".
 */
package com.syverio.elinuprewards.forOCR;

public class ReceiptSettings {

    private String receiptCountry = "Usa";

    public void setReceiptCountry(String country) {
        this.receiptCountry = country;
    }

    public String getReceiptCountry() {
        return receiptCountry;
    }

    public String asUrlParams() {
        return String.format("country=%s", receiptCountry);
    }
}
