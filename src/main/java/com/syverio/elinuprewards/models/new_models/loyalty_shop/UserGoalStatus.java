/*
 * Carries a user's progress toward a goal, together with the gift and coupon tied to it, and
 * passes it between components as a Parcel. There is no public constructor and there are no
 * setters, so instances come from reflective filling or from CREATOR rebuilding one from a Parcel.
 * The Parcel constructor reads the twelve fields in the order writeToParcel writes them. A new
 * field must go at the same position in both methods, or every read after it shifts.
 */
package com.syverio.elinuprewards.models.new_models.loyalty_shop;

import android.os.Parcel;
import android.os.Parcelable;

public class UserGoalStatus implements Parcelable {
    private String user_general_status;
    private int user_goal_counter;
    private boolean user_goal_completed;
    private String expiration_date;
    private int goal_sequence;
    private double goal_minimum_amount;
    private int goal_maximum_days;
    private String gift_title;
    private String gift_description;
    private String gift_image;
    private int coupon_id;
    private int coupon_claim_id;

    public String getUser_general_status() {
        return user_general_status;
    }

    public int getUser_goal_counter() {
        return user_goal_counter;
    }

    public boolean isUser_goal_completed() {
        return user_goal_completed;
    }

    public String getExpiration_date() {
        return expiration_date;
    }

    public int getGoal_sequence() {
        return goal_sequence;
    }

    public double getGoal_minimum_amount() {
        return goal_minimum_amount;
    }

    public int getGoal_maximum_days() {
        return goal_maximum_days;
    }

    public String getGift_title() {
        return gift_title;
    }

    public String getGift_description() {
        return gift_description;
    }

    public String getGift_image() {
        return gift_image;
    }

    public int getCoupon_id() {
        return coupon_id;
    }

    public int getCoupon_claim_id() {
        return coupon_claim_id;
    }

    // PARCEL
    protected UserGoalStatus(Parcel in) {
        // readString returns null where a null was written, so a null status or gift text survives
        // the round trip.
        user_general_status = in.readString();
        user_goal_counter = in.readInt();
        // The completion flag is one byte: writeToParcel puts 1 for true and 0 for false.
        user_goal_completed = in.readByte() != 0;
        expiration_date = in.readString();
        goal_sequence = in.readInt();
        // This is read as a double to match writeDouble. Reading it as an int would take the wrong
        // number of bytes and corrupt every field after it.
        goal_minimum_amount = in.readDouble();
        goal_maximum_days = in.readInt();
        gift_title = in.readString();
        gift_description = in.readString();
        gift_image = in.readString();
        coupon_id = in.readInt();
        coupon_claim_id = in.readInt();
    }

    public static final Creator<UserGoalStatus> CREATOR = new Creator<UserGoalStatus>() {
        @Override
        public UserGoalStatus createFromParcel(Parcel in) {
            return new UserGoalStatus(in);
        }

        @Override
        public UserGoalStatus[] newArray(int size) {
            return new UserGoalStatus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.user_general_status);
        dest.writeInt(this.user_goal_counter);
        dest.writeByte((byte) (this.user_goal_completed ? 1 : 0));
        dest.writeString(this.expiration_date);
        dest.writeInt(this.goal_sequence);
        dest.writeDouble(this.goal_minimum_amount);
        dest.writeInt(this.goal_maximum_days);
        dest.writeString(this.gift_title);
        dest.writeString(this.gift_description);
        dest.writeString(this.gift_image);
        dest.writeInt(this.coupon_id);
        dest.writeInt(this.coupon_claim_id);
    }
}
