/*
 * Carries one loyalty card and the store it belongs to, filled from JSON by Gson or built
 * directly, and passed between Android components as a Parcelable. A card flattened with
 * writeToParcel is rebuilt by CREATOR through the protected Parcel constructor. Both sides handle
 * the same fourteen string fields in one fixed order. The object has getters only, so its values
 * stay as they were set by the constructor, by Gson or by the parcel read.
 */
package com.syverio.elinuprewards.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UmbrellaLoyaltyCard implements Parcelable {

    private String card_number;
    private String card_safety_code;
    private String user_id;
    /**
     * Gson matches these four store fields to the JSON keys id, name, map_image and logo rather
     * than to their Java names.
     */
    @SerializedName("id")
    private String storeID;
    @SerializedName("name")
    private String storeName;
    @SerializedName("map_image")
    private String storeMapImage;
    @SerializedName("logo")
    private String storeLogo;
    /**
     * With no annotation, Gson matches these fields to JSON keys spelled exactly like the field
     * name, e.g. online_store or check_in.
     */
    private String online_store;
    private String online_pay;
    private String mobile_pay;
    private String receipt_scan;
    private String type;
    private String open_loyalty;
    private String check_in;

    /**
     * All fourteen parameters are Strings, so the compiler cannot catch two arguments passed in
     * swapped positions; they must follow the field order shown.
     */
    public UmbrellaLoyaltyCard(String card_number, String card_safety_code, String user_id, String storeID, String storeName, String storeMapImage, String storeLogo, String online_store, String online_pay, String mobile_pay, String receipt_scan,
                               String type, String open_loyalty, String check_in) {
        this.card_number = card_number;
        this.card_safety_code = card_safety_code;
        this.user_id = user_id;
        this.storeID = storeID;
        this.storeName = storeName;
        this.storeMapImage = storeMapImage;
        this.storeLogo = storeLogo;
        this.online_store = online_store;
        this.online_pay = online_pay;
        this.mobile_pay = mobile_pay;
        this.receipt_scan = receipt_scan;
        this.type = type;
        this.open_loyalty = open_loyalty;
        this.check_in = check_in;
    }

    public String getCard_number() {
        return card_number;
    }

    public String getCard_safety_code() {
        return card_safety_code;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getStoreID() {
        return storeID;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStoreMapImage() {
        return storeMapImage;
    }

    public String getStoreLogo() {
        return storeLogo;
    }

    public String getOnline_store() { return online_store; }

    public String getOnline_pay() { return online_pay; }

    public String getMobile_pay() { return mobile_pay; }

    public String getReceipt_scan() { return receipt_scan; }

    public String getType() { return type; }

    public String getOpen_loyalty() { return open_loyalty; }

    public String getCheck_in() { return check_in; }

    // Parcelling part
    protected UmbrellaLoyaltyCard(Parcel in){
        // A Parcel stores values with no field names, so these reads must match writeToParcel one
        // for one; moving a single line would shift every later value into the wrong field.
        this.card_number = in.readString();
        this.card_safety_code = in.readString();
        this.user_id = in.readString();
        this.storeID = in.readString();
        this.storeName = in.readString();
        this.storeMapImage = in.readString();
        this.storeLogo = in.readString();
        this.online_store = in.readString();
        this.online_pay = in.readString();
        this.mobile_pay = in.readString();
        this.receipt_scan = in.readString();
        this.type = in.readString();
        this.open_loyalty = in.readString();
        this.check_in = in.readString();
    }

    @Override
    public int describeContents(){
        // 0 tells Android the flattened form carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns it as null, so fields left unset by the
        // server survive a round trip as null.
        dest.writeString(this.card_number);
        dest.writeString(this.card_safety_code);
        dest.writeString(this.user_id);
        dest.writeString(this.storeID);
        dest.writeString(this.storeName);
        dest.writeString(this.storeMapImage);
        dest.writeString(this.storeLogo);
        dest.writeString(this.online_store);
        dest.writeString(this.online_pay);
        dest.writeString(this.mobile_pay);
        dest.writeString(this.receipt_scan);
        dest.writeString(this.type);
        dest.writeString(this.open_loyalty);
        dest.writeString(this.check_in);
    }

    /**
     * Android looks this field up by the name CREATOR to unflatten the class; createFromParcel
     * delegates to the Parcel constructor, and newArray supplies typed arrays of the requested
     * size.
     */
    public static final Creator<UmbrellaLoyaltyCard> CREATOR = new Creator<UmbrellaLoyaltyCard>() {
        public UmbrellaLoyaltyCard createFromParcel(Parcel source) {
            return new UmbrellaLoyaltyCard(source);
        }
        public UmbrellaLoyaltyCard[] newArray(int size) {
            return new UmbrellaLoyaltyCard[size];
        }
    };
}
