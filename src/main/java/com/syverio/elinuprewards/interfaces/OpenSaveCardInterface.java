/*
 * One callback passing a LoyaltyProgramDiscover, a payment amount held as a String, and a flag
 * saying whether to continue the checkout process.
 */
package com.syverio.elinuprewards.interfaces;

import com.syverio.elinuprewards.models.new_models.LoyaltyProgramDiscover;

public interface OpenSaveCardInterface
{
    public void openSaveCardFrag(LoyaltyProgramDiscover loyaltyProgramDiscover, String paymentAmount,
                                 boolean continueCheckoutProcess);
}
