/*
 * Data holder for one gift a user can redeem, filled by Gson from JSON or built by hand through
 * the constructor, then read back through getters only. Gson maps the keys id, name and image to
 * giftId, giftName and giftImage, and matches every other field by its own name, such as
 * points_cost. Every value stays a String, so costs and dates arrive unparsed.
 */
package com.syverio.elinuprewards.models;

import com.google.gson.annotations.SerializedName;

public class LoyaltyGift {

    @SerializedName("id")
    private String giftId;

    @SerializedName("name")
    private String giftName;

    @SerializedName("image")
    private String giftImage;

    private String validation_code;

    private String qr_barcode;

    private String gift_type;

    private String discount_type;

    private String discount_value;

    private String points_cost;


    private String created_at;

    private String expires_at;

    /**
     * Parameter names differ from the fields: bar_code goes to validation_code, qr_code to
     * qr_barcode, timelimit to created_at and timelimit_end to expires_at. For example, passing
     * "A" as the fourth argument makes getValidation_code() return "A".
     */
    public LoyaltyGift(String gift_id, String gift_name, String gift_image, String bar_code, String qr_code, String gift_type,
                       String discount_type, String discount_value, String points_cost, String timelimit, String timelimit_end) {
        this.giftId = gift_id;
        this.giftName = gift_name;
        this.giftImage = gift_image;
        this.validation_code = bar_code;
        this.qr_barcode = qr_code;
        this.gift_type = gift_type;
        this.discount_type = discount_type;
        this.discount_value = discount_value;
        this.points_cost = points_cost;
        this.created_at = timelimit;
        this.expires_at = timelimit_end;
    }


    public String getGiftId() {
        return giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftImage() {
        return giftImage;
    }

    public String getValidation_code() {
        return validation_code;
    }

    public String getQr_barcode() {
        return qr_barcode;
    }

    public String getGift_type() {
        return gift_type;
    }

    public String getDiscount_type() {
        return discount_type;
    }

    public String getDiscount_value() {
        return discount_value;
    }

    public String getPoints_cost() {
        return points_cost;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getExpires_at() {
        return expires_at;
    }
}
