/*
 * One callback that hands display text to the implementer and returns nothing.
 */
package com.syverio.elinuprewards.interfaces;

public interface SnackBarIF
{
    public void showSnackBar(String text);
}
