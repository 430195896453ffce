/*
 * Product line keyed by id whose count is an int, so only whole quantities such as 3 fit. All six
 * fields are set once by the constructor and have no getters or setters.
 */
package com.syverio.elinuprewards.models.JSONPojo;

public class ProductIntID {

    private String id;
    private String name;
    private double price_per_item;
    private int number_of_items;
    private String points_per;
    private int value_points_per;

    public ProductIntID(String id, String name, double price_per_item, int number_of_items, String points_per, int value_points_per) {
        this.id = id;
        this.name = name;
        this.price_per_item = price_per_item;
        this.number_of_items = number_of_items;
        this.points_per = points_per;
        this.value_points_per = value_points_per;
    }
}
