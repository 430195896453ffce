/*
 * Parcelable model for one kind of coupon creation: an id, a name, an image, a generator type, a
 * numbers-only flag, an active flag and two timestamps kept as strings. Android rebuilds it from a
 * Parcel through CREATOR, which calls the protected constructor. The constructor must read fields
 * in exactly the order writeToParcel writes them, since a Parcel carries no field names. Both
 * booleans travel as single bytes, 1 for true and 0 for false.
 */
package com.syverio.elinuprewards.models.new_models.user_gift;

import android.os.Parcel;
import android.os.Parcelable;

public class CouponCreationType implements Parcelable {

  private int coupon_creation_type_id;
  private String name;
  private String image;
  private String generator_type;
  private boolean only_numbers;
  private boolean active;
  private String created_at;
  private String updated_at;

  /**
   * Reads fields in the same order writeToParcel writes them. Adding, removing or reordering a
   * field on one side only would shift every later read onto the wrong value.
   */
  protected CouponCreationType(Parcel in) {
    coupon_creation_type_id = in.readInt();
    name = in.readString();
    image = in.readString();
    generator_type = in.readString();
    // Any nonzero byte reads back as true. writeToParcel only ever writes 1 or 0.
    only_numbers = in.readByte() != 0;
    active = in.readByte() != 0;
    created_at = in.readString();
    updated_at = in.readString();
  }

  public static final Creator<CouponCreationType> CREATOR = new Creator<CouponCreationType>() {
    @Override
    public CouponCreationType createFromParcel(Parcel in) {
      return new CouponCreationType(in);
    }

    @Override
    public CouponCreationType[] newArray(int size) {
      return new CouponCreationType[size];
    }
  };

  @Override
  public int describeContents() {
    // Zero means the parcel holds no file descriptors or other special objects.
    return 0;
  }

  /**
   * Field order here is the wire format that the Parcel constructor depends on.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(coupon_creation_type_id);
    dest.writeString(name);
    dest.writeString(image);
    dest.writeString(generator_type);
    dest.writeByte((byte) (only_numbers ? 1 : 0));
    dest.writeByte((byte) (active ? 1 : 0));
    dest.writeString(created_at);
    dest.writeString(updated_at);
  }

  public int getCoupon_creation_type_id() {
    return coupon_creation_type_id;
  }

  public String getName() {
    return name;
  }

  public String getImage() {
    return image;
  }

  public String getGenerator_type() {
    return generator_type;
  }

  public boolean isOnly_numbers() {
    return only_numbers;
  }

  public boolean isActive() {
    return active;
  }

  public String getCreated_at() {
    return created_at;
  }

  public String getUpdated_at() {
    return updated_at;
  }
}
