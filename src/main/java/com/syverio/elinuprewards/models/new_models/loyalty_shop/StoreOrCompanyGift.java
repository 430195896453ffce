/*
 * Describes a gift by coupon id, code, title, description, two image fields, points text, promo
 * type id and a from_company flag. It is filled by Gson and passed between Android components as a
 * Parcelable.
 */
package com.syverio.elinuprewards.models.new_models.loyalty_shop;

import android.os.Parcel;
import android.os.Parcelable;

public class StoreOrCompanyGift implements Parcelable {
    private int coupon_id, promo_type_id;
    private String code, title, description, image, alternate_image, points;
    private boolean from_company;

    /**
     * The parcel order differs from the declaration order: coupon_id, then six strings, then
     * promo_type_id, then the flag. writeToParcel keeps the same order, so any new field has to be
     * added at matching positions on both sides.
     */
    protected StoreOrCompanyGift(Parcel in) {
        coupon_id = in.readInt();
        code = in.readString();
        title = in.readString();
        description = in.readString();
        image = in.readString();
        alternate_image = in.readString();
        points = in.readString();
        promo_type_id = in.readInt();
        // The flag was written as byte 1 or 0, and any nonzero byte reads back as true.
        from_company = in.readByte() != 0;
    }

    public static final Creator<StoreOrCompanyGift> CREATOR = new Creator<StoreOrCompanyGift>() {
        @Override
        public StoreOrCompanyGift createFromParcel(Parcel in) {
            return new StoreOrCompanyGift(in);
        }

        @Override
        public StoreOrCompanyGift[] newArray(int size) {
            return new StoreOrCompanyGift[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(coupon_id);
        dest.writeString(code);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeString(alternate_image);
        dest.writeString(points);
        dest.writeInt(promo_type_id);
        dest.writeByte((byte) (from_company ? 1 : 0));
    }

    public int getCoupon_id() {
        return coupon_id;
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getAlternate_image() {
        return alternate_image;
    }

    /**
     * Points are text, so callers must parse a value such as "250" before comparing it with a
     * balance.
     */
    public String getPoints() {
        return points;
    }

    public int getPromo_type_id() {
        return promo_type_id;
    }

    public boolean isFrom_company() {
        return from_company;
    }
}
