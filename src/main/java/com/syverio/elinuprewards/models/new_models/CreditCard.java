/*
 * Read-only card record bound by field names; card_number is kept as a string, so leading zeros
 * and any non-digit characters survive, and user_credit_card_id is 0 when absent.
 */
package com.syverio.elinuprewards.models.new_models;

public class CreditCard {

    private String card_logo;
    private String card_number;
    private String cardholder_name;
    private int user_credit_card_id;

    public int getUser_credit_card_id() {
        return user_credit_card_id;
    }

    public String getCardholder_name() {
        return cardholder_name;
    }

    public String getCard_number() {
        return card_number;
    }

    public String getCard_logo() {
        return card_logo;
    }
}
