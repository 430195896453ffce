/*
 * Mutable holder for one gift voucher entry, with image, name, code, company and position strings
 * plus an int rvType; every field has a getter and a setter, so any holder of the same instance
 * sees changes made through it.
 */
package com.syverio.elinuprewards.models;

public class GiftVoucherData {
    /**
     * The only int field and the only non-String constructor argument; it is stored and returned
     * unchanged.
     */
    private int rvType;

    private String giftImage;
    private String logoImage;
    private String giftName;
    private String giftVoucher;
    private String giftCode;

    private String giftId;
    /**
     * x and y are plain Strings with a getter and a setter; nothing here reads or converts them.
     */
    private String x;
    private String y;
    /**
     * Stored text only; the class does not override toString, so this value has no effect on what
     * toString returns.
     */
    private String allToString;
    private String company;
    private String curnum;
    private String addGift;
    /**
     * Coordinates are kept as Strings, so callers parse them before numeric use, and nothing here
     * rejects malformed text.
     */
    private String myLatitude;
    private String myLongitude;

    /**
     * rvType sits tenth, between allToString and company, although it is the first field declared;
     * the fourteen Strings around it allow a silent transposition.
     */
    public GiftVoucherData(String giftImage, String logoImage, String giftName, String giftVoucher,
                           String giftCode, String giftId, String x, String y, String allToString,
                           int rvType, String company, String curnum, String addGift,
                           String myLatitude, String myLongitude) {
        this.giftImage = giftImage;
        this.logoImage = logoImage;
        this.giftName = giftName;
        this.giftVoucher = giftVoucher;
        this.giftCode = giftCode;
        this.giftId = giftId;
        this.x = x;
        this.y = y;
        this.allToString = allToString;
        this.rvType = rvType;
        this.company = company;
        this.curnum = curnum;
        this.addGift = addGift;
        this.myLatitude = myLatitude;
        this.myLongitude = myLongitude;
    }

    public String getGiftImage() {
        return giftImage;
    }

    /**
     * Setters replace a field outright with no validation, and null is accepted.
     */
    public void setGiftImage(String giftImage) {
        this.giftImage = giftImage;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getLogoImage() {
        return logoImage;
    }

    public void setLogoImage(String logoImage) {
        this.logoImage = logoImage;
    }

    public int getRvType() {
        return rvType;
    }

    public void setRvType(int rvType) {
        this.rvType = rvType;
    }

    public String getGiftVoucher() {
        return giftVoucher;
    }

    public void setGiftVoucher(String giftVoucher) {
        this.giftVoucher = giftVoucher;
    }

    public String getGiftCode() {
        return giftCode;
    }

    public String getAddGift() {
        return addGift;
    }

    public void setAddGift(String addGift) {
        this.addGift = addGift;
    }

    public void setGiftCode(String giftCode) {
        this.giftCode = giftCode;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getAllToString() {
        return allToString;
    }

    public void setAllToString(String allToString) {
        this.allToString = allToString;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCurnum() {
        return curnum;
    }

    public void setCurnum(String curnum) {
        this.curnum = curnum;
    }

    public String getMyLatitude() {
        return myLatitude;
    }

    public void setMyLatitude(String myLatitude) {
        this.myLatitude = myLatitude;
    }

    public String getMyLongitude() {
        return myLongitude;
    }

    public void setMyLongitude(String myLongitude) {
        this.myLongitude = myLongitude;
    }
}
