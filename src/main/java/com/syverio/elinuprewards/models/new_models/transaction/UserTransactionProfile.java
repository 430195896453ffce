/*
 * Holds the full detail of one transaction, including its delivery address, product lines and
 * store, and carries it whole through a Parcel. The Parcel constructor and writeToParcel walk the
 * fifteen fields in the same order. The address and store are nested as Parcelables, and the
 * product lines go as a typed list that each TransactionProduct writes and its CREATOR reads back.
 * Instances come from Gson, from the fifteen-argument constructor or from CREATOR. There are no
 * setters, so the profile changes after creation only through the list that getTransactionProducts
 * returns.
 */
package com.syverio.elinuprewards.models.new_models.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserTransactionProfile implements Parcelable {

    private int transaction_id;
    private int transaction_type;
    private String transaction_type_name;
    private int transaction_status_id;
    private String transaction_status_name;
    private int total_points;
    private double total_price;
    private String delivery_fee;
    @SerializedName("delivery_address")
    private TransactionDeliveryAddress transactionDeliveryAddress;
    private double total_amount;
    private String created_at;
    private String currency;
    /**
     * Gson reads the JSON array transaction_items into this list, and a missing key leaves the
     * list null.
     */
    @SerializedName("transaction_items")
    private List<TransactionProduct> transactionProducts;
    /**
     * Like every boolean here, this is parcelled as one byte. It has no setter, so its value comes
     * only from JSON, the constructor or a Parcel.
     */
    private boolean cart_details;
    private TransactionProfileStore store;

    public UserTransactionProfile(int transaction_id, int transaction_type, String transaction_type_name,
                                  int transaction_status_id, String transaction_status_name,
                                  int total_points, double total_price, String delivery_fee,
                                  TransactionDeliveryAddress transactionDeliveryAddress, double total_amount,
                                  String created_at, String currency,
                                  List<TransactionProduct> transactionProducts, boolean cart_details,
                                  TransactionProfileStore store) {
        this.transaction_id = transaction_id;
        this.transaction_type = transaction_type;
        this.transaction_type_name = transaction_type_name;
        this.transaction_status_id = transaction_status_id;
        this.transaction_status_name = transaction_status_name;
        this.total_points = total_points;
        this.total_price = total_price;
        this.delivery_fee = delivery_fee;
        this.transactionDeliveryAddress = transactionDeliveryAddress;
        this.total_amount = total_amount;
        this.created_at = created_at;
        this.currency = currency;
        this.transactionProducts = transactionProducts;
        this.cart_details = cart_details;
        this.store = store;
    }

    public TransactionProfileStore getStore() {
        return store;
    }

    public boolean isCart_details() {
        return cart_details;
    }

    public int getTransaction_id() {
        return transaction_id;
    }

    public int getTransaction_type() {
        return transaction_type;
    }

    public String getTransaction_type_name() {
        return transaction_type_name;
    }

    public int getTransaction_status_id() {
        return transaction_status_id;
    }

    public String getTransaction_status_name() {
        return transaction_status_name;
    }

    public int getTotal_points() {
        return total_points;
    }

    public double getTotal_price() {
        return total_price;
    }

    public String getDelivery_fee() {
        return delivery_fee;
    }

    public TransactionDeliveryAddress getTransactionDeliveryAddress() {
        return transactionDeliveryAddress;
    }

    public double getTotal_amount() {
        return total_amount;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Returns the stored list itself rather than a copy. Changes a caller makes show up in this
     * profile and in any later writeToParcel.
     */
    public List<TransactionProduct> getTransactionProducts() {
        return transactionProducts;
    }

    // PARCEL
    protected UserTransactionProfile(Parcel in) {
        transaction_id = in.readInt();
        transaction_type = in.readInt();
        transaction_type_name = in.readString();
        transaction_status_id = in.readInt();
        transaction_status_name = in.readString();
        total_points = in.readInt();
        total_price = in.readDouble();
        delivery_fee = in.readString();
        // The class loader is needed because writeParcelable stored the class name. A null address
        // reads back as null.
        transactionDeliveryAddress = in.readParcelable(TransactionDeliveryAddress.class.getClassLoader());
        total_amount = in.readDouble();
        created_at = in.readString();
        currency = in.readString();
        // Builds a new ArrayList, using TransactionProduct.CREATOR for each element.
        // writeTypedList stores a length of -1 for a null list, and this reads that back as null.
        transactionProducts = in.createTypedArrayList(TransactionProduct.CREATOR);
        cart_details = in.readByte() != 0;
        // This must stay last to match writeToParcel, which writes the store after the
        // cart_details byte.
        store = in.readParcelable(TransactionProfileStore.class.getClassLoader());
    }

    public static final Creator<UserTransactionProfile> CREATOR = new Creator<UserTransactionProfile>() {
        @Override
        public UserTransactionProfile createFromParcel(Parcel in) {
            return new UserTransactionProfile(in);
        }

        @Override
        public UserTransactionProfile[] newArray(int size) {
            return new UserTransactionProfile[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the read order of the Parcel constructor. A field inserted in one method
        // but not the other shifts every later read.
        dest.writeInt(transaction_id);
        dest.writeInt(transaction_type);
        dest.writeString(transaction_type_name);
        dest.writeInt(transaction_status_id);
        dest.writeString(transaction_status_name);
        dest.writeInt(total_points);
        dest.writeDouble(total_price);
        dest.writeString(delivery_fee);
        dest.writeParcelable(transactionDeliveryAddress, flags);
        dest.writeDouble(total_amount);
        dest.writeString(created_at);
        dest.writeString(currency);
        // Writes the list length, then each TransactionProduct through its own writeToParcel.
        dest.writeTypedList(transactionProducts);
        dest.writeByte((byte) (cart_details ? 1 : 0));
        dest.writeParcelable(store, flags);
    }
}
