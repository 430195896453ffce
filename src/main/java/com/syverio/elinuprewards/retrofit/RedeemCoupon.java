/*
 * Holds a coupon redemption reply as Gson binds it, with each field taken from the JSON key in its
 * @SerializedName.
 */
package com.syverio.elinuprewards.retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RedeemCoupon {

    /**
     * error is a String here, while Receipt2Points and RoadCodeHelper bind their error key to
     * Integer. Gson reads a JSON number into a String as its text, so an error of 1 arrives as
     * "1", and comparing it with an int needs parsing first.
     */
    @SerializedName("error")
    @Expose
    private String error;
    @SerializedName("flag_voucher")
    @Expose
    private Integer flagVoucher;
    @SerializedName("voucher_points")
    @Expose
    private Integer voucherPoints;
    @SerializedName("voucher_image")
    @Expose
    private String voucherImage;
    @SerializedName("voucher_pointname")
    @Expose
    private String voucherPointname;
    @SerializedName("voucher_giftname")
    @Expose
    private String voucherGiftname;
    @SerializedName("voucher_discname")
    @Expose
    private String voucherDiscname;
    @SerializedName("voucher_discimage")
    @Expose
    private String voucherDiscimage;
    /**
     * The JSON key child fills loyaltyID. The Java name can change freely, but if the annotation's
     * key stops matching child, the field is left null.
     */
    @SerializedName("child")
    @Expose
    private String loyaltyID;
    /**
     * showdelay is boxed like the other numbers, so an absent key gives null, and getShowdelay()
     * must be null-checked before it is used as an int.
     */
    @SerializedName("showdelay")
    @Expose
    private Integer showdelay;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public Integer getFlagVoucher() {
        return flagVoucher;
    }

    public void setFlagVoucher(Integer flagVoucher) {
        this.flagVoucher = flagVoucher;
    }

    public Integer getVoucherPoints() {
        return voucherPoints;
    }

    public void setVoucherPoints(Integer voucherPoints) {
        this.voucherPoints = voucherPoints;
    }

    public String getVoucherImage() {
        return voucherImage;
    }

    public void setVoucherImage(String voucherImage) {
        this.voucherImage = voucherImage;
    }

    public String getVoucherPointname() {
        return voucherPointname;
    }

    public void setVoucherPointname(String voucherPointname) {
        this.voucherPointname = voucherPointname;
    }

    public String getVoucherGiftname() {
        return voucherGiftname;
    }

    public void setVoucherGiftname(String voucherGiftname) {
        this.voucherGiftname = voucherGiftname;
    }

    public String getVoucherDiscname() {
        return voucherDiscname;
    }

    public void setVoucherDiscname(String voucherDiscname) {
        this.voucherDiscname = voucherDiscname;
    }

    public String getVoucherDiscimage() {
        return voucherDiscimage;
    }

    public void setVoucherDiscimage(String voucherDiscimage) {
        this.voucherDiscimage = voucherDiscimage;
    }

    public void setLoyaltyID(String data) {
        this.loyaltyID = data;
    }

    public String getLoyaltyID() {
        return loyaltyID;
    }

    public Integer getShowdelay() {
        return showdelay;
    }

    public void setShowdelay(Integer showdelay) {
        this.showdelay = showdelay;
    }


}
