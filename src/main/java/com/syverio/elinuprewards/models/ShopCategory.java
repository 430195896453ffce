package com.syverio.elinuprewards.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A product category of a shop, built by hand from each category object of the products reply
 * (product_category_id and name).
 */
public class ShopCategory {

    @SerializedName("product_category_id")
    @Expose
    private int catId;
    @SerializedName("name")
    @Expose
    private String catName;

    public ShopCategory(int catId, String catName) {
        this.catId = catId;
        this.catName = catName;
    }

    public String getCatName() {
        return catName;
    }
}
