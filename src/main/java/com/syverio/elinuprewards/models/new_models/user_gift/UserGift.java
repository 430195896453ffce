/*
 * Parcelable model for one coupon a user has claimed. It nests a CouponCreationType, a Gift and a
 * Store next to its own flags, voucher, status, colour id and days to expiry. The three
 * SerializedName annotations map the JSON keys coupon_creation_type, gift and store onto the
 * differently named Java fields. Every other field name must equal its key exactly. When
 * parcelled, each nested object is written with writeParcelable, which records its class so
 * readParcelable can rebuild it with that class's loader. The constructor reads all eleven values
 * in exactly the order writeToParcel writes them.
 */
package com.syverio.elinuprewards.models.new_models.user_gift;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserGift implements Parcelable {

  private int coupon_claim_id;
  private boolean is_instant;
  /**
   * Gson maps the JSON key coupon_creation_type onto this field because the names differ.
   */
  @SerializedName("coupon_creation_type")
  private CouponCreationType couponCreationType;
  private String voucher;
  private boolean is_used;
  private String status;
  private int status_color_id;
  private int expires_in_days;
  @SerializedName("gift")
  private Gift giftObject;
  @SerializedName("store")
  private Store storeObject;
  private boolean created_by_store;

  /**
   * Reads the eleven values in the same order writeToParcel writes them. The nested objects come
   * back through readParcelable, which returns null when null was written.
   */
  protected UserGift(Parcel in) {
    coupon_claim_id = in.readInt();
    is_instant = in.readByte() != 0;
    // The class loader is passed so the nested object's class can be found when the parcel is read
    // in another context.
    couponCreationType = in.readParcelable(CouponCreationType.class.getClassLoader());
    voucher = in.readString();
    is_used = in.readByte() != 0;
    status = in.readString();
    status_color_id = in.readInt();
    expires_in_days = in.readInt();
    giftObject = in.readParcelable(Gift.class.getClassLoader());
    storeObject = in.readParcelable(Store.class.getClassLoader());
    created_by_store = in.readByte() != 0;
  }

  public static final Creator<UserGift> CREATOR = new Creator<UserGift>() {
    @Override
    public UserGift createFromParcel(Parcel in) {
      return new UserGift(in);
    }

    @Override
    public UserGift[] newArray(int size) {
      return new UserGift[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Write order defines the layout: the int, a flag byte, the nested coupon type, the voucher, a
    // flag byte, the status, two ints, the nested gift, the nested store and a final flag byte.
    dest.writeInt(coupon_claim_id);
    dest.writeByte((byte) (is_instant ? 1 : 0));
    // The flags are passed on to the nested object's own writeToParcel.
    dest.writeParcelable(couponCreationType, flags);
    dest.writeString(voucher);
    dest.writeByte((byte) (is_used ? 1 : 0));
    dest.writeString(status);
    dest.writeInt(status_color_id);
    dest.writeInt(expires_in_days);
    dest.writeParcelable(giftObject, flags);
    dest.writeParcelable(storeObject, flags);
    dest.writeByte((byte) (created_by_store ? 1 : 0));
  }

  public int getCoupon_claim_id() {
    return coupon_claim_id;
  }

  public boolean isIs_instant() {
    return is_instant;
  }

  public CouponCreationType getCouponCreationType() {
    return couponCreationType;
  }

  public String getVoucher() {
    return voucher;
  }

  public boolean isIs_used() {
    return is_used;
  }

  public String getStatus() {
    return status;
  }

  public int getStatus_color_id() {
    return status_color_id;
  }

  public int getExpires_in_days() {
    return expires_in_days;
  }

  public Gift getGiftObject() {
    return giftObject;
  }

  public Store getStoreObject() {
    return storeObject;
  }

  public boolean isCreated_by_store() {
    return created_by_store;
  }
}
