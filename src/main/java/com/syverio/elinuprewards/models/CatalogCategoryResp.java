/*
 * Gson response model for a catalog: header image and color strings plus a list of categories,
 * each field filled from the JSON key named in its SerializedName.
 */
package com.syverio.elinuprewards.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CatalogCategoryResp
{
    /**
     * Expose matters only when Gson is built to exclude unannotated fields; even then every field
     * here is included, since each one carries it.
     */
    @SerializedName("etairia")
    @Expose
    private String etairia;
    @SerializedName("general_pic")
    @Expose
    private String generalPic;
    @SerializedName("top_color")
    @Expose
    private String topColor;
    @SerializedName("top_color_font")
    @Expose
    private String topColorFont;
    @SerializedName("top_color_arrow")
    @Expose
    private String topColorArrow;
    /**
     * Starts as null and stays null if the response has no "categories" key, so callers must check
     * before iterating.
     */
    @SerializedName("categories")
    @Expose
    private List<Category> categories = null;

    public String getGeneralPic() {
        return generalPic;
    }

    public void setGeneralPic(String generalPic) {
        this.generalPic = generalPic;
    }

    /**
     * Colors are kept as raw strings; nothing here parses or validates them.
     */
    public String getTopColor() {
        return topColor;
    }

    public void setTopColor(String topColor) {
        this.topColor = topColor;
    }

    public String getTopColorFont() {
        return topColorFont;
    }

    public void setTopColorFont(String topColorFont) {
        this.topColorFont = topColorFont;
    }

    public String getTopColorArrow() {
        return topColorArrow;
    }

    public void setTopColorArrow(String topColorArrow) {
        this.topColorArrow = topColorArrow;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public String getEtairia() {
        return etairia;
    }

    public void setEtairia(String etairia) {
        this.etairia = etairia;
    }
}
