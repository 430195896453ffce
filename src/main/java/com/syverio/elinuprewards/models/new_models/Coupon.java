package com.syverio.elinuprewards.models.new_models;

/**
 * A coupon the user can apply to a payment, one item of coupon_claims_for_use in the transaction
 * preview. Filled by Gson; its coupon_claim_id goes back in the preview and order bodies.
 */
public class Coupon {

    private int coupon_claim_id;
    private String title;
    private String description;

    public int getCoupon_claim_id() {
        return coupon_claim_id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
