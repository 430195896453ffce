/*
 * Describes a loyalty program by id, name, description, points label, logo, and two booleans,
 * active and foreign. It is filled by Gson and passed between Android components as a Parcelable.
 * Writing and reading follow one order: an int, four strings, then one byte for each boolean.
 */
package com.syverio.elinuprewards.models.new_models.loyalty_shop;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShopLoyaltyProgram implements Parcelable {
    private int loyalty_program_id;
    /**
     * The JSON keys "name" and "description" map to loyaltyName and loyaltyDesc. By default, the
     * remaining fields use their own names as keys.
     */
    @SerializedName("name")
    private String loyaltyName;
    @SerializedName("description")
    private String loyaltyDesc;
    private String point_label, logo;
    private boolean active, foreign;

    protected ShopLoyaltyProgram(Parcel in) {
        loyalty_program_id = in.readInt();
        loyaltyName = in.readString();
        loyaltyDesc = in.readString();
        point_label = in.readString();
        logo = in.readString();
        // Each boolean was written as byte 1 or 0, and any nonzero byte reads back as true. So
        // active true and foreign false come back from bytes 1 and 0.
        active = in.readByte() != 0;
        foreign = in.readByte() != 0;
    }

    public static final Creator<ShopLoyaltyProgram> CREATOR = new Creator<ShopLoyaltyProgram>() {
        @Override
        public ShopLoyaltyProgram createFromParcel(Parcel in) {
            return new ShopLoyaltyProgram(in);
        }

        @Override
        public ShopLoyaltyProgram[] newArray(int size) {
            return new ShopLoyaltyProgram[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(loyalty_program_id);
        dest.writeString(loyaltyName);
        dest.writeString(loyaltyDesc);
        dest.writeString(point_label);
        dest.writeString(logo);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeByte((byte) (foreign ? 1 : 0));
    }

    public String getLoyaltyName() {
        return loyaltyName;
    }

    public String getLoyaltyDesc() {
        return loyaltyDesc;
    }

    public int getLoyalty_program_id() {
        return loyalty_program_id;
    }

    public String getPoint_label() {
        return point_label;
    }

    public String getLogo() {
        return logo;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isForeign() {
        return foreign;
    }
}
