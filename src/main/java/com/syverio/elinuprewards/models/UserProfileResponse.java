package com.syverio.elinuprewards.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of GET mob/me/account/ and POST mob/me/account: the user's profile under "data".
 */
public class UserProfileResponse {

    @SerializedName("data")
    @Expose
    private UserProfile userProfile;

    public UserProfile getUserProfile() {
        return userProfile;
    }

    /**
     * The profile fields that the app keeps in its preferences. birth_date may carry a time after a
     * space; callers keep only the date part.
     */
    public static class UserProfile {

        @SerializedName("full_name")
        @Expose
        private String fullName;
        @SerializedName("mobile")
        @Expose
        private String mobile;
        @SerializedName("birth_date")
        @Expose
        private String birthDate;
        @SerializedName("avatar")
        @Expose
        private String avatar;

        public String getFullName() {
            return fullName;
        }

        public String getMobile() {
            return mobile;
        }

        public String getBirthDate() {
            return birthDate;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
