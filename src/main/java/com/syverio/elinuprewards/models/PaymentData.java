/*
 * Mutable set of string values carried through a payment flow. It is built either empty and filled
 * by setters, or all at once through the long constructor. Every field is a String, so
 * coordinates, amounts and flags stay unparsed text and callers convert them. The fields have no
 * access modifier, so other classes in this package can read and write them directly, bypassing
 * the getters and setters.
 */
package com.syverio.elinuprewards.models;

public class PaymentData {
    /**
     * The declaration order here does not match the constructor's parameter order, so the
     * constructor, not this list, defines which argument lands in which field.
     */
    String name,x,y,keimeno,prosfora1,prosfora2,productId,pay2,pay,til,loyalty,loyalty2,url_cards,ttkk,whereami,dieuthinsi,id,child,apodosi,
            timhn,bro,currency,discount_flag,discount_type,discount_value,disc_pontoi_user,disc_pointsfor,disc_child,giftsids,
            dtypos,final_money,omprelaicon,pontoip,directpay,points_name;

    /**
     * Leaves all 35 fields null until setters or code in the same package assign them.
     */
    public PaymentData() {

    }

    // the seventh argument is accepted but not stored
    public PaymentData(String name, String x, String y, String keimeno, String prosfora1, String productId, String ignored, String prosfora2, String pay2, String pay, String til, String loyalty, String loyalty2, String url_cards, String ttkk, String whereami, String dieuthinsi, String id, String child, String apodosi, String timhn, String bro, String currency, String discount_flag, String discount_type, String discount_value, String disc_pontoi_user, String disc_pointsfor, String disc_child, String giftsids, String dtypos, String final_money, String omprelaicon, String pontoip, String directpay, String points_name) {
        // Arguments are positional and all Strings, so a misplaced one still compiles and lands in
        // the wrong field. Example: calling with "n", "1", "2", "k", "a", "P", "z", "b" and so on
        // gives name "n", x "1", y "2", keimeno "k", prosfora1 "a", productId "P" and prosfora2
        // "b", while "z" is dropped.
        this.name = name;
        this.x = x;
        this.y = y;
        this.keimeno = keimeno;
        this.prosfora1 = prosfora1;
        // productId comes sixth among the arguments, ahead of prosfora2, although prosfora2 is
        // declared first among the fields.
        this.productId = productId;
        this.prosfora2 = prosfora2;
        this.pay2 = pay2;
        this.pay = pay;
        this.til = til;
        this.loyalty = loyalty;
        this.loyalty2 = loyalty2;
        this.url_cards = url_cards;
        this.ttkk = ttkk;
        this.whereami = whereami;
        this.dieuthinsi = dieuthinsi;
        this.id = id;
        this.child = child;
        this.apodosi = apodosi;
        this.timhn = timhn;
        this.bro = bro;
        // currency and the discount and points fields after it are stored verbatim; nothing here
        // checks that discount_value or final_money hold numbers.
        this.currency = currency;
        this.discount_flag = discount_flag;
        this.discount_type = discount_type;
        this.discount_value = discount_value;
        this.disc_pontoi_user = disc_pontoi_user;
        this.disc_pointsfor = disc_pointsfor;
        this.disc_child = disc_child;
        this.giftsids = giftsids;
        this.dtypos = dtypos;
        this.final_money = final_money;
        this.omprelaicon = omprelaicon;
        this.pontoip = pontoip;
        this.directpay = directpay;
        this.points_name = points_name;
    }

    /**
     * Getters return the stored reference, which is null if neither a constructor argument nor a
     * setter set it.
     */
    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPoints_name() {
        return points_name;
    }

    public void setPoints_name(String points_name) {
        this.points_name = points_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * x and y are Strings here, unlike the doubles in MarkerData, so callers must parse them
     * before any numeric use.
     */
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

    public String getKeimeno() {
        return keimeno;
    }

    public void setKeimeno(String keimeno) {
        this.keimeno = keimeno;
    }

    public String getProsfora1() {
        return prosfora1;
    }

    public void setProsfora1(String prosfora1) {
        this.prosfora1 = prosfora1;
    }

    public String getProsfora2() {
        return prosfora2;
    }

    /**
     * The parameter is named prosfora but writes prosfora2; prosfora1 has its own setter.
     */
    public void setProsfora2(String prosfora) {
        this.prosfora2 = prosfora;
    }

    public String getPay2() {
        return pay2;
    }

    public void setPay2(String pay2) {
        this.pay2 = pay2;
    }

    public String getPay() {
        return pay;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }

    public String getTil() {
        return til;
    }

    public void setTil(String til) {
        this.til = til;
    }

    public String getLoyalty() {
        return loyalty;
    }

    /**
     * loyalty and loyalty2 are separate fields, so setting one leaves the other unchanged.
     */
    public void setLoyalty(String loyalty) {
        this.loyalty = loyalty;
    }

    public String getLoyalty2() {
        return loyalty2;
    }

    public void setLoyalty2(String loyalty2) {
        this.loyalty2 = loyalty2;
    }

    public String getUrl_cards() {
        return url_cards;
    }

    public void setUrl_cards(String url_cards) {
        this.url_cards = url_cards;
    }

    public String getTtkk() {
        return ttkk;
    }

    public void setTtkk(String ttkk) {
        this.ttkk = ttkk;
    }

    public String getWhereami() {
        return whereami;
    }

    public void setWhereami(String whereami) {
        this.whereami = whereami;
    }

    public String getDieuthinsi() {
        return dieuthinsi;
    }

    public void setDieuthinsi(String dieuthinsi) {
        this.dieuthinsi = dieuthinsi;
    }

    /**
     * id is a String here, so numeric ids keep whatever formatting the caller gave.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChild() {
        return child;
    }

    public void setChild(String child) {
        this.child = child;
    }

    public String getApodosi() {
        return apodosi;
    }

    public void setApodosi(String apodosi) {
        this.apodosi = apodosi;
    }

    public String getTimhn() {
        return timhn;
    }

    public void setTimhn(String timhn) {
        this.timhn = timhn;
    }

    public String getBro() {
        return bro;
    }

    public void setBro(String bro) {
        this.bro = bro;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDiscount_flag() {
        return discount_flag;
    }

    public void setDiscount_flag(String discount_flag) {
        this.discount_flag = discount_flag;
    }

    public String getDiscount_type() {
        return discount_type;
    }

    public void setDiscount_type(String discount_type) {
        this.discount_type = discount_type;
    }

    public String getDiscount_value() {
        return discount_value;
    }

    public void setDiscount_value(String discount_value) {
        this.discount_value = discount_value;
    }

    public String getDisc_pontoi_user() {
        return disc_pontoi_user;
    }

    public void setDisc_pontoi_user(String disc_pontoi_user) {
        this.disc_pontoi_user = disc_pontoi_user;
    }

    public String getDisc_pointsfor() {
        return disc_pointsfor;
    }

    public void setDisc_pointsfor(String disc_pointsfor) {
        this.disc_pointsfor = disc_pointsfor;
    }

    public String getDisc_child() {
        return disc_child;
    }

    public void setDisc_child(String disc_child) {
        this.disc_child = disc_child;
    }

    /**
     * giftsids is a single String, and this class does not split it into separate ids.
     */
    public String getGiftsids() {
        return giftsids;
    }

    public void setGiftsids(String giftsids) {
        this.giftsids = giftsids;
    }

    public String getDtypos() {
        return dtypos;
    }

    public void setDtypos(String dtypos) {
        this.dtypos = dtypos;
    }

    /**
     * final_money is returned exactly as set; no rounding or formatting happens here.
     */
    public String getFinal_money() {
        return final_money;
    }

    public void setFinal_money(String final_money) {
        this.final_money = final_money;
    }

    public String getOmprelaicon() {
        return omprelaicon;
    }

    public void setOmprelaicon(String omprelaicon) {
        this.omprelaicon = omprelaicon;
    }

    public String getPontoip() {
        return pontoip;
    }

    public void setPontoip(String pontoip) {
        this.pontoip = pontoip;
    }

    /**
     * directpay is text here, while MarkerData keeps a field of the same name as an int, so
     * copying between them needs a conversion.
     */
    public String getDirectpay() {
        return directpay;
    }

    /**
     * None of the setters validate input or trigger other updates, so the order of calls does not
     * matter.
     */
    public void setDirectpay(String directpay) {
        this.directpay = directpay;
    }


}
