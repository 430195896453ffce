/*
 * Product line whose six fields are set only by the constructor and have no getters, so they can
 * be reached only by reflection, as in JSON serialization. The float number_of_items allows
 * fractional quantities such as 1.5.
 */
package com.syverio.elinuprewards.models.JSONPojo;

public class ProductFloatID {

    private String id;
    private String name;
    private double price_per_item;
    private float number_of_items;
    private String points_per;
    private int value_points_per;

    public ProductFloatID(String id, String name, double price_per_item, float number_of_items, String points_per, int value_points_per) {
        this.id = id;
        this.name = name;
        this.price_per_item = price_per_item;
        this.number_of_items = number_of_items;
        this.points_per = points_per;
        this.value_points_per = value_points_per;
    }
}
