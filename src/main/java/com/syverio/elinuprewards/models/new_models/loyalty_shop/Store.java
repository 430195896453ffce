/*
 * Describes a store in full: ids, name, contact details, address with zip and string coordinates,
 * image fields, a shopping-cart switch, goal details, shop flags, delivery settings, and lists of
 * bank providers and external links. Gson fills it from JSON, mapping "flags" and
 * "delivery_settings" to renamed fields. It travels between Android components as a Parcelable,
 * and the Parcel constructor and writeToParcel must walk the same sequence of twenty values. The
 * class has only getters, and the two list getters hand out the stored lists themselves.
 */
package com.syverio.elinuprewards.models.new_models.loyalty_shop;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syverio.elinuprewards.models.new_models.External_links;

import java.util.List;

public class Store implements Parcelable {
    private int store_id, parent_id;
    /**
     * lat and lon are strings, unlike the doubles in ShopAddress, so callers must parse a value
     * such as "45.5" before using it as a number.
     */
    private String name, app_name, address, zip, email, lat, lon, primary_phone, secondary_phone, logo, map_logo, offline_map_logo;
    private boolean shopping_cart;
    private GoalDetails goal_details;
    @SerializedName("flags")
    private ShopFlags shopFlags;
    @SerializedName("delivery_settings")
    private ShopDeliverySettings shopDeliverySettings;

    private List<BankProvider> bank_providers;
    private List<External_links> external_links;

    /**
     * Reads each value in the exact order writeToParcel wrote it. Adding a field on one side only
     * would shift every later read, so both sides must change together.
     */
    protected Store(Parcel in) {
        store_id = in.readInt();
        parent_id = in.readInt();
        name = in.readString();
        app_name = in.readString();
        address = in.readString();
        zip = in.readString();
        email = in.readString();
        lat = in.readString();
        lon = in.readString();
        primary_phone = in.readString();
        secondary_phone = in.readString();
        logo = in.readString();
        map_logo = in.readString();
        offline_map_logo = in.readString();
        shopFlags = in.readParcelable(ShopFlags.class.getClassLoader());
        // The cart flag sits between the flags and the delivery settings in the parcel. It is
        // written as byte 1 or 0 and read as true for any nonzero byte.
        shopping_cart = in.readByte() != 0;
        shopDeliverySettings = in.readParcelable(ShopDeliverySettings.class.getClassLoader());
        goal_details = in.readParcelable(GoalDetails.class.getClassLoader());
        // createTypedArrayList rebuilds each element through the element class's CREATOR. It
        // returns null when writeTypedList was given null, so a missing list stays null after a
        // round trip.
        bank_providers = in.createTypedArrayList(BankProvider.CREATOR);

        external_links = in.createTypedArrayList(External_links.CREATOR);
    }

    public static final Creator<Store> CREATOR = new Creator<Store>() {
        @Override
        public Store createFromParcel(Parcel in) {
            return new Store(in);
        }

        @Override
        public Store[] newArray(int size) {
            return new Store[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(store_id);
        dest.writeInt(parent_id);
        dest.writeString(name);
        dest.writeString(app_name);
        dest.writeString(address);
        dest.writeString(zip);
        dest.writeString(email);
        dest.writeString(lat);
        dest.writeString(lon);
        dest.writeString(primary_phone);
        dest.writeString(secondary_phone);
        dest.writeString(logo);
        dest.writeString(map_logo);
        dest.writeString(offline_map_logo);
        dest.writeParcelable(shopFlags, flags);
        dest.writeByte((byte) (shopping_cart ? 1 : 0));
        dest.writeParcelable(shopDeliverySettings, flags);
        dest.writeParcelable(goal_details, flags);
        dest.writeTypedList(bank_providers);
        dest.writeTypedList(external_links);
    }

    /**
     * Returns the stored list itself, which may be null if it was never set, so changes made
     * through it show up in this store.
     */
    public List<BankProvider> getBank_providers() {
        return bank_providers;
    }

    public List<External_links> getexternal_links() {
        return external_links;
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

    public String getZip() {
        return zip;
    }

    public String getEmail() {
        return email;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getPrimary_phone() {
        return primary_phone;
    }

    public String getSecondary_phone() {
        return secondary_phone;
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

    public ShopFlags getShopFlags() {
        return shopFlags;
    }

    public boolean isShopping_cart() {
        return shopping_cart;
    }

    public ShopDeliverySettings getShopDeliverySettings() {
        return shopDeliverySettings;
    }

    public GoalDetails getGoal_details() {
        return goal_details;
    }
}
