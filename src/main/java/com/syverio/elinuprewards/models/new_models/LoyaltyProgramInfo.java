/*
 * Carries a store's loyalty-program identity and feature switches between Android components by
 * implementing Parcelable. writeToParcel writes two ints, two strings and six booleans as single
 * bytes, and the Parcel constructor reads them back in exactly the same order. CREATOR lets the
 * platform rebuild instances from that stream. The six switches can be changed later through
 * setters, while the ids, name and logo stay fixed after construction.
 */
package com.syverio.elinuprewards.models.new_models;

import android.os.Parcel;
import android.os.Parcelable;

public class LoyaltyProgramInfo implements Parcelable {

    private int store_id;
    private int loyalty_program_id;
    private String loyalty_name;
    private String loyalty_logo;
    private boolean order_enabled;
    private boolean pos_points_delivery;
    private boolean open_receipt;
    private boolean online_payment_processing;
    private boolean show_points;
    private boolean fastPayment;


    /**
     * The parameter order puts show_points before open_receipt and online_payment_processing,
     * unlike the field declarations, so callers must follow this signature. A swapped pair of
     * booleans compiles without error and silently sets the wrong switch.
     */
    public LoyaltyProgramInfo(int store_id, int loyalty_program_id, String loyalty_name, String loyalty_logo, boolean order_enabled, boolean pos_points_delivery, boolean show_points, boolean open_receipt, boolean online_payment_processing, boolean fastPayment) {
        this.store_id = store_id;
        this.loyalty_program_id = loyalty_program_id;
        this.loyalty_name = loyalty_name;
        this.loyalty_logo = loyalty_logo;
        this.order_enabled = order_enabled;
        this.pos_points_delivery = pos_points_delivery;
        this.show_points = show_points;
        this.open_receipt = open_receipt;
        this.online_payment_processing = online_payment_processing;
        this.fastPayment = fastPayment;
    }

    /**
     * Reads fields in the same order writeToParcel writes them; adding, removing or reordering a
     * field on one side only shifts every later read and corrupts the object.
     */
    protected LoyaltyProgramInfo(Parcel in) {
        store_id = in.readInt();
        loyalty_program_id = in.readInt();
        loyalty_name = in.readString();
        loyalty_logo = in.readString();
        // Each flag comes back from one byte and any non-zero value counts as true, so a written 1
        // reads as true and 0 as false.
        order_enabled = in.readByte() != 0;
        pos_points_delivery = in.readByte() != 0;
        show_points = in.readByte() != 0;
        open_receipt = in.readByte() != 0;
        online_payment_processing = in.readByte() != 0;
        fastPayment = in.readByte() != 0;
    }

    /**
     * Factory the platform uses to recreate instances from a Parcel and to allocate arrays of
     * them.
     */
    public static final Creator<LoyaltyProgramInfo> CREATOR = new Creator<LoyaltyProgramInfo>() {
        @Override
        public LoyaltyProgramInfo createFromParcel(Parcel in) {
            return new LoyaltyProgramInfo(in);
        }

        @Override
        public LoyaltyProgramInfo[] newArray(int size) {
            return new LoyaltyProgramInfo[size];
        }
    };

    public boolean isOpen_receipt() {
        return open_receipt;
    }

    public boolean isOnline_payment_processing() {
        return online_payment_processing;
    }

    public boolean isShow_points() {
        return show_points;
    }

    public int getStore_id() {
        return store_id;
    }

    public int getLoyalty_program_id() {
        return loyalty_program_id;
    }

    public String getLoyalty_name() {
        return loyalty_name;
    }

    public String getLoyalty_logo() {
        return loyalty_logo;
    }

    public boolean isFastPayment() {
        return fastPayment;
    }

    public boolean isOrder_enabled() {
        return order_enabled;
    }

    public boolean isPos_points_delivery() {
        return pos_points_delivery;
    }

    public void setOrder_enabled(boolean order_enabled) {
        this.order_enabled = order_enabled;
    }

    public void setPos_points_delivery(boolean pos_points_delivery) {
        this.pos_points_delivery = pos_points_delivery;
    }

    public void setShow_points(boolean show_points) {
        this.show_points = show_points;
    }

    public void setOpen_receipt(boolean open_receipt) {
        this.open_receipt = open_receipt;
    }

    public void setOnline_payment_processing(boolean online_payment_processing) {
        this.online_payment_processing = online_payment_processing;
    }

    public void setFastPayment(boolean fastPayment) {
        this.fastPayment = fastPayment;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(store_id);
        dest.writeInt(loyalty_program_id);
        dest.writeString(loyalty_name);
        dest.writeString(loyalty_logo);
        // Booleans are written as bytes 1 or 0 to match the readByte() != 0 checks in the Parcel
        // constructor.
        dest.writeByte((byte) (order_enabled ? 1 : 0));
        dest.writeByte((byte) (pos_points_delivery ? 1 : 0));
        dest.writeByte((byte) (show_points ? 1 : 0));
        dest.writeByte((byte) (open_receipt ? 1 : 0));
        dest.writeByte((byte) (online_payment_processing ? 1 : 0));
        dest.writeByte((byte) (fastPayment ? 1 : 0));
    }
}
