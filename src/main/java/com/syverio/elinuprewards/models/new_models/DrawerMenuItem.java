package com.syverio.elinuprewards.models.new_models;

/**
 * One row of the navigation drawer; only its label is shown.
 */
public class DrawerMenuItem {

    private String itemName;

    public DrawerMenuItem(String itemName) {
        this.itemName = itemName;
    }

    public String getItemName() {
        return itemName;
    }
}
