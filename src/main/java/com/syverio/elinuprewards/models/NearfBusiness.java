/*
 * Mutable Gson model for one business record, with a getter and a setter for each JSON key. Each
 * field is marked @Expose and named with @SerializedName, so it is read and written both by a
 * default Gson and by one set to include only exposed fields. Numbers use boxed types, so a
 * missing or null key leaves null rather than 0.
 */
package com.syverio.elinuprewards.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NearfBusiness {
    /**
     * Keys are listed explicitly. childImage, typeName, mapImage and ofmapImage map snake_case
     * keys to camelCase fields.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * Typed Object, so Gson keeps whatever JSON value arrives: a string, a Double for a number, a
     * map for an object or a list for an array.
     */
    @SerializedName("image")
    @Expose
    private Object image;
    @SerializedName("x")
    @Expose
    private Double x;
    @SerializedName("y")
    @Expose
    private Double y;
    @SerializedName("pay")
    @Expose
    private String pay;
    /**
     * Also typed Object, unlike the String fields around it, so callers must check its type before
     * casting.
     */
    @SerializedName("keimeno")
    @Expose
    private Object keimeno;
    @SerializedName("prosfora")
    @Expose
    private String prosfora;
    @SerializedName("child")
    @Expose
    private String child;
    @SerializedName("child_image")
    @Expose
    private String childImage;
    @SerializedName("points")
    @Expose
    private Integer points;
    @SerializedName("type_name")
    @Expose
    private String typeName;
    @SerializedName("etairia")
    @Expose
    private String etairia;
    @SerializedName("dieuthinsi")
    @Expose
    private String dieuthinsi;
    @SerializedName("perigrafi")
    @Expose
    private String perigrafi;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("type")
    @Expose
    private Integer type;
    @SerializedName("bro")
    @Expose
    private Integer bro;
    @SerializedName("open")
    @Expose
    private Integer open;
    @SerializedName("currency")
    @Expose
    private String currency;
    @SerializedName("loyprogr")
    @Expose
    private String loyprogr;
    @SerializedName("directpay")
    @Expose
    private Integer directpay;
    @SerializedName("imageurl")
    @Expose
    private String imageurl;
    @SerializedName("cash")
    @Expose
    private String cash;
    @SerializedName("map_image")
    @Expose
    private String mapImage;
    @SerializedName("ofmap_image")
    @Expose
    private String ofmapImage;
    @SerializedName("logo")
    @Expose
    private String logo;

    /**
     * May return null when the key was missing or null, and unboxing that into an int throws
     * NullPointerException.
     */
    public Integer getId() {
        return id;
    }

    /**
     * Setters store the value with no checks, so null is accepted and replaces any parsed value.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public Object getImage() {
        return image;
    }

    /**
     * Stores any object as given, with no type check, so a later Gson serialization writes
     * whatever shape this holds.
     */
    public void setImage(Object image) {
        this.image = image;
    }

    /**
     * x and y are Double, so passing a null result straight into a primitive double throws
     * NullPointerException.
     */
    public Double getX() {
        return x;
    }

    public void setX(Double x) {
        this.x = x;
    }

    public Double getY() {
        return y;
    }

    public void setY(Double y) {
        this.y = y;
    }

    public String getPay() {
        return pay;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }

    public Object getKeimeno() {
        return keimeno;
    }

    public void setKeimeno(Object keimeno) {
        this.keimeno = keimeno;
    }

    public String getProsfora() {
        return prosfora;
    }

    public void setProsfora(String prosfora) {
        this.prosfora = prosfora;
    }

    public String getChild() {
        return child;
    }

    public void setChild(String child) {
        this.child = child;
    }

    public String getChildImage() {
        return childImage;
    }

    public void setChildImage(String childImage) {
        this.childImage = childImage;
    }

    /**
     * Returns null, not 0, when the record lacks points, so callers that need a number must handle
     * that case.
     */
    public Integer getPoints() {
        return points;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getEtairia() {
        return etairia;
    }

    public void setEtairia(String etairia) {
        this.etairia = etairia;
    }

    public String getDieuthinsi() {
        return dieuthinsi;
    }

    public void setDieuthinsi(String dieuthinsi) {
        this.dieuthinsi = dieuthinsi;
    }

    public String getPerigrafi() {
        return perigrafi;
    }

    public void setPerigrafi(String perigrafi) {
        this.perigrafi = perigrafi;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * type, bro, open and directpay are boxed too and follow the same null rule as id.
     */
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getBro() {
        return bro;
    }

    public void setBro(Integer bro) {
        this.bro = bro;
    }

    public Integer getOpen() {
        return open;
    }

    public void setOpen(Integer open) {
        this.open = open;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getLoyprogr() {
        return loyprogr;
    }

    public void setLoyprogr(String loyprogr) {
        this.loyprogr = loyprogr;
    }

    public Integer getDirectpay() {
        return directpay;
    }

    public void setDirectpay(Integer directpay) {
        this.directpay = directpay;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    /**
     * Returns the value read from the key map_image.
     */
    public String getMapImage() {
        return mapImage;
    }

    public void setMapImage(String mapImage) {
        this.mapImage = mapImage;
    }

    /**
     * Returns the value read from the key ofmap_image.
     */
    public String getOfmapImage() {
        return ofmapImage;
    }

    public void setOfmapImage(String ofmapImage) {
        this.ofmapImage = ofmapImage;
    }

    public String getLogo() {
        return logo;
    }

    /**
     * No field here is computed from another, so each setter changes only its own field.
     */
    public void setLogo(String logo) {
        this.logo = logo;
    }

}
