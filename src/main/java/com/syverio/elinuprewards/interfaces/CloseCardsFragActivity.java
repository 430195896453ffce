/*
 * One callback that hands a message string to the implementer and returns nothing.
 */
package com.syverio.elinuprewards.interfaces;

public interface CloseCardsFragActivity
{
    public void closeCardsFragActivity(String message);
}
