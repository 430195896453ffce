package com.syverio.elinuprewards.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of GET mob/me/loyalty/{id}/notification-settings: one entry per loyalty program. Gson fills
 * the list as an ArrayList, which the caller casts to.
 */
public class ContactRightsResponse {

    @SerializedName("data")
    @Expose
    private List<UserNotification> data = null;

    public List<UserNotification> getData() {
        return data;
    }
}
