/*
 * Wraps a single bank provider id so it can be passed between Android components in a Parcel. The
 * id is the only value parcelled: it is written with writeInt and read with readInt, so it comes
 * back exactly, including zero and negative values.
 */
package com.syverio.elinuprewards.models.new_models.loyalty_shop;

import android.os.Parcel;
import android.os.Parcelable;

public class BankProvider implements Parcelable {

    private int bank_provider_id;

    public BankProvider(int bank_provider_id) {
        this.bank_provider_id = bank_provider_id;
    }

    protected BankProvider(Parcel in) {
        bank_provider_id = in.readInt();
    }

    public static final Creator<BankProvider> CREATOR = new Creator<BankProvider>() {
        @Override
        public BankProvider createFromParcel(Parcel in) {
            return new BankProvider(in);
        }

        @Override
        public BankProvider[] newArray(int size) {
            return new BankProvider[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bank_provider_id);
    }

    public int getBank_provider_id() {
        return bank_provider_id;
    }
}
