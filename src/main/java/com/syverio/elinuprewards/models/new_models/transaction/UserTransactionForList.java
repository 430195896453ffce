/*
 * A list-level transaction record holding ids and names for its type and status, point and price
 * totals, a delivery fee, a delivery address, a creation time, a currency and a small store
 * summary. It is read-only and has no Parcelable support. Unlike UserTransactionProfile, it
 * carries no product lines, and it uses its own inner DeliveryAddress and Store types instead of
 * TransactionDeliveryAddress and TransactionProfileStore.
 */
package com.syverio.elinuprewards.models.new_models.transaction;

import com.google.gson.annotations.SerializedName;

public class UserTransactionForList {

    private int transaction_id;
    private int transaction_type;
    private String transaction_type_name;
    private int transaction_status_id;
    private String transaction_status_name;
    private int total_points;
    private double total_price;
    /**
     * The fee is text while the other money totals are doubles, so callers must parse it before
     * any arithmetic with total_price or total_amount.
     */
    private String delivery_fee;
    @SerializedName("delivery_address")
    private DeliveryAddress deliveryAddress;
    private double total_amount;
    /**
     * The creation time stays as the raw string from the JSON, and no date parsing happens here.
     */
    private String created_at;

    private Store store;
    private String currency;

    public Store getStore() {
        return store;
    }

    public String getCurrency() {
        return currency;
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

    public DeliveryAddress getDeliveryAddress() {
        return deliveryAddress;
    }


    public double getTotal_amount() {
        return total_amount;
    }

    public String getCreated_at() {
        return created_at;
    }

    /**
     * A non-static inner class with the same fields as TransactionDeliveryAddress but no
     * Parcelable support.
     */
    public class DeliveryAddress {
        private double lat;
        private double lon;
        private int floor;
        private String notes;
        private String region;
        private String address;
        private String bell_name;
        private int user_address_id;

        public double getLat() {
            return lat;
        }

        public double getLon() {
            return lon;
        }

        public int getFloor() {
            return floor;
        }

        public String getNotes() {
            return notes;
        }

        public String getRegion() {
            return region;
        }

        public String getAddress() {
            return address;
        }

        public String getBell_name() {
            return bell_name;
        }

        public int getUser_address_id() {
            return user_address_id;
        }
    }

    /**
     * Only the store's name and logo are kept here.
     */
    public class Store {
        private String name;
        private String logo;

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }
    }


}
