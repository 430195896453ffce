/*
 * Two read-only booleans, for orders enabled and POS enabled, each false unless set by the data.
 */
package com.syverio.elinuprewards.models.new_models;

public class ExtraFlags {

    private boolean store_with_orders_enabled;
    private boolean store_with_pos_enabled;

    public boolean isStore_with_pos_enabled() {
        return store_with_pos_enabled;
    }

    public boolean isStore_with_orders_enabled() {
        return store_with_orders_enabled;
    }

}
