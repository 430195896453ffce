/*
 * Declares an empty type with no fields, methods or state.
 */
package com.syverio.elinuprewards.models.JSONPojo;

public class PaymentCard {
}
