/*
 * Immutable gift record holding two int values and a long run of String attributes; the
 * constructor sets every field once and getters only read them, so a changed gift means building a
 * new one.
 */
package com.syverio.elinuprewards.models;

public class Gift
{
    /**
     * giftID and points are the only primitive fields, so they never read back as null; every
     * other value is a String that stays null if it was passed as null.
     */
    private int giftID;
    private int points;
    private String type;
    private String name;
    private String image;
    private String idetairias;
    private String limitid;
    private String child;
    private String typosekpt;
    private String pontoi_user;
    /**
     * Flag-like values such as is_insurance, only_info, canpay and permission keep whatever text
     * was given; nothing here converts them to booleans, so callers compare them as strings with
     * equals.
     */
    private String is_insurance;
    private String description;
    private String catname;
    private String icon;
    private String color;
    private String fontcolor;
    private String top_color_arrow;
    /**
     * gift_poplow, gift_pophigh and gift_popok are passed through untouched; the class neither
     * formats them nor chooses among them.
     */
    private String gift_poplow ;
    private String gift_pophigh;
    private String gift_popok;
    private String permission;
    private String only_info;
    /**
     * A String here, while DiscountCoupon holds a field of the same name as an int, so moving
     * values between the two needs a parse.
     */
    private String discount_type;
    private String discount_value;
    private String point_image;
    private String point_name;
    private String disc_name;
    private String disc_id;
    private String canpay;
    private String final_money;

    /**
     * Takes thirty arguments, the last twenty-eight all Strings, so a transposition compiles
     * silently; limitid comes before image here, although the fields declare image first.
     */
    public Gift(int giftID, int points, String type, String name, String limitid, String image, String idetairias, String child,
                String typosekpt, String pontoi_user, String is_insurance, String description, String catname,
                String icon, String color, String fontcolor, String top_color_arrow, String gift_poplow,
                String gift_pophigh, String gift_popok, String permission, String only_info, String discount_type,
                String discount_value, String point_image, String point_name, String disc_name, String disc_id,
                String canpay, String final_money) {
        this.giftID = giftID;
        this.points = points;
        this.type = type;
        this.name = name;
        this.limitid = limitid;
        this.image = image;
        this.idetairias = idetairias;
        this.child = child;
        this.typosekpt = typosekpt;
        this.pontoi_user = pontoi_user;
        this.is_insurance = is_insurance;
        this.description = description;
        this.catname = catname;
        this.icon = icon;
        this.color = color;
        this.fontcolor = fontcolor;
        this.top_color_arrow = top_color_arrow;
        this.gift_poplow = gift_poplow;
        this.gift_pophigh = gift_pophigh;
        this.gift_popok = gift_popok;
        this.permission = permission;
        this.only_info = only_info;
        this.discount_type = discount_type;
        this.discount_value = discount_value;
        this.point_image = point_image;
        this.point_name = point_name;
        this.disc_name = disc_name;
        this.disc_id = disc_id;
        this.canpay = canpay;
        this.final_money = final_money;
    }

    /**
     * Getters do not follow declaration order, and the class has no setters at all.
     */
    public String getLimitid() {
        return limitid;
    }

    public String getImage() {
        return image;
    }

    public String getIdetairias() {
        return idetairias;
    }

    public String getChild() {
        return child;
    }

    public String getTyposekpt() {
        return typosekpt;
    }

    public String getPontoi_user() {
        return pontoi_user;
    }

    public String getIs_insurance() {
        return is_insurance;
    }

    public String getDescription() {
        return description;
    }

    public String getCatname() {
        return catname;
    }

    public String getIcon() {
        return icon;
    }

    public String getColor() {
        return color;
    }

    public String getFontcolor() {
        return fontcolor;
    }

    public String getTop_color_arrow() {
        return top_color_arrow;
    }

    public String getGift_poplow() {
        return gift_poplow;
    }

    public String getGift_pophigh() {
        return gift_pophigh;
    }

    public String getGift_popok() {
        return gift_popok;
    }

    public String getPermission() {
        return permission;
    }

    public String getOnly_info() {
        return only_info;
    }

    public String getDiscount_type() {
        return discount_type;
    }

    public String getDiscount_value() {
        return discount_value;
    }

    public String getPoint_image() {
        return point_image;
    }

    public String getPoint_name() {
        return point_name;
    }

    public String getDisc_name() {
        return disc_name;
    }

    public String getDisc_id() {
        return disc_id;
    }

    public String getCanpay() {
        return canpay;
    }

    public String getFinal_money() {
        return final_money;
    }

    public int getGiftID() {
        return giftID;
    }

    public int getPoints() {
        return points;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the name given at construction; no default is substituted for null.
     */
    public String getName() {
        return name;
    }


}
