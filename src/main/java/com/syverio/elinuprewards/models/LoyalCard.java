/*
 * Loyalty card model whose SerializedName keys let Gson fill it from JSON, and which can also be
 * built by constructor; it carries display strings, numeric values and a list of GroupedCardData,
 * and only that list can be replaced afterwards.
 */
package com.syverio.elinuprewards.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LoyalCard
{
    /**
     * No SerializedName, so Gson uses the field name itself, "id", as the key; the same holds for
     * the int fields and groupedCardData below.
     */
    private String id;

    @SerializedName("cardnum")
    private String cardNum;

    @SerializedName("name")
    private String pointsName;

    @SerializedName("namec")
    private String umbrellaName;

    @SerializedName("image")
    private String logo;

    /**
     * Points arrive as a String, so any arithmetic or comparison requires the caller to parse it
     * first.
     */
    @SerializedName("points")
    private String myPoints;

    @SerializedName("code_type")
    private String codeType;

    @SerializedName("is_foreign")
    private String isForeign;

    /**
     * The JSON key "child" lands here, and "namec" and "name" above land in umbrellaName and
     * pointsName, so renaming a field keeps its key, but editing an annotation changes which key
     * parses.
     */
    @SerializedName("child")
    private String umbrellaID;

    @SerializedName("grouped_catalog")
    private String groupedCatalog;

    @SerializedName("gift_amount")
    private String giftAmount;

    private int mobile_payment;
    private ArrayList<GroupedCardData> groupedCardData;

    private int order_range;


    private int fast_payment;




    private int show_user_points_app;


    /**
     * fast_payment comes before mobile_payment here, though the fields declare mobile_payment
     * first; with four ints in a row, swapping them compiles and silently exchanges their values.
     */
    public LoyalCard(String id, String cardNum, String pointsName, String umbrellaName, String logo,
                     String myPoints, String codeType, String isForeign, String umbrellaID,
                     String groupedCatalog, String giftAmount, int fast_payment, int mobile_payment,
                     int order_range, int show_user_points_app, ArrayList<GroupedCardData> groupedCardData) {
        this.id = id;
        this.cardNum = cardNum;
        this.pointsName = pointsName;
        this.umbrellaName = umbrellaName;
        this.logo = logo;
        this.myPoints = myPoints;
        this.codeType = codeType;
        this.isForeign = isForeign;
        this.umbrellaID = umbrellaID;
        this.groupedCatalog = groupedCatalog;
        this.giftAmount = giftAmount;
        this.groupedCardData = groupedCardData;
        this.fast_payment = fast_payment;
        this.mobile_payment = mobile_payment;
        this.order_range = order_range;
        this.show_user_points_app = show_user_points_app;
    }

    public int getShow_user_points_app() {
        return show_user_points_app;
    }

    public int getMobile_payment() {
        return mobile_payment;
    }

    /**
     * Stores the given list itself; the getter returns that same list, so edits by any holder
     * appear in the card.
     */
    public void setGroupedCardData(ArrayList<GroupedCardData> groupedCardData) {
        this.groupedCardData = groupedCardData;
    }

    public ArrayList<GroupedCardData> getGroupedCardData() {
        return groupedCardData;
    }

    public String getPointsName() {
        return pointsName;
    }

    public String getId() {
        return id;
    }

    public String getCardNum() {
        return cardNum;
    }

    public String getUmbrellaName() {
        return umbrellaName;
    }

    public String getLogo() {
        return logo;
    }

    public String getMyPoints() {
        return myPoints;
    }

    public String getCodeType() {
        return codeType;
    }

    public String getIsForeign() {
        return isForeign;
    }

    public String getUmbrellaID() {
        return umbrellaID;
    }

    public String getGroupedCatalog() {
        return groupedCatalog;
    }

    public String getGiftAmount() {
        return giftAmount;
    }

    public int getFast_payment() {
        return fast_payment;
    }

    public int getOrder_range() {
        return order_range;
    }
}
