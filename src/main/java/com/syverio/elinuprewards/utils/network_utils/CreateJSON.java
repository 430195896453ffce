/*
 * Builds org.json request bodies for transactions: an unpriced basket or amount body, final
 * checkout bodies that add vehicle, address, payment and delivery choices, and a receipt-scan
 * body. Each static method starts from a fresh JSONObject. On JSONException it logs and returns
 * whatever keys were already put. Only createFinalTransactionProductBody can return null, when a
 * card is selected with a negative card ID. A coupon claim ID below zero means no coupon and omits
 * that key, so -1 drops it while 0 is sent.
 */
package com.syverio.elinuprewards.utils.network_utils;

import android.util.Log;

import com.syverio.elinuprewards.models.BasketProduct;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateJSON {

    public static final String TAG = "TEST.CreateJSON";

    /**
     * Products are serialized in list order as product_id, retail_price and quantity. A null list
     * throws NullPointerException, which escapes because only JSONException is caught.
     */
    public static JSONObject createProductBody(ArrayList<BasketProduct> basketProducts, String storeID, int couponClaimsForUseID) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jarr = new JSONArray();
        try {
            for (BasketProduct product : basketProducts) {
                JSONObject jsonProduct = new JSONObject();
                jsonProduct.put("product_id", product.getProductID());
                // The price goes out as text, so 2.5 becomes "2.5".
                jsonProduct.put("retail_price", String.valueOf(product.getPrice()));
                jsonProduct.put("quantity", product.getQuantity());
                jarr.put(jsonProduct);
            }
            jsonObject.put("is_online_transaction", true);
            jsonObject.put("store_id", storeID);
            jsonObject.put("products", jarr);
            if (couponClaimsForUseID >= 0) {
                jsonObject.put("coupon_claim_id", couponClaimsForUseID);
            }

        } catch (JSONException e) {
            Log.e(TAG, "createAmountBody: JSONExc: " + e.getMessage());
        }
        return jsonObject;
    }

    public static JSONObject createAmountBody(String storeID, double amount, int couponClaimsForUseID) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("is_online_transaction", true);
            jsonObject.put("store_id", storeID);
            // Amount is sent as a string here, so 10.0 becomes "10.0".
            jsonObject.put("amount", String.valueOf(amount));
            if (couponClaimsForUseID >= 0) {
                jsonObject.put("coupon_claim_id", couponClaimsForUseID);
            }

        } catch (JSONException e) {
            Log.e(TAG, "createAmountBody: JSONExc: " + e.getMessage());
        }
        return jsonObject;
    }

    /**
     * The three selection flags decide whether the vehicle, address and card IDs are used. The
     * card and cash branches choose how payment is described.
     */
    public static JSONObject createFinalTransactionProductBody(ArrayList<BasketProduct> basketProducts, String storeID, boolean isCarSelected, boolean isAddressSelected, boolean isCardSelected,
                                                               int cardID, int carID, int addressID, boolean isDelivery, String cvv, int couponClaimForUseID) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for (BasketProduct product : basketProducts) {
                JSONObject jsonProduct = new JSONObject();
                jsonProduct.put("product_id", product.getProductID());
                jsonProduct.put("retail_price", String.valueOf(product.getPrice()));
                jsonProduct.put("quantity", product.getQuantity());

                jsonArray.put(jsonProduct);
            }

            jsonObject.put("store_id", storeID);
            if (isCarSelected) {
                jsonObject.put("user_vehicle_id", carID);
            }
            if (isAddressSelected) {
                jsonObject.put("user_address_id", addressID);
            }
            if (isCardSelected) {//used card
                // With a card selected, a negative card ID returns null instead of a partial body,
                // so callers must check for null.
                if (cardID < 0) {
                    Log.e(TAG, "createFinalTransactionProductBody: data error");
                    return null;
                } else {
                    jsonObject.put("user_credit_card_id", cardID);
                    jsonObject.put("cash", false);
                    jsonObject.put("user_credit_card_cvv", cvv);
                }
            } else {
                // With no card selected, -10 marks a cash payment. Any other card ID leaves "cash"
                // unset and only logs.
                if (cardID == -10) {//used cash
                    jsonObject.put("cash", true);
                } else {
                    Log.e(TAG, "createFinalTransactionProductBody: cardID wrong value: " + cardID);
                }

            }
            jsonObject.put("delivery", isDelivery);

            jsonObject.put("products", jsonArray);
            if (couponClaimForUseID >= 0) {
                // This builder uses the key coupon_claims_for_use, unlike coupon_claim_id in the
                // first two builders.
                jsonObject.put("coupon_claims_for_use", couponClaimForUseID);
                Log.d(TAG, "createFinalTransactionProductBody: coupon claim ID: " + couponClaimForUseID);
            }


        } catch (JSONException e) {
            Log.e(TAG, "createAmountBody: JSONExc: " + e.getMessage());
        }
        return jsonObject;
    }

    /**
     * This always describes a card payment. Card ID, CVV and cash=false are put unconditionally,
     * and amount is put as a number rather than a string.
     */
    public static JSONObject createFinalTransactionAmountBody(double amount, String storeID, boolean isCarSelected, int carID, int cardID, String cvv, int couponClaimForUseID) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("store_id", storeID);
            if (isCarSelected) {
                jsonObject.put("user_vehicle_id", carID);
            }
            jsonObject.put("user_credit_card_id", cardID);
            jsonObject.put("amount", amount);
            jsonObject.put("cash", false);
            jsonObject.put("user_credit_card_cvv", cvv);
            if (couponClaimForUseID >= 0) {
                jsonObject.put("coupon_claims_for_use", couponClaimForUseID);
            }
        } catch (JSONException e) {
            Log.e(TAG, "createAmountBody: JSONExc: " + e.getMessage());
        }
        return jsonObject;
    }

    /**
     * Values are put as given, and the store ID is an int here. With org.json, putting a null
     * value removes the key instead of writing null.
     */
    public static JSONObject createScanBody(int storeID, String amount, String vatNumber, String phone, String image){
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("store_id", storeID);
            jsonObject.put("amount", amount);
            jsonObject.put("phone", phone);
            jsonObject.put("vat_number", vatNumber);
            jsonObject.put("image", image);
        } catch (JSONException exc){
            Log.e(TAG, "createScanBody: JSONExc: " + exc.getMessage() );
        }

        return jsonObject;
    }
}
