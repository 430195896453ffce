/*
 * Pairs a distance amount with a type string and passes the pair between Android components as a
 * Parcelable. The double is written before the string, and both are read back in that order.
 */
package com.syverio.elinuprewards.models.new_models.loyalty_shop;

import android.os.Parcel;
import android.os.Parcelable;

public class ShopDistance implements Parcelable {
    private double amount;
    /**
     * Nothing in this class checks or converts this string; it is passed through exactly as
     * received.
     */
    private String type;

    protected ShopDistance(Parcel in) {
        amount = in.readDouble();
        type = in.readString();
    }

    public static final Creator<ShopDistance> CREATOR = new Creator<ShopDistance>() {
        @Override
        public ShopDistance createFromParcel(Parcel in) {
            return new ShopDistance(in);
        }

        @Override
        public ShopDistance[] newArray(int size) {
            return new ShopDistance[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(amount);
        dest.writeString(type);
    }

    public double getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }
}
