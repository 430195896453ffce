/*
 * Holds one boolean flag, loyalty_cards_scanning_restriction, and carries it through a Parcel as a
 * single byte. The byte is 1 when the flag is true and 0 otherwise, and reading treats any
 * non-zero byte as true. With only one field, parcel order cannot go wrong here.
 */
package com.syverio.elinuprewards.models.new_models.loyalty_shop;

import android.os.Parcel;
import android.os.Parcelable;

public class FlagsGeneral implements Parcelable {

    private boolean loyalty_cards_scanning_restriction;

    protected FlagsGeneral(Parcel in) {
        loyalty_cards_scanning_restriction = in.readByte() != 0;
    }

    public static final Creator<FlagsGeneral> CREATOR = new Creator<FlagsGeneral>() {
        @Override
        public FlagsGeneral createFromParcel(Parcel in) {
            return new FlagsGeneral(in);
        }

        @Override
        public FlagsGeneral[] newArray(int size) {
            return new FlagsGeneral[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (loyalty_cards_scanning_restriction ? 1 : 0));
    }

    public boolean isLoyalty_cards_scanning_restriction() {
        return loyalty_cards_scanning_restriction;
    }
}
