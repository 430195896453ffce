package com.syverio.elinuprewards.models;

/**
 * Groups the product code of a coupon with its corresponding DiscountCoupon object.
 */
public class CouponAndProductPK
{
    /**
     * Kept as raw text; nothing here parses or validates it.
     */
    private String productPK;

    private DiscountCoupon discountCoupon;

    public CouponAndProductPK(String productPK, DiscountCoupon discountCoupon) {
        this.productPK = productPK;
        this.discountCoupon = discountCoupon;
    }

    public String getProductPK() {
        return productPK;
    }


    public DiscountCoupon getDiscountCoupon() {
        return discountCoupon;
    }
}
