/*
 * Holds a parent company's ids, name, contact details, image fields and points label, plus its
 * nested flags and daily limits, and passes them between Android components as a Parcelable. Gson
 * fills most fields from JSON keys that match the field names, with two renamed keys. The Parcel
 * constructor and writeToParcel are a pair that must keep one field order: two ints, ten strings,
 * then daily limits and flags. The class has only getters, so nothing in it changes a field after
 * construction.
 */
package com.syverio.elinuprewards.models.new_models.loyalty_shop;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ParentCompany implements Parcelable {
    private int store_id, parent_id;
    private String name, app_name, address, email, primary_phone, secondary_phone, points_label, logo, map_logo, offline_map_logo;
    /**
     * Gson fills this field from the JSON key "flags" instead of the field name. By default, the
     * other unannotated fields use their own names as keys.
     */
    @SerializedName("flags")
    private ShopFlags shopFlags;
    @SerializedName("daily_limits")
    private DailyLimits dailyLimits;

    /**
     * Reads fields strictly in the order writeToParcel wrote them. Reading one out of order would
     * shift every later value, for example reading a string where an int was written.
     */
    protected ParentCompany(Parcel in) {
        store_id = in.readInt();
        parent_id = in.readInt();
        name = in.readString();
        app_name = in.readString();
        address = in.readString();
        email = in.readString();
        primary_phone = in.readString();
        secondary_phone = in.readString();
        points_label = in.readString();
        logo = in.readString();
        map_logo = in.readString();
        offline_map_logo = in.readString();
        // Daily limits come before flags here and in writeToParcel, which is the reverse of their
        // declaration order. The class loader lets each nested class be found by the name stored
        // in the parcel, and a null written there reads back as null.
        dailyLimits = in.readParcelable(DailyLimits.class.getClassLoader());
        shopFlags = in.readParcelable(ShopFlags.class.getClassLoader());
    }

    /**
     * Lets the Android framework rebuild single instances and arrays from a parcel. It must be a
     * public static field named CREATOR.
     */
    public static final Creator<ParentCompany> CREATOR = new Creator<ParentCompany>() {
        @Override
        public ParentCompany createFromParcel(Parcel in) {
            return new ParentCompany(in);
        }

        @Override
        public ParentCompany[] newArray(int size) {
            return new ParentCompany[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(store_id);
        dest.writeInt(parent_id);
        dest.writeString(name);
        dest.writeString(app_name);
        dest.writeString(address);
        dest.writeString(email);
        dest.writeString(primary_phone);
        dest.writeString(secondary_phone);
        dest.writeString(points_label);
        dest.writeString(logo);
        dest.writeString(map_logo);
        dest.writeString(offline_map_logo);
        dest.writeParcelable(dailyLimits, flags);
        dest.writeParcelable(shopFlags, flags);
    }

    public int getStore_id() {
        return store_id;
    }

    public int getParent_id() {
        return parent_id;
    }

    public String getName() {
        return name;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }

    public String getPrimary_phone() {
        return primary_phone;
    }

    public String getSecondary_phone() {
        return secondary_phone;
    }

    public String getPoints_label() {
        return points_label;
    }

    public String getLogo() {
        return logo;
    }

    public String getMap_logo() {
        return map_logo;
    }

    public String getOffline_map_logo() {
        return offline_map_logo;
    }

    public DailyLimits getDailyLimits() {
        return dailyLimits;
    }

    public ShopFlags getShopFlags() {
        return shopFlags;
    }
}
