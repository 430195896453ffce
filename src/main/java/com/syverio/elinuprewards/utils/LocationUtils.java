/*
 * Declares an empty class with no fields or methods.
 */
package com.syverio.elinuprewards.utils;

public class LocationUtils {
}
