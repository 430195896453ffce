/*
 * Read-only store summary with a name, an id, an address and two logo fields. It has no setters
 * and no explicit constructor, so its values can only be set by reflective filling such as Gson's.
 */
package com.syverio.elinuprewards.models.new_models.loyalty_shop;

public class StoreSimple {
    private String address;
    private String logo;
    private String alternate_logo;

    private String name;
    private int store_id;

    public String getAddress() {
        return address;
    }

    public int getStore_id() {
        return store_id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getAlternate_logo() {
        return alternate_logo;
    }
}
