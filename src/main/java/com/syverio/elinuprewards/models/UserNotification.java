/*
 * Describes one loyalty program's notification preferences for a user: program ID, company and
 * program names, a list of per-type settings, and a lock flag. Gson fills it from JSON by the
 * SerializedName keys, and the nested list is built from UserNotificationSetting entries. Unlike
 * the other models here it has setters for every field, so callers may change an instance after
 * loading. It is not Parcelable, so it is only passed around as a Java object.
 */
package com.syverio.elinuprewards.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserNotification {

    @SerializedName("loyalty_program_id")
    @Expose
    private Integer loyaltyProgramId;
    @SerializedName("company_name")
    @Expose
    private String companyName;
    @SerializedName("loyalty_program_name")
    @Expose
    private String loyaltyProgramName;
    @SerializedName("user_notification_settings")
    @Expose
    private List<UserNotificationSetting> userNotificationSettings = null;
    @SerializedName("locked")
    @Expose
    private Boolean locked;

    /**
     * The shouldLock argument is stored in the locked field.
     */
    public UserNotification(Integer loyaltyProgramId, String companyName, String loyaltyProgramName, List<UserNotificationSetting> userNotificationSettings, Boolean shouldLock){
        this.loyaltyProgramId = loyaltyProgramId;
        this.companyName =  companyName;
        this.loyaltyProgramName = loyaltyProgramName;
        this.userNotificationSettings = userNotificationSettings;
        this.locked = shouldLock;
    }

    public Integer getLoyaltyProgramId() {
        return loyaltyProgramId;
    }

    public void setLoyaltyProgramId(Integer loyaltyProgramId) {
        this.loyaltyProgramId = loyaltyProgramId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getLoyaltyProgramName() {
        return loyaltyProgramName;
    }

    public void setLoyaltyProgramName(String loyaltyProgramName) {
        this.loyaltyProgramName = loyaltyProgramName;
    }

    public List<UserNotificationSetting> getUserNotificationSettings() {
        return userNotificationSettings;
    }

    public void setUserNotificationSettings(List<UserNotificationSetting> userNotificationSettings) {
        this.userNotificationSettings = userNotificationSettings;
    }

    /**
     * The Boolean may be null, and unboxing a null Boolean in an if condition throws
     * NullPointerException, so callers should check for null or compare with Boolean.TRUE.
     */
    public Boolean getLocked() {
        return locked;
    }

    public void setLocked(Boolean locked) {
        this.locked = locked;
    }
}
