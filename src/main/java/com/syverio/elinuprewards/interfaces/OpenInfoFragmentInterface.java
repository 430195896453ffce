/*
 * One callback that passes the implementer a networkError flag and returns nothing.
 */
package com.syverio.elinuprewards.interfaces;

public interface OpenInfoFragmentInterface
{
    public void openInfoFrag(boolean networkError);
}
