/*
 * Describes one reward type by id, title, slug, points text and mobile text, and carries it
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor write and
 * read one int, then four strings, in the same order.
 */
package com.syverio.elinuprewards.models.new_models.loyalty_shop;

import android.os.Parcel;
import android.os.Parcelable;

public class RewardType implements Parcelable {
    private int reward_type_id;
    private String title, slug, reward_points, mobile_text;

    /**
     * Stores the given values as they are. No argument is checked, so null strings pass through
     * and are written to a parcel as null.
     */
    public RewardType(int reward_type_id, String title, String slug, String reward_points, String mobile_text) {
        this.reward_type_id = reward_type_id;
        this.title = title;
        this.slug = slug;
        this.reward_points = reward_points;
        this.mobile_text = mobile_text;
    }

    protected RewardType(Parcel in) {
        reward_type_id = in.readInt();
        title = in.readString();
        slug = in.readString();
        // Points are held as a string, so callers must parse a value such as "100" before doing
        // any arithmetic on it.
        reward_points = in.readString();
        mobile_text = in.readString();
    }

    public static final Creator<RewardType> CREATOR = new Creator<RewardType>() {
        @Override
        public RewardType createFromParcel(Parcel in) {
            return new RewardType(in);
        }

        @Override
        public RewardType[] newArray(int size) {
            return new RewardType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(reward_type_id);
        dest.writeString(title);
        dest.writeString(slug);
        dest.writeString(reward_points);
        dest.writeString(mobile_text);
    }

    public int getReward_type_id() {
        return reward_type_id;
    }

    public String getTitle() {
        return title;
    }

    public String getSlug() {
        return slug;
    }

    public String getReward_points() {
        return reward_points;
    }

    public String getMobile_text() {
        return mobile_text;
    }
}
