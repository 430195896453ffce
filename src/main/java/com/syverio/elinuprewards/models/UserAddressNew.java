package com.syverio.elinuprewards.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A user's address as the mob/me/addresses endpoints return it. showRemove and showEdit are
 * client-only list flags ("1" shows the control, anything else hides it); they start as "0" so a
 * freshly parsed item can be bound at once.
 */
public class UserAddressNew {

    @SerializedName("user_address_id")
    @Expose
    private int userAddressId;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("region")
    @Expose
    private String region;
    @SerializedName("bell_name")
    @Expose
    private String bellName;
    @SerializedName("is_primary")
    @Expose
    private boolean isPrimary;
    private String showRemove = "0";
    private String showEdit = "0";

    public int getUserAddressId() {
        return userAddressId;
    }

    public String getAddress() {
        return address;
    }

    public String getRegion() {
        return region;
    }

    public String getBellName() {
        return bellName;
    }

    public boolean getIsPrimary() {
        return isPrimary;
    }

    public void setIsPrimary(boolean isPrimary) {
        this.isPrimary = isPrimary;
    }

    public String getShowRemove() {
        return showRemove;
    }

    public void setShowRemove(String showRemove) {
        this.showRemove = showRemove;
    }

    public String getShowEdit() {
        return showEdit;
    }

    public void setShowEdit(String showEdit) {
        this.showEdit = showEdit;
    }
}
