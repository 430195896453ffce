/*
 * Basket line item that Android can pass between components as a Parcel, with its DiscountCoupon
 * nested inside; price and quantity can change after construction while the other fields stay
 * fixed.
 */
package com.syverio.elinuprewards.models;

import android.os.Parcel;
import android.os.Parcelable;

public class BasketProduct implements Parcelable
{
    private int productID;
    private double price;
    private String name;
    private int quantity;
    private String pointsPerItem;

    private String productPrice;
    private int rewardType;

    private DiscountCoupon discountCoupon;



    private boolean groupProduct;      // true: Means group products


    /**
     * Takes fields in the same order the Parcel stores them, so adding a field means extending
     * this constructor, the Parcel constructor and writeToParcel alike.
     */
    public BasketProduct(int productID, double price, String name, int quantity, String pointsPerItem,
                         String productPrice, int rewardType, DiscountCoupon discountCoupon, boolean groupProduct) {
        this.productID = productID;
        this.price = price;
        this.name = name;
        this.quantity = quantity;
        this.pointsPerItem = pointsPerItem;
        this.productPrice = productPrice;
        this.rewardType = rewardType;
        this.discountCoupon = discountCoupon;
        this.groupProduct = groupProduct;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them; a mismatch in type or position
     * would shift every later read and corrupt the item.
     */
    protected BasketProduct(Parcel in) {
        productID = in.readInt();
        price = in.readDouble();
        name = in.readString();
        quantity = in.readInt();
        pointsPerItem = in.readString();
        productPrice = in.readString();
        rewardType = in.readInt();
        // The DiscountCoupon class loader lets the Parcel rebuild the nested coupon through its
        // CREATOR; a null coupon written by writeParcelable comes back as null.
        discountCoupon = in.readParcelable(DiscountCoupon.class.getClassLoader());
        // Booleans travel as one byte: true writes 1, false writes 0, and any nonzero byte reads
        // back as true.
        groupProduct = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(productID);
        dest.writeDouble(price);
        dest.writeString(name);
        dest.writeInt(quantity);
        dest.writeString(pointsPerItem);
        dest.writeString(productPrice);
        dest.writeInt(rewardType);
        dest.writeParcelable(discountCoupon, flags);
        dest.writeByte((byte) (groupProduct ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this factory by the field name CREATOR when unparcelling, so it must stay
     * public, static and named exactly so.
     */
    public static final Creator<BasketProduct> CREATOR = new Creator<BasketProduct>() {
        @Override
        public BasketProduct createFromParcel(Parcel in) {
            return new BasketProduct(in);
        }

        @Override
        public BasketProduct[] newArray(int size) {
            return new BasketProduct[size];
        }
    };

    public boolean isGroupProduct() {
        return groupProduct;
    }


    public int getProductID() {
        return productID;
    }

    public double getPrice() {
        return price;
    }

    public String getName() {
        return name;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getPointsPerItem() {
        return pointsPerItem;
    }

    /**
     * Changes only the numeric price; productPrice keeps its old text, so after setPrice(4.5) the
     * two can disagree.
     */
    public void setPrice(double price) {
        this.price = price;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public int getRewardType() {
        return rewardType;
    }


    public DiscountCoupon getDiscountCoupon() {
        return discountCoupon;
    }

    /**
     * Plain assignment with nothing recomputed, so changing quantity from 1 to 3 leaves price
     * exactly as it was.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }


}
