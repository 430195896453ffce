/*
 * Product line keyed by pk with an int number_of_items, so fractional counts cannot be held. Its
 * fields are private, set only by the constructor, and have no accessors.
 */
package com.syverio.elinuprewards.models.JSONPojo;

public class ProductIntPK {

    private String pk;
    private String name;
    private double price_per_item;
    private int number_of_items;
    private String points_per;
    private int value_points_per;

    public ProductIntPK(String pk, String name, double price_per_item, int number_of_items, String points_per, int value_points_per) {
        this.pk = pk;
        this.name = name;
        this.price_per_item = price_per_item;
        this.number_of_items = number_of_items;
        this.points_per = points_per;
        this.value_points_per = value_points_per;
    }
}
