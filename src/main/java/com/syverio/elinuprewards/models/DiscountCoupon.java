/*
 * Immutable coupon record that Android can send across components as a Parcel, and that
 * BasketProduct nests inside its own Parcel; every field is set by a constructor and read only
 * through getters.
 */
package com.syverio.elinuprewards.models;

import android.os.Parcel;
import android.os.Parcelable;

public class DiscountCoupon implements Parcelable
{
    private int coupon_id;
    private String coupon_name;
    private String description;
    private String image;
    private String coupon_valid;
    private int coupon_type;
    private int discount_type;
    /**
     * Held as text although discount_type and coupon_type are ints, so callers parse it before
     * doing arithmetic.
     */
    private String discount_value;
    private int points_costed;
    private int qr_barcode;
    private String inserted_at;
    private String expires_at;

    /**
     * Reads the twelve fields in the same order writeToParcel writes them and the public
     * constructor lists them; any change to one of these three must be mirrored in the other two.
     */
    protected DiscountCoupon(Parcel in) {
        coupon_id = in.readInt();
        coupon_name = in.readString();
        description = in.readString();
        image = in.readString();
        coupon_valid = in.readString();
        coupon_type = in.readInt();
        discount_type = in.readInt();
        discount_value = in.readString();
        points_costed = in.readInt();
        qr_barcode = in.readInt();
        inserted_at = in.readString();
        expires_at = in.readString();
    }

    /**
     * Looked up by the name CREATOR when a Parcel, including BasketProduct's readParcelable,
     * rebuilds a coupon, so it must stay public, static and named exactly so.
     */
    public static final Creator<DiscountCoupon> CREATOR = new Creator<DiscountCoupon>() {
        @Override
        public DiscountCoupon createFromParcel(Parcel in) {
            return new DiscountCoupon(in);
        }

        @Override
        public DiscountCoupon[] newArray(int size) {
            return new DiscountCoupon[size];
        }
    };

    /**
     * Returns 0 because no field is a file descriptor that needs special handling.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not used here; each value goes out as an int or a String, in
     * declaration order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(coupon_id);
        dest.writeString(coupon_name);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeString(coupon_valid);
        dest.writeInt(coupon_type);
        dest.writeInt(discount_type);
        dest.writeString(discount_value);
        dest.writeInt(points_costed);
        dest.writeInt(qr_barcode);
        dest.writeString(inserted_at);
        dest.writeString(expires_at);
    }

    /**
     * Parameter order matches the Parcel order; same-typed neighbours such as points_costed and
     * qr_barcode can be swapped without a compile error.
     */
    public DiscountCoupon(int coupon_id, String coupon_name, String description, String image,
                          String coupon_valid, int coupon_type, int discount_type,
                          String discount_value, int points_costed, int qr_barcode,
                          String inserted_at, String expires_at) {
        this.coupon_id = coupon_id;
        this.coupon_name = coupon_name;
        this.description = description;
        this.image = image;
        this.coupon_valid = coupon_valid;
        this.coupon_type = coupon_type;
        this.discount_type = discount_type;
        this.discount_value = discount_value;
        this.points_costed = points_costed;
        this.qr_barcode = qr_barcode;
        this.inserted_at = inserted_at;
        this.expires_at = expires_at;
    }

    public int getCoupon_id() {
        return coupon_id;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getCoupon_valid() {
        return coupon_valid;
    }

    public int getCoupon_type() {
        return coupon_type;
    }

    public int getDiscount_type() {
        return discount_type;
    }

    public String getDiscount_value() {
        return discount_value;
    }

    public int getPoints_costed() {
        return points_costed;
    }

    public int getQr_barcode() {
        return qr_barcode;
    }

    /**
     * Timestamps are kept as unparsed strings; nothing here checks their format or compares
     * expiry.
     */
    public String getInserted_at() {
        return inserted_at;
    }

    public String getExpires_at() {
        return expires_at;
    }
}
