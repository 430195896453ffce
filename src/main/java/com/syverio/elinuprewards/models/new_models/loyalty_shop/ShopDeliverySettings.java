/*
 * Records whether a shop offers pick-up and delivery, with nested delivery details, and passes
 * these between Android components as a Parcelable in the order pick-up, delivery, details.
 */
package com.syverio.elinuprewards.models.new_models.loyalty_shop;

import android.os.Parcel;
import android.os.Parcelable;

public class ShopDeliverySettings implements Parcelable {
    private boolean pick_up, delivery;
    /**
     * The JSON key for this field is by default "delivery_details", the field name; the getter's
     * name getDeliveryDetails does not affect the key.
     */
    private DeliveryDetails delivery_details;

    protected ShopDeliverySettings(Parcel in) {
        // Each boolean travels as one byte, written as 1 or 0 and read back as true for any
        // nonzero byte. So pick-up true and delivery false go out as bytes 1 and 0 and return
        // unchanged.
        pick_up = in.readByte() != 0;
        delivery = in.readByte() != 0;
        // A null delivery_details, written by writeParcelable, reads back as null here.
        delivery_details = in.readParcelable(DeliveryDetails.class.getClassLoader());
    }

    public static final Creator<ShopDeliverySettings> CREATOR = new Creator<ShopDeliverySettings>() {
        @Override
        public ShopDeliverySettings createFromParcel(Parcel in) {
            return new ShopDeliverySettings(in);
        }

        @Override
        public ShopDeliverySettings[] newArray(int size) {
            return new ShopDeliverySettings[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (pick_up ? 1 : 0));
        dest.writeByte((byte) (delivery ? 1 : 0));
        dest.writeParcelable(delivery_details, flags);
    }

    public boolean isPick_up() {
        return pick_up;
    }

    public boolean isDelivery() {
        return delivery;
    }

    public DeliveryDetails getDeliveryDetails() {
        return delivery_details;
    }
}
