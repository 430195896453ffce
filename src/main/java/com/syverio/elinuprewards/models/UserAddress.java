/*
 * Holds one saved address of a user, mapped from JSON by Gson and passed between Android
 * components as a Parcelable. It carries IDs, street and city text, a latitude/longitude pair and
 * a flag for the default address. writeToParcel flattens the fields in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order. There are
 * getters only, so an instance keeps the values it was created with.
 */
package com.syverio.elinuprewards.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserAddress implements Parcelable {

    /**
     * The three IDs are primitive ints, so they can never be null; when Gson finds no matching key
     * they keep the int default 0.
     */
    private int id;
    private int user_id;
    private int whitelist_id;
    private String resident_name;
    private String street;
    private String street_number;
    private String postal_code;
    private String city;
    /**
     * Coordinates are doubles with a default of 0.0, so an absent location cannot be told apart
     * from the point at 0,0 by value alone.
     */
    private double lat;
    private double lng;
    private String floor;
    private String state;
    private String country;
    private String country_iso;
    private String landmark;
    private String comment;

    /**
     * default is a reserved word in Java, so the field uses another name and this annotation maps
     * it to the JSON key default.
     */
    @SerializedName("default")
    private boolean defaultVal;

    /**
     * Arguments follow the field order: three ints, eight-plus strings with the two doubles
     * between city and floor, and the boolean last.
     */
    public UserAddress(int id, int user_id, int whitelist_id, String resident_name, String street, String street_number, String postal_code, String city, double lat, double lng,
                   String floor, String state, String country, String country_iso, String landmark, String comment, boolean defaultVal) {
        this.id = id;
        this.user_id = user_id;
        this.whitelist_id = whitelist_id;
        this.resident_name = resident_name;
        this.street = street;
        this.street_number = street_number;
        this.postal_code = postal_code;
        this.city = city;
        this.lat = lat;
        this.lng = lng;
        this.floor = floor;
        this.state = state;
        this.country = country;
        this.country_iso = country_iso;
        this.landmark = landmark;
        this.comment = comment;
        this.defaultVal = defaultVal;
    }

    protected UserAddress(Parcel in) {
        // Reads follow the exact type sequence writeToParcel uses: three ints, five strings, two
        // doubles, six strings, one byte; reading a double where a string was written would
        // corrupt every later field.
        this.id = in.readInt();
        this.user_id = in.readInt();
        this.whitelist_id = in.readInt();
        this.resident_name = in.readString();
        this.street = in.readString();
        this.street_number = in.readString();
        this.postal_code = in.readString();
        this.city = in.readString();
        lat = in.readDouble();
        lng = in.readDouble();
        this.floor = in.readString();
        this.state = in.readString();
        this.country = in.readString();
        this.country_iso = in.readString();
        this.landmark = in.readString();
        this.comment = in.readString();
        // The flag travels as a single byte, and any nonzero byte counts as true; writeToParcel
        // only ever writes 1 or 0.
        defaultVal = in.readByte() != 0;
    }

    public static final Creator<UserAddress> CREATOR = new Creator<UserAddress>() {
        @Override
        public UserAddress createFromParcel(Parcel in) {
            return new UserAddress(in);
        }

        @Override
        public UserAddress[] newArray(int size) {
            return new UserAddress[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with the Parcel constructor; a new field has to be
        // added at the same position in both methods.
        dest.writeInt(this.id);
        dest.writeInt(this.user_id);
        dest.writeInt(this.whitelist_id);
        dest.writeString(this.resident_name);
        dest.writeString(this.street);
        dest.writeString(this.street_number);
        dest.writeString(this.postal_code);
        dest.writeString(this.city);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
        dest.writeString(this.floor);
        dest.writeString(this.state);
        dest.writeString(this.country);
        dest.writeString(this.country_iso);
        dest.writeString(this.landmark);
        dest.writeString(this.comment);
        dest.writeByte((byte) (defaultVal ? 1 : 0));
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getFloor() {
        return floor;
    }

    public int getId() {
        return id;
    }

    public int getUser_id() {
        return user_id;
    }

    public int getWhitelist_id() {
        return whitelist_id;
    }

    public String getResident_name() {
        return resident_name;
    }

    public String getStreet() {
        return street;
    }

    public String getStreet_number() {
        return street_number;
    }

    public String getPostal_code() {
        return postal_code;
    }

    public String getCity() {
        return city;
    }

    public String getState() { return state; }

    public String getCountry() { return country; }

    public String getCountry_iso() {
        return country_iso;
    }

    public String getLandmark() { return landmark; }

    public String getComment() {
        return comment;
    }

    /**
     * The accessor uses the is- prefix because the field is a primitive boolean.
     */
    public boolean isDefaultVal() {
        return defaultVal;
    }
}
