/*
 * Holds one notification setting: its ID, a type string and an on/off status, read by Gson from
 * the keys named in the annotations and used as list entries inside UserNotification. Every field
 * has a getter and a setter.
 */
package com.syverio.elinuprewards.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserNotificationSetting {

    @SerializedName("user_notification_setting_id")
    @Expose
    private Integer userNotificationSettingId;
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * status is a boxed Boolean, so besides true and false it can be null when the JSON omits the
     * key or holds null.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;


    /**
     * All three values are boxed types, so null is accepted for each.
     */
    public UserNotificationSetting(Integer userNotificationSettingId, String type, Boolean status){
        this.userNotificationSettingId = userNotificationSettingId;
        this.type = type;
        this.status = status;
    }

    public Integer getUserNotificationSettingId() {
        return userNotificationSettingId;
    }

    public void setUserNotificationSettingId(Integer userNotificationSettingId) {
        this.userNotificationSettingId = userNotificationSettingId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }
}
