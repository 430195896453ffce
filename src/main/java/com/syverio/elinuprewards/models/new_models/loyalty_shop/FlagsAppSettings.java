/*
 * Five on/off app settings, parcelled as five bytes in a fixed order. The Parcel constructor reads
 * the bytes in exactly the order writeToParcel writes them, so a new flag must go in the same
 * position in both methods.
 */
package com.syverio.elinuprewards.models.new_models.loyalty_shop;

import android.os.Parcel;
import android.os.Parcelable;

public class FlagsAppSettings implements Parcelable {


    private boolean show_on_map;
    private boolean show_points_in_the_app;
    private boolean fast_payment;
    private boolean show_vehicle;
    private boolean group_gift_catalog;


    protected FlagsAppSettings(Parcel in) {
        // Non-zero means true; writeToParcel only ever writes 1 or 0.
        show_on_map = in.readByte() != 0;
        show_points_in_the_app = in.readByte() != 0;
        fast_payment = in.readByte() != 0;
        show_vehicle = in.readByte() != 0;
        group_gift_catalog = in.readByte() != 0;
    }

    /**
     * The framework finds CREATOR by this exact name when unparceling. newArray only allocates an
     * empty array of the given size.
     */
    public static final Creator<FlagsAppSettings> CREATOR = new Creator<FlagsAppSettings>() {
        @Override
        public FlagsAppSettings createFromParcel(Parcel in) {
            return new FlagsAppSettings(in);
        }

        @Override
        public FlagsAppSettings[] newArray(int size) {
            return new FlagsAppSettings[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (show_on_map ? 1 : 0));
        dest.writeByte((byte) (show_points_in_the_app ? 1 : 0));
        dest.writeByte((byte) (fast_payment ? 1 : 0));
        dest.writeByte((byte) (show_vehicle ? 1 : 0));
        dest.writeByte((byte) (group_gift_catalog ? 1 : 0));
    }

    public boolean isShow_on_map() {
        return show_on_map;
    }

    /**
     * The getter name differs from its field: it returns show_points_in_the_app.
     */
    public boolean isShow_points() {
        return show_points_in_the_app;
    }

    public boolean isFast_payment() {
        return fast_payment;
    }

    public boolean isShow_vehicle() {
        return show_vehicle;
    }

    public boolean isGroup_gift_catalog() {
        return group_gift_catalog;
    }
}
