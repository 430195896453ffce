/*
 * Parcelable model for a store: an id, a name, an address, a primary phone, an email and three
 * logo strings. These are the plain logo, the map logo and the offline map logo. Android recreates
 * instances through CREATOR, whose createFromParcel calls the protected constructor. Every field
 * after the leading int is a String, so the order of the reads is the only thing that tells fields
 * apart. The constructor and writeToParcel must therefore stay in step field for field.
 */
package com.syverio.elinuprewards.models.new_models.user_gift;

import android.os.Parcel;
import android.os.Parcelable;

public class Store implements Parcelable {

  private int store_id;
  private String name;
  private String address;
  private String primary_phone;
  private String email;
  private String logo;
  private String map_logo;
  private String offline_map_logo;

  /**
   * Reads the id and then seven strings in the order writeToParcel writes them. Swapping two
   * string fields on one side would not fail; it would silently swap their values.
   */
  protected Store(Parcel in) {
    store_id = in.readInt();
    name = in.readString();
    address = in.readString();
    primary_phone = in.readString();
    email = in.readString();
    logo = in.readString();
    map_logo = in.readString();
    offline_map_logo = in.readString();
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
    // This write order is the layout the Parcel constructor reads back.
    dest.writeInt(store_id);
    dest.writeString(name);
    dest.writeString(address);
    dest.writeString(primary_phone);
    dest.writeString(email);
    dest.writeString(logo);
    dest.writeString(map_logo);
    dest.writeString(offline_map_logo);
  }

  public int getStore_id() {
    return store_id;
  }

  public String getName() {
    return name;
  }

  public String getAddress() {
    return address;
  }

  public String getPrimary_phone() {
    return primary_phone;
  }

  public String getEmail() {
    return email;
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
}
