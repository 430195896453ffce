/*
 * Holds one loyalty-shop product that Gson can fill from JSON through the annotated keys and that
 * can be passed between Android components as a Parcel. The Parcel constructor and writeToParcel
 * must handle the nine fields in exactly the same order and with the same encodings, because a
 * Parcel carries no field names. The reward type is nested as its own Parcelable. Only the basket
 * flag can change after construction, through setAddedToBasket.
 */
package com.syverio.elinuprewards.models.new_models.loyalty_shop;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StoreProduct implements Parcelable {
    private int product_id;
    /**
     * Gson fills this from the JSON key "name", not from the field name, and the other annotated
     * fields below work the same way.
     */
    @SerializedName("name")
    private String productName;
    @SerializedName("description")
    private String productDesc;
    @SerializedName("image")
    private String productImage;
    private String retail_price;
    private RewardType reward_type;
    private boolean group_product;
    private boolean available_today;
    /**
     * This flag is parcelled like the other fields, so a basket mark survives a write to a Parcel
     * and a read back from it.
     */
    private boolean addedToBasket;

    public StoreProduct(int product_id, String productName, String productDesc, String productImage, String retail_price, RewardType reward_type, boolean group_product, boolean available_today, boolean addedToBasket) {
        this.product_id = product_id;
        this.productName = productName;
        this.productDesc = productDesc;
        this.productImage = productImage;
        this.retail_price = retail_price;
        this.reward_type = reward_type;
        this.group_product = group_product;
        this.available_today = available_today;
        this.addedToBasket = addedToBasket;
    }

    // PARCEL
    protected StoreProduct(Parcel in) {
        product_id = in.readInt();
        productName = in.readString();
        productDesc = in.readString();
        productImage = in.readString();
        retail_price = in.readString();
        // RewardType's class loader is needed because writeParcelable stores the class name ahead
        // of the data. A null reward type is written and read back as null.
        reward_type = in.readParcelable(RewardType.class.getClassLoader());
        // Each boolean travels as one byte, 1 for true and 0 for false, so any non-zero byte reads
        // back as true.
        group_product = in.readByte() != 0;
        available_today = in.readByte() != 0;
        addedToBasket = in.readByte() != 0;
    }

    public static final Creator<StoreProduct> CREATOR = new Creator<StoreProduct>() {
        @Override
        public StoreProduct createFromParcel(Parcel in) {
            return new StoreProduct(in);
        }

        @Override
        public StoreProduct[] newArray(int size) {
            return new StoreProduct[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(product_id);
        dest.writeString(productName);
        dest.writeString(productDesc);
        dest.writeString(productImage);
        dest.writeString(retail_price);
        dest.writeParcelable(reward_type, flags);
        dest.writeByte((byte) (group_product ? 1 : 0));
        dest.writeByte((byte) (available_today ? 1 : 0));
        dest.writeByte((byte) (addedToBasket ? 1 : 0));
    }

    public boolean isAvailable_today() {
        return available_today;
    }

    public boolean isGroup_product() {
        return group_product;
    }

    public boolean isAddedToBasket() {
        return addedToBasket;
    }

    public int getProduct_id() {
        return product_id;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductImage() {
        return productImage;
    }

    public String getRetail_price() {
        return retail_price;
    }

    public RewardType getReward_type() {
        return reward_type;
    }

    public void setAddedToBasket(boolean addedToBasket) {
        this.addedToBasket = addedToBasket;
    }
}
