/*
 * Holds three product-name strings, el, en and it, and carries them through a Parcel. There is no
 * public constructor and there are no setters, so values arrive only by reflective filling or
 * through CREATOR. The three strings are written and read in the same order, el then en then it,
 * and a null string comes back as null.
 */
package com.syverio.elinuprewards.models.new_models.transaction;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductNameTemporary implements Parcelable {

    private String el;
    private String en;
    private String it;

    public String getEl() {
        return el;
    }

    public String getEn() {
        return en;
    }

    public String getIt() {
        return it;
    }


    // PARCEL

    protected ProductNameTemporary(Parcel in) {
        el = in.readString();
        en = in.readString();
        it = in.readString();
    }

    public static final Creator<ProductNameTemporary> CREATOR = new Creator<ProductNameTemporary>() {
        @Override
        public ProductNameTemporary createFromParcel(Parcel in) {
            return new ProductNameTemporary(in);
        }

        @Override
        public ProductNameTemporary[] newArray(int size) {
            return new ProductNameTemporary[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(el);
        dest.writeString(en);
        dest.writeString(it);
    }

}
