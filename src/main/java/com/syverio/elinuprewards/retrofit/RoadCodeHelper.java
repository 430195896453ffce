/*
 * Holds one company or store reply as Gson binds it, with each field taken from the JSON key in
 * its @SerializedName.
 */
package com.syverio.elinuprewards.retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RoadCodeHelper {
    @SerializedName("error")
    @Expose
    private Integer error;

    @SerializedName("company_id")
    @Expose
    private Integer companyId;

    @SerializedName("visit_company")
    @Expose
    private Integer visitCompany;

    @SerializedName("umbrella_id")
    @Expose
    private Integer umbrellaId;

    /**
     * x and y are boxed Double, so an integer such as 3 in the JSON reads as 3.0. A missing key
     * gives null, which throws NullPointerException if unboxed to double.
     */
    @SerializedName("x")
    @Expose
    private Double x;

    @SerializedName("y")
    @Expose
    private Double y;

    @SerializedName("etairia")
    @Expose
    private String etairia;

    /**
     * pay is a String, so a JSON number such as 12.5 arrives as "12.5" and must be parsed before
     * any arithmetic.
     */
    @SerializedName("pay")
    @Expose
    private String pay;

    @SerializedName("phone")
    @Expose
    private String phone;

    @SerializedName("afm")
    @Expose
    private String afm;

    @SerializedName("dieuthinsi")
    @Expose
    private String dieuthinsi;

    /**
     * open, directpay and bro are Integer, so a check on them must handle null first. A JSON true
     * or false in any of these keys makes Gson fail the whole conversion.
     */
    @SerializedName("open")
    @Expose
    private Integer open;

    @SerializedName("directpay")
    @Expose
    private Integer directpay;

    @SerializedName("bro")
    @Expose
    private Integer bro;

    @SerializedName("logo")
    @Expose
    private String logo;

    /**
     * cash, like pay, keeps a JSON number as text, so 7 becomes "7"; currency comes in its own
     * field.
     */
    @SerializedName("cash")
    @Expose
    private String cash;

    @SerializedName("currency")
    @Expose
    private String currency;

    public Integer getError() {
        return error;
    }

    public void setError(Integer error) {
        this.error = error;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    public Integer getVisitCompany() {
        return visitCompany;
    }

    public void setVisitCompany(Integer visitCompany) {
        this.visitCompany = visitCompany;
    }

    public Integer getUmbrellaId() {
        return umbrellaId;
    }

    public void setUmbrellaId(Integer umbrellaId) {
        this.umbrellaId = umbrellaId;
    }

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

    public String getEtairia() {
        return etairia;
    }

    public void setEtairia(String etairia) {
        this.etairia = etairia;
    }

    public String getPay() {
        return pay;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAfm() {
        return afm;
    }

    public void setAfm(String afm) {
        this.afm = afm;
    }

    public String getDieuthinsi() {
        return dieuthinsi;
    }

    public void setDieuthinsi(String dieuthinsi) {
        this.dieuthinsi = dieuthinsi;
    }

    public Integer getOpen() {
        return open;
    }

    public void setOpen(Integer open) {
        this.open = open;
    }

    public Integer getDirectpay() {
        return directpay;
    }

    public void setDirectpay(Integer directpay) {
        this.directpay = directpay;
    }

    public Integer getBro() {
        return bro;
    }

    public void setBro(Integer bro) {
        this.bro = bro;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
