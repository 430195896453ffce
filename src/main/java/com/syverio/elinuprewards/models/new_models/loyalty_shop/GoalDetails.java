/*
 * Pairs an enabled switch with a nested Details record so a goal can be handed to another
 * component in one Parcel. There are no setters, and the Parcel constructor is the only
 * constructor.
 */
package com.syverio.elinuprewards.models.new_models.loyalty_shop;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Goal state plus a Details object. The parcel carries enabled as one byte, 1 for true and 0 for
 * false, followed by the details.
 */
public class GoalDetails implements Parcelable {


    private boolean enabled;
    private com.syverio.elinuprewards.models.new_models.loyalty_shop.Details details;

    protected GoalDetails(Parcel in) {
        enabled = in.readByte() != 0;
        // readParcelable needs a class loader that can resolve the class name that writeParcelable
        // recorded. If details was null when written, it reads back as null, so callers of
        // getDetails must allow for null even when enabled is true.
        details = in.readParcelable(Details.class.getClassLoader());
    }

    public static final Creator<GoalDetails> CREATOR = new Creator<GoalDetails>() {
        @Override
        public GoalDetails createFromParcel(Parcel in) {
            return new GoalDetails(in);
        }

        @Override
        public GoalDetails[] newArray(int size) {
            return new GoalDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeParcelable(details, flags);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Details getDetails() {
        return details;
    }
}
