/*
 * Parses the full detail of one transaction from JSON using the same keys as
 * UserTransactionProfile. Its product lines are TransactionProductPOJO, whose reward_points
 * accepts either a number or a string. It has no constructor, setters or Parcelable support of its
 * own, so its values come only from reflective filling. The address and store use the same
 * Parcelable types as UserTransactionProfile.
 */
package com.syverio.elinuprewards.models.new_models.transaction;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserTransactionProfilePOJO {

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
     * Bound to the JSON array transaction_items, and a missing key leaves the list null. Each
     * element's getReward_points turns its untyped value into text.
     */
    @SerializedName("transaction_items")
    private List<TransactionProductPOJO> transactionProducts;
    private boolean cart_details;
    private TransactionProfileStore store;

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

    public List<TransactionProductPOJO> getTransactionProducts() {
        return transactionProducts;
    }

    public boolean isCart_details() {
        return cart_details;
    }

    public TransactionProfileStore getStore() {
        return store;
    }
}
