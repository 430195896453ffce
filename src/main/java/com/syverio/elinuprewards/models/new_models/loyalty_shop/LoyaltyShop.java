/*
 * Describes one shop and lets the whole object travel in a single Parcel, including its nested
 * address, distance, flags, loyalty program, delivery settings, timetable and parent company. The
 * Gson SerializedName annotations map JSON keys such as address and timetable onto differently
 * named fields. writeToParcel and the Parcel constructor share one fixed sequence of eighteen
 * values, so any change must be made in both.
 */
package com.syverio.elinuprewards.models.new_models.loyalty_shop;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoyaltyShop implements Parcelable {


    private int store_id;
    private String name;
    private String app_name;
    private String logo;
    private String map_logo;
    private String offline_map_logo;
    private boolean store_is_open;
    private String primary_phone;
    /**
     * Stored and parcelled as an int, so a fractional value cannot be held here.
     */
    private int online_offline_points_ration;
    private String currency;
    private boolean has_products;
    @SerializedName("address")
    private ShopAddress shopAddress;
    @SerializedName("distance")
    private ShopDistance shopDistance;
    @SerializedName("flags")
    private ShopFlags shopFlags;
    @SerializedName("loyalty_program")
    private ShopLoyaltyProgram shopLoyaltyProgram;
    @SerializedName("delivery_settings")
    private ShopDeliverySettings shopDeliverySettings;
    /**
     * Each ShopTimeTable entry is parcelled through its own CREATOR rather than by class name, so
     * the list must hold only ShopTimeTable objects.
     */
    @SerializedName("timetable")
    private List<ShopTimeTable> shopTimeTableList;
    @SerializedName("parent_company")
    private ParentCompany parentCompany;

    protected LoyaltyShop(Parcel in) {
        store_id = in.readInt();
        name = in.readString();
        app_name = in.readString();
        logo = in.readString();
        map_logo = in.readString();
        offline_map_logo = in.readString();
        store_is_open = in.readByte() != 0;
        primary_phone = in.readString();
        online_offline_points_ration = in.readInt();
        currency = in.readString();
        has_products = in.readByte() != 0;
        // Each nested object is written with writeParcelable, which records its class name.
        // readParcelable needs a class loader that can find that class, and a null field written
        // on one side comes back as null.
        shopAddress = in.readParcelable(ShopAddress.class.getClassLoader());
        shopDistance = in.readParcelable(ShopDistance.class.getClassLoader());
        shopFlags = in.readParcelable(ShopFlags.class.getClassLoader());
        shopLoyaltyProgram = in.readParcelable(ShopLoyaltyProgram.class.getClassLoader());
        shopDeliverySettings = in.readParcelable(ShopDeliverySettings.class.getClassLoader());
        // createTypedArrayList pairs with writeTypedList. A null list is written as a length of -1
        // and read back as null, not as an empty list, so getShopTimeTableList can return null.
        shopTimeTableList = in.createTypedArrayList(ShopTimeTable.CREATOR);
        parentCompany = in.readParcelable(ParentCompany.class.getClassLoader());
    }

    public static final Creator<LoyaltyShop> CREATOR = new Creator<LoyaltyShop>() {
        @Override
        public LoyaltyShop createFromParcel(Parcel in) {
            return new LoyaltyShop(in);
        }

        @Override
        public LoyaltyShop[] newArray(int size) {
            return new LoyaltyShop[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(store_id);
        dest.writeString(name);
        dest.writeString(app_name);
        dest.writeString(logo);
        dest.writeString(map_logo);
        dest.writeString(offline_map_logo);
        // Booleans go out as 1 or 0 and come back as true for any non-zero byte.
        dest.writeByte((byte) (store_is_open ? 1 : 0));
        dest.writeString(primary_phone);
        dest.writeInt(online_offline_points_ration);
        dest.writeString(currency);
        dest.writeByte((byte) (has_products ? 1 : 0));
        dest.writeParcelable(shopAddress, flags);
        dest.writeParcelable(shopDistance, flags);
        dest.writeParcelable(shopFlags, flags);
        dest.writeParcelable(shopLoyaltyProgram, flags);
        dest.writeParcelable(shopDeliverySettings, flags);
        // The list is written after the five nested objects and before parentCompany, matching the
        // read sequence in the constructor.
        dest.writeTypedList(shopTimeTableList);
        dest.writeParcelable(parentCompany, flags);
    }

    public ParentCompany getParentCompany() {
        return parentCompany;
    }

    public ShopLoyaltyProgram getShopLoyaltyProgram() {
        return shopLoyaltyProgram;
    }

    public boolean isStore_is_open() {
        return store_is_open;
    }

    public int getStore_id() {
        return store_id;
    }

    public String getName() {
        return name;
    }

    public String getApp_name() {
        return app_name;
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

    public String getPrimary_phone() {
        return primary_phone;
    }

    public int getOnline_offline_points_ration() {
        return online_offline_points_ration;
    }

    public String getCurrency() {
        return currency;
    }

    public boolean isHas_products() {
        return has_products;
    }

    public ShopAddress getShopAddress() {
        return shopAddress;
    }

    public ShopDistance getShopDistance() {
        return shopDistance;
    }

    public ShopFlags getShopFlags() {
        return shopFlags;
    }

    public ShopDeliverySettings getShopDeliverySettings() {
        return shopDeliverySettings;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it are seen by every other
     * holder of this shop.
     */
    public List<ShopTimeTable> getShopTimeTableList() {
        return shopTimeTableList;
    }
}
