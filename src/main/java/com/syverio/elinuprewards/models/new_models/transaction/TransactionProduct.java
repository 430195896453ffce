/*
 * Holds one line of a transaction: the product, its unit price and points, the quantity, the row
 * totals, and the reward and currency details. It is filled by Gson, built through the
 * twelve-argument constructor, or restored from a Parcel when UserTransactionProfile reads its
 * typed list. The row totals are stored as given and are never recomputed from price and quantity
 * here.
 */
package com.syverio.elinuprewards.models.new_models.transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TransactionProduct implements Parcelable {


    private int product_id;
    @SerializedName("product_name")
    private String product_name;
    /**
     * Money values are doubles, so sums of them can carry binary rounding. For example, 0.1 + 0.2
     * gives 0.30000000000000004.
     */
    private double price;
    private int points;
    private int quantity;
    private double total_row_price;
    private int total_row_points;
    private int reward_type_id;
    /**
     * This is a String, although the other point counts are ints. TransactionProductPOJO reads the
     * same key as an untyped value and turns whole numbers into text with no decimal part.
     */
    private String reward_points;
    private double total_litres;
    private boolean reward_points_shared;
    private String currency;

    /**
     * Assigns each argument unchanged. Nothing checks that total_row_price or total_row_points
     * agree with price, points and quantity.
     */
    public TransactionProduct(int product_id, String product_name, double price, int points, int quantity, double total_row_price, int total_row_points, int reward_type_id, String reward_points, double total_litres, boolean reward_points_shared, String currency) {
        this.product_id = product_id;
        this.product_name = product_name;
        this.price = price;
        this.points = points;
        this.quantity = quantity;
        this.total_row_price = total_row_price;
        this.total_row_points = total_row_points;
        this.reward_type_id = reward_type_id;
        this.reward_points = reward_points;
        this.total_litres = total_litres;
        this.reward_points_shared = reward_points_shared;
        this.currency = currency;
    }

    public String getReward_points() {
        return reward_points;
    }

    public double getTotal_litres() {
        return total_litres;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getCurrency() {
        return currency;
    }

    public int getProduct_id() {
        return product_id;
    }


    public double getPrice() {
        return price;
    }

    public int getPoints() {
        return points;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getTotal_row_price() {
        return total_row_price;
    }

    public int getTotal_row_points() {
        return total_row_points;
    }

    public int getReward_type_id() {
        return reward_type_id;
    }

    public boolean isReward_points_shared() {
        return reward_points_shared;
    }


    // PARCEL
    protected TransactionProduct(Parcel in) {
        // Reads in the exact order that writeToParcel writes, with ints, doubles and strings
        // interleaved as declared, and ends with the shared-flag byte and currency. Swapping any
        // two reads would misread every field after them.
        product_id = in.readInt();
        product_name = in.readString();
        price = in.readDouble();
        points = in.readInt();
        quantity = in.readInt();
        total_row_price = in.readDouble();
        total_row_points = in.readInt();
        reward_type_id = in.readInt();
        reward_points = in.readString();
        total_litres = in.readDouble();
        // writeToParcel stores 1 for true and 0 for false.
        reward_points_shared = in.readByte() != 0;
        currency = in.readString();
    }

    public static final Creator<TransactionProduct> CREATOR = new Creator<TransactionProduct>() {
        @Override
        public TransactionProduct createFromParcel(Parcel in) {
            return new TransactionProduct(in);
        }

        @Override
        public TransactionProduct[] newArray(int size) {
            return new TransactionProduct[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(product_id);
        dest.writeString(product_name);
        dest.writeDouble(price);
        dest.writeInt(points);
        dest.writeInt(quantity);
        dest.writeDouble(total_row_price);
        dest.writeInt(total_row_points);
        dest.writeInt(reward_type_id);
        dest.writeString(reward_points);
        dest.writeDouble(total_litres);
        dest.writeByte((byte) (reward_points_shared ? 1 : 0));
        dest.writeString(currency);
    }
}
