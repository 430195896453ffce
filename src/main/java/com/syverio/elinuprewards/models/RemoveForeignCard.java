/*
 * Gson model of a response: an error code, plus the card number from the key number and the user
 * id from the key userid.
 */
package com.syverio.elinuprewards.models;

import com.google.gson.annotations.SerializedName;

public class RemoveForeignCard {

    private int error;

    @SerializedName("number")
    private String number;

    @SerializedName("userid")
    private int userId;


    public int getError() { return error; }

    public String getNumber() { return number; }

    public int getUserId() { return userId; }

}
