/*
 * Three void callbacks; only the failure one carries a message string to the implementer.
 */
package com.syverio.elinuprewards.interfaces;

public interface OpenInfoDialogFragmentInterface
{
    public void openAddLoyaltyCardInfo();
    public void openNoInternetDialog();
    public void openLoyaltyCardsFailureDiag(String msg);
}
