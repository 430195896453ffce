/*
 * Pulls a store's feature switches out of a profile response along the path data, store, flags.
 * The flags split into a "reward" group (orders, open receipt, online payment processing, POS
 * points delivery) and an "app_settings" group holding fast payment. Each level is null when its
 * key is missing and each boolean defaults to false, so a partial response reads as those features
 * being off.
 */
package com.syverio.elinuprewards.models.JSONPojo;

import com.google.gson.annotations.SerializedName;

public class StoreProfilePojo {
    @SerializedName("data")
    private DataObject dataObject;

    public DataObject getDataObject() {
        return dataObject;
    }

    public class DataObject {
        @SerializedName("store")
        private Store storeData;

        public Store getStoreData() {
            return storeData;
        }

    }

    public class Store {
        /**
         * Matched by field name to the JSON key "flags"; no other store fields are bound here.
         */
        private Flags flags;

        public Flags getFlags() {
            return flags;
        }
    }

    public class Flags {
        /**
         * Both groups use annotated keys that differ from the field names, so renaming the fields
         * is safe but changing the annotation strings is not.
         */
        @SerializedName("reward")
        private FlagsReward flagsReward;
        @SerializedName("app_settings")
        private FlagsAppSettings flagsAppSettings;

        public FlagsReward getFlagsReward() {
            return flagsReward;
        }

        public FlagsAppSettings getFlagsAppSettings() {
            return flagsAppSettings;
        }
    }

    public class FlagsAppSettings {
        private boolean fast_payment;

        public boolean isFast_payment() {
            return fast_payment;
        }
    }

    public class FlagsReward {
        private boolean orders_allowed;
        private boolean open_receipt;
        private boolean online_payment_processing;
        private boolean pos_points_delivery;

        public boolean isOrders_allowed() {
            return orders_allowed;
        }

        public boolean isOpen_receipt() {
            return open_receipt;
        }

        public boolean isOnline_payment_processing() {
            return online_payment_processing;
        }

        public boolean isPos_points_delivery() {
            return pos_points_delivery;
        }
    }
}
