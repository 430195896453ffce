/*
 * Describes a gift and the goal needed to earn it, and travels between components as a Parcel;
 * GoalDetails nests it inside its own parcel. Only the Parcel constructor exists, so the seven
 * fields are filled from a parcel. writeToParcel must write them in the same order the constructor
 * reads them: string, string, string, int, double, int, string.
 */
package com.syverio.elinuprewards.models.new_models.loyalty_shop;

import android.os.Parcel;
import android.os.Parcelable;

public class Details implements Parcelable {

    private String gift_title;
    private String gift_description;
    private String gift_image;
    private int goal_sequence;
    private double goal_minimum_amount;
    private int goal_maximum_days;
    /**
     * The expiration date is kept as a raw string and is never parsed here, so any format check
     * falls to the code that reads it.
     */
    private String expiration_date;


    protected Details(Parcel in) {
        gift_title = in.readString();
        gift_description = in.readString();
        gift_image = in.readString();
        // Strings may be null and come back as null, but the int and double reads assume the
        // writer put exactly these primitives at this position.
        goal_sequence = in.readInt();
        goal_minimum_amount = in.readDouble();
        goal_maximum_days = in.readInt();
        expiration_date = in.readString();
    }

    public static final Creator<Details> CREATOR = new Creator<Details>() {
        @Override
        public Details createFromParcel(Parcel in) {
            return new Details(in);
        }

        @Override
        public Details[] newArray(int size) {
            return new Details[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gift_title);
        dest.writeString(gift_description);
        dest.writeString(gift_image);
        dest.writeInt(goal_sequence);
        dest.writeDouble(goal_minimum_amount);
        dest.writeInt(goal_maximum_days);
        dest.writeString(expiration_date);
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

    public int getGoal_sequence() {
        return goal_sequence;
    }

    public double getGoal_minimum_amount() {
        return goal_minimum_amount;
    }

    public int getGoal_maximum_days() {
        return goal_maximum_days;
    }

    public String getExpiration_date() {
        return expiration_date;
    }
}
