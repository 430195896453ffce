/*
 * Holds an amount and a points value as two ints and parcels them in that order; DailyLimits nests
 * one instance for online and one for offline. Both values are whole numbers, so a fractional
 * amount cannot be held here.
 */
package com.syverio.elinuprewards.models.new_models.loyalty_shop;

import android.os.Parcel;
import android.os.Parcelable;

public class LimitObject implements Parcelable {


    private int amount;
    private int points;

    protected LimitObject(Parcel in) {
        amount = in.readInt();
        points = in.readInt();
    }

    public static final Creator<LimitObject> CREATOR = new Creator<LimitObject>() {
        @Override
        public LimitObject createFromParcel(Parcel in) {
            return new LimitObject(in);
        }

        @Override
        public LimitObject[] newArray(int size) {
            return new LimitObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(amount);
        dest.writeInt(points);
    }

    public int getAmount() {
        return amount;
    }

    public int getPoints() {
        return points;
    }
}
