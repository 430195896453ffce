/*
 * Same signature as SnackBarIF but a separate type, so a class must implement both to be usable as
 * either.
 */
package com.syverio.elinuprewards.interfaces;

public interface SnackBarNotificationsActIF {
    void showSnackBar(String text);
}
