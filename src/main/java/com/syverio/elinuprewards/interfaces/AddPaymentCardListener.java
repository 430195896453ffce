/*
 * One callback, addPaymentCard, with no arguments or result, that a caller uses to signal its
 * implementer.
 */
package com.syverio.elinuprewards.interfaces;

public interface AddPaymentCardListener
{
    public void addPaymentCard();
}
