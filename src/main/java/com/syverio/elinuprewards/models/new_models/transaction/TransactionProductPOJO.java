/*
 * Parses one transaction line from JSON using the same keys as TransactionProduct, but without
 * Parcelable support. Its only difference in data is reward_points, which is declared as Object so
 * Gson accepts it whether the JSON holds a number, a string or null. getReward_points then turns
 * that value into text.
 */
package com.syverio.elinuprewards.models.new_models.transaction;

import com.google.gson.annotations.SerializedName;

public class TransactionProductPOJO {

    private int product_id;
    @SerializedName("product_name")
    private String product_name;
    private double price;
    private int points;
    private int quantity;
    private double total_row_price;
    private int total_row_points;
    private int reward_type_id;
    /**
     * Under Gson's default mapping, a JSON string arrives here as a String, a number as a Double,
     * and a null leaves the field null.
     */
    private Object reward_points;
    private double total_litres;
    private boolean reward_points_shared;
    private String currency;

    public int getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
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

    /**
     * A JSON null is returned as a null reference. A whole number, which Gson reads into an Object
     * field as a Double by default, is returned as text such as "5" rather than "5.0".
     */
    public String getReward_points() {
        if (reward_points == null) {
            return null;
        }
        if (reward_points instanceof Double) {
            double value = (Double) reward_points;
            // NaN fails the test value == rint(value), and infinities are excluded, so only finite
            // whole numbers are cast. For example, 5.0 gives "5", while 2.5 falls through to give
            // "2.5".
            if (!Double.isInfinite(value) && value == Math.rint(value)) {
                return String.valueOf((long) value);
            }
        }
        return String.valueOf(reward_points);
    }

    public double getTotal_litres() {
        return total_litres;
    }

    public boolean isReward_points_shared() {
        return reward_points_shared;
    }

    public String getCurrency() {
        return currency;
    }


}
