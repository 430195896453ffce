/*
 * Describes one gift category for display: four fields bind to the JSON keys "name", "image",
 * "text_color" and "bg_color", which differ from their Java names. The colours arrive as strings,
 * which callers must parse themselves.
 */
package com.syverio.elinuprewards.models.new_models;

import com.google.gson.annotations.SerializedName;

public class GiftCategory {
    @SerializedName("name")
    private String categoryName;
    @SerializedName("image")
    private String categoryImage;
    @SerializedName("text_color")
    private String categoryTextColor;
    @SerializedName("bg_color")
    private String categoryBackgroundColor;
    /**
     * Bound by its own name, so it reads 0 when the key is missing.
     */
    private int gift_category_id;

    public String getCategoryName() {
        return categoryName;
    }

    public int getGift_category_id() {
        return gift_category_id;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public String getCategoryTextColor() {
        return categoryTextColor;
    }

    public String getCategoryBackgroundColor() {
        return categoryBackgroundColor;
    }
}
