/*
 * Holds a redemption reply as Gson binds it, with each field named after its JSON key.
 */
package com.syverio.elinuprewards.retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RedeemResponse {
    /**
     * userId is declared Object, so Gson picks the Java type from the JSON: a string stays a
     * String, an object becomes a map, and a number becomes a Double, so 42 reads back as 42.0.
     * Callers must check the type before casting.
     */
    @SerializedName("userId")
    @Expose
    private Object userId;
    @SerializedName("businessId")
    @Expose
    private String businessId;
    @SerializedName("pushSource")
    @Expose
    private String pushSource;
    @SerializedName("action")
    @Expose
    private String action;
    @SerializedName("en")
    @Expose
    private String en;
    @SerializedName("el")
    @Expose
    private String el;

    /**
     * Keys in the reply that match no field here are ignored by Gson.
     */
    @SerializedName("response")
    @Expose
    private String response;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public Object getUserId() {
        return userId;
    }

    public void setUserId(Object userId) {
        this.userId = userId;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getPushSource() {
        return pushSource;
    }

    public void setPushSource(String pushSource) {
        this.pushSource = pushSource;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public String getEl() {
        return el;
    }

    public void setEl(String el) {
        this.el = el;
    }

}
