/*
 * Maps a startup response for one store: the top-level "data" object wraps a "store" object whose
 * fields bind to StoreData, mostly by their own snake_case names. StoreData links on to
 * ShopFlagsCompany under "flags" and to LoyaltyProgram under "owns_loyalty_program", which carries
 * a per-language Name. Callers walk getDataObject().getStoreData() and onward, and each level is
 * null when its key is absent, so each step needs a null check. There are only getters, so the
 * parsed data cannot be changed through these types.
 */
package com.syverio.elinuprewards.models.JSONPojo;

import com.google.gson.annotations.SerializedName;
import com.syverio.elinuprewards.models.new_models.ShopFlagsCompany;

public class CompanyOnStartUpPOJO {

    /**
     * Bound to the top-level "data" key, and null if that key is missing.
     */
    @SerializedName("data")
    private DataObject dataObject;

    public DataObject getDataObject() {
        return dataObject;
    }

    public class DataObject {

        @SerializedName("store")
        private StoreData storeData;

        public StoreData getStoreData() {
            return storeData;
        }
    }

    public class StoreData {
        private int store_id;
        private int parent_id;
        private int store_type_id;
        private String name;
        private String app_name;
        private int country_id;
        private String address;
        private String zip;
        private String email;
        private String lat;
        private String lon;
        private String primary_phone;
        private String secondary_phone;
        private String points_label;
        private String logo;
        private String map_logo;
        private String offline_map_logo;
        /**
         * Declared as Object so the key may hold any JSON type; it is only read back as text
         * through getReward_points.
         */
        private Object reward_points;
        private int reward_type_id;
        private int redemption_type_id;
        /**
         * Read from the JSON key "flags", which differs from the field name.
         */
        @SerializedName("flags")
        private ShopFlagsCompany shopFlags;
        private int store_company_network_region_id;
        @SerializedName("owns_loyalty_program")
        private LoyaltyProgram loyaltyProgram;

        public int getStore_id() {
            return store_id;
        }

        public int getParent_id() {
            return parent_id;
        }

        public int getStore_type_id() {
            return store_type_id;
        }

        public int getStore_company_network_region_id() {
            return store_company_network_region_id;
        }

        public int getCountry_id() {
            return country_id;
        }

        public String getName() {
            return name;
        }

        public String getApp_name() {
            return app_name;
        }

        public String getAddress() {
            return address;
        }

        public String getZip() {
            return zip;
        }

        public String getEmail() {
            return email;
        }

        public String getLat() {
            return lat;
        }

        public String getLon() {
            return lon;
        }

        public String getPrimary_phone() {
            return primary_phone;
        }

        public String getSecondary_phone() {
            return secondary_phone;
        }

        public String getPoints_label() {
            return points_label;
        }

        /**
         * Uses String.valueOf, so a missing key gives the text "null" rather than a null
         * reference, and with Gson's default number handling a JSON 25 arrives as a Double and
         * reads as "25.0".
         */
        public String getReward_points() {
            return String.valueOf(reward_points);
        }

        public int getReward_type_id() {
            return reward_type_id;
        }

        public int getRedemption_type_id() {
            return redemption_type_id;
        }

        public String getLogo() {
            return logo;
        }

        public String getMap_logo() {
            return map_logo;
        }

        public String getOffline_map_logo() {
            return offline_map_logo;
        }

        public ShopFlagsCompany getShopFlags() {
            return shopFlags;
        }

        public LoyaltyProgram getLoyaltyProgram() {
            return loyaltyProgram;
        }
    }

    /**
     * The program's points_label and logo are separate values from the store's own fields of the
     * same names.
     */
    public class LoyaltyProgram {

        public int getLoyalty_program_id() {
            return loyalty_program_id;
        }

        private int loyalty_program_id;
        private int store_id;
        private int country_id;
        private Name name;
        private String points_label;
        private String logo;
        private boolean active;
        private boolean foreign;

        public int getStore_id() {
            return store_id;
        }

        public int getCountry_id() {
            return country_id;
        }

        public Name getName() {
            return name;
        }

        public String getPoints_label() {
            return points_label;
        }

        public String getLogo() {
            return logo;
        }

        public boolean isActive() {
            return active;
        }

        public boolean isForeign() {
            return foreign;
        }

        /**
         * Each getter returns null for a language key missing from the response, so callers need
         * their own fallback.
         */
        public class Name {
            private String en;
            private String el;
            private String it;

            public String getEn() {
                return en;
            }

            public String getEl() {
                return el;
            }

            public String getIt() {
                return it;
            }
        }
    }
}
