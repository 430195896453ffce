/*
 * Holds a store summary with ids, names, three logo strings, a total_gifts count, an is_company
 * flag and a nested Distance. Fields bind by exact names, which is why the getter for is_company
 * reads isIs_company.
 */
package com.syverio.elinuprewards.models.new_models;

public class GiftCategoryStore {

    private int store_id;
    private String name;
    private String app_name;
    private String logo;
    private String map_logo;
    private String offline_map_logo;
    private Distance distance;
    /**
     * Reads 0 both for a store with no gifts and when the key is missing, so the two cases cannot
     * be told apart here.
     */
    private int total_gifts;
    private boolean is_company;

    public int getStore_id() {
        return store_id;
    }

    public boolean isIs_company() {
        return is_company;
    }

    public String getName() {
        return name;
    }

    public String getApp_name() {
        return app_name;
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

    public Distance getDistance() {
        return distance;
    }

    public int getTotal_gifts() {
        return total_gifts;
    }

    /**
     * Splits a distance into a numeric amount and a unit string in type, so an amount of 2.5 means
     * nothing without its type shown beside it.
     */
    public class Distance {
        private double amount;
        private String type;

        public double getAmount() {
            return amount;
        }

        public String getType() {
            return type;
        }
    }
}
