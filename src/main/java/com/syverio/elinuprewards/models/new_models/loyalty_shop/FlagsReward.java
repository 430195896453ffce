/*
 * Ten independent on/off flags moved between components as a Parcel. Each flag is written with one
 * writeByte call, and the Parcel constructor reads them in the same sequence writeToParcel writes
 * them. There are no setters and no constructor that takes values, so nothing here changes a flag
 * after the object is built.
 */
package com.syverio.elinuprewards.models.new_models.loyalty_shop;

import android.os.Parcel;
import android.os.Parcelable;

public class FlagsReward implements Parcelable {


    private boolean open_checkin;
    private boolean open_receipt;
    private boolean orders_allowed;
    private boolean pos_goal_shopping;
    private boolean pos_display_amount;
    private boolean offline_transaction;
    private boolean pos_points_delivery;
    private boolean online_payment_processing;
    private boolean offline_transaction_receipt;
    private boolean offline_transaction_products;


    protected FlagsReward(Parcel in) {
        // This read order is the contract with writeToParcel. If a new flag is inserted before
        // pos_display_amount only in the writer, the reader's pos_display_amount receives the new
        // flag, offline_transaction receives pos_display_amount's byte, and every later flag
        // shifts the same way.
        open_checkin = in.readByte() != 0;
        open_receipt = in.readByte() != 0;
        orders_allowed = in.readByte() != 0;
        pos_goal_shopping = in.readByte() != 0;
        pos_display_amount = in.readByte() != 0;
        offline_transaction = in.readByte() != 0;
        pos_points_delivery = in.readByte() != 0;
        online_payment_processing = in.readByte() != 0;
        offline_transaction_receipt = in.readByte() != 0;
        offline_transaction_products = in.readByte() != 0;
    }

    /**
     * The framework finds CREATOR by name when it unparcels. newArray only allocates an array of
     * nulls.
     */
    public static final Creator<FlagsReward> CREATOR = new Creator<FlagsReward>() {
        @Override
        public FlagsReward createFromParcel(Parcel in) {
            return new FlagsReward(in);
        }

        @Override
        public FlagsReward[] newArray(int size) {
            return new FlagsReward[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing 1 for true and 0 for false keeps the encoding that the constructor decodes with
        // != 0.
        dest.writeByte((byte) (open_checkin ? 1 : 0));
        dest.writeByte((byte) (open_receipt ? 1 : 0));
        dest.writeByte((byte) (orders_allowed ? 1 : 0));
        dest.writeByte((byte) (pos_goal_shopping ? 1 : 0));
        dest.writeByte((byte) (pos_display_amount ? 1 : 0));
        dest.writeByte((byte) (offline_transaction ? 1 : 0));
        dest.writeByte((byte) (pos_points_delivery ? 1 : 0));
        dest.writeByte((byte) (online_payment_processing ? 1 : 0));
        dest.writeByte((byte) (offline_transaction_receipt ? 1 : 0));
        dest.writeByte((byte) (offline_transaction_products ? 1 : 0));
    }

    public boolean isOpen_checkin() {
        return open_checkin;
    }

    public boolean isOpen_receipt() {
        return open_receipt;
    }

    public boolean isOrders_allowed() {
        return orders_allowed;
    }

    public boolean isPos_goal_shopping() {
        return pos_goal_shopping;
    }

    public boolean isPos_display_amount() {
        return pos_display_amount;
    }

    public boolean isOffline_transaction() {
        return offline_transaction;
    }

    public boolean isPos_points_delivery() {
        return pos_points_delivery;
    }

    public boolean isOnline_payment_processing() {
        return online_payment_processing;
    }

    public boolean isOffline_transaction_receipt() {
        return offline_transaction_receipt;
    }

    public boolean isOffline_transaction_products() {
        return offline_transaction_products;
    }
}
