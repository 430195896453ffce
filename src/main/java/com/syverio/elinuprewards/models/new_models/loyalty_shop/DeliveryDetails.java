/*
 * Carries a shop's delivery terms (a distance, a minimum amount, a fee and two flags), all
 * parcelled as primitives. The Parcel constructor and writeToParcel walk the five fields in one
 * fixed order: int, double, byte, double, byte. Changing the order in only one method shifts the
 * data, so later reads get the wrong values.
 */
package com.syverio.elinuprewards.models.new_models.loyalty_shop;

import android.os.Parcel;
import android.os.Parcelable;

public class DeliveryDetails implements Parcelable {


    private int distance;
    /**
     * Amounts are doubles, so a value such as 0.1 is held in binary floating point and may not be
     * exact.
     */
    private double minimum_amount;
    private boolean includes_discount;
    private double fee;
    private boolean global;

    protected DeliveryDetails(Parcel in) {
        distance = in.readInt();
        minimum_amount = in.readDouble();
        // Each boolean is one byte in the parcel, and any non-zero byte reads back as true.
        includes_discount = in.readByte() != 0;
        fee = in.readDouble();
        global = in.readByte() != 0;
    }

    public static final Creator<DeliveryDetails> CREATOR = new Creator<DeliveryDetails>() {
        @Override
        public DeliveryDetails createFromParcel(Parcel in) {
            return new DeliveryDetails(in);
        }

        @Override
        public DeliveryDetails[] newArray(int size) {
            return new DeliveryDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(distance);
        dest.writeDouble(minimum_amount);
        dest.writeByte((byte) (includes_discount ? 1 : 0));
        dest.writeDouble(fee);
        dest.writeByte((byte) (global ? 1 : 0));
    }

    public int getDistance() {
        return distance;
    }

    public double getMinimum_amount() {
        return minimum_amount;
    }

    public boolean isIncludes_discount() {
        return includes_discount;
    }

    public double getFee() {
        return fee;
    }

    public boolean isGlobal() {
        return global;
    }
}
