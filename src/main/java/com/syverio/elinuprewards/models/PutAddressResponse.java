package com.syverio.elinuprewards.models;

/**
 * Reply of PUT mob/me/addresses/{id}/default. The caller only checks that a body arrived, so no
 * field is read; any JSON object parses.
 */
public class PutAddressResponse {
}
