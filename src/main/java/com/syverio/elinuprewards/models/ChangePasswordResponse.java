package com.syverio.elinuprewards.models;

/**
 * Reply of POST mob/me/change-password. The caller only checks the status, so no field is read; any
 * JSON object parses.
 */
public class ChangePasswordResponse {
}
