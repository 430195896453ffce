package com.syverio.elinuprewards.models.new_models.transaction;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The store of a transaction's details (JSON key store): its name and address. Carried inside
 * UserTransactionProfile's parcel, so read and write order must stay the same.
 */
public class TransactionProfileStore implements Parcelable {

    private String name;
    private String address;

    protected TransactionProfileStore(Parcel in) {
        name = in.readString();
        address = in.readString();
    }

    public static final Creator<TransactionProfileStore> CREATOR = new Creator<TransactionProfileStore>() {
        @Override
        public TransactionProfileStore createFromParcel(Parcel in) {
            return new TransactionProfileStore(in);
        }

        @Override
        public TransactionProfileStore[] newArray(int size) {
            return new TransactionProfileStore[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
